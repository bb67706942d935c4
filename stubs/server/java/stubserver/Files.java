/*
 * Stand-in for the app's backend (tests only): the file side — generated PNG images for every
 * /img/ URL, images uploaded through /Upload/img served back under /upload/, the trial-games page
 * at /try/index.html, and an APK (a package aapt builds) for every game's downUrl (/apk/game<gameId>_1.apk), honouring
 * Range requests as the downloader sends them and sent at a modest line rate, as a download over
 * a network is. Videos under /video/ are served by Video.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Files {

    private static final Map<String, byte[]> APKS = new ConcurrentHashMap<>();
    private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    /** APK line rate: 16 KB every 100 ms (160 KB/s), so a download runs long enough to be paused. */
    private static final int CHUNK = 16 * 1024;
    private static final long CHUNK_MS = 100;

    private Files() {
    }

    static void get(Server s, HttpExchange ex, String path) throws IOException {
        System.out.println("[stub] GET " + path);
        if (path.startsWith("/img/")) {
            Server.send(ex, 200, "image/png", png(path));
        } else if (path.startsWith("/upload/")) {
            byte[] b;
            synchronized (s.store) {
                b = s.store.uploads.get(path.substring("/upload/".length()));
            }
            if (b == null) {
                Server.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                Server.send(ex, 200, "image/jpeg", b);
            }
        } else if (path.startsWith("/video/") && Video.mp4(path) != null) {
            Server.send(ex, 200, "video/mp4", Video.mp4(path));
        } else if (path.equals("/try/index.html")) {
            Server.send(ex, 200, "text/html; charset=utf-8", tryPage(s));
        } else if (path.equals("/apk/app.apk")) {
            sendRange(ex, apk(s.store.data.getAsJsonObject("app")));
        } else if (path.matches("/apk/game\\d+_1\\.apk") && s.store.games.containsKey(path.substring(9, path.length() - 6))) {
            sendRange(ex, apk(s.store.games.get(path.substring(9, path.length() - 6))));
        } else {
            Server.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void sendRange(HttpExchange ex, byte[] body) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m == null || !m.matches()) {
            sendAtLineRate(ex, 200, body);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(m.group(2)));
        if (from >= body.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            Server.send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(body, from, part, 0, part.length);
        sendAtLineRate(ex, 206, part);
    }

    private static void sendAtLineRate(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            for (int off = 0; off < body.length; off += CHUNK) {
                os.write(body, off, Math.min(CHUNK, body.length - off));
                os.flush();
                try {
                    Thread.sleep(CHUNK_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        } catch (IOException gone) {
            // the app stopped reading (a paused or deleted download)
        }
    }

    /** The trial-games page (game_trial_url): each game's button goes through the app's "dysdk" bridge. */
    private static byte[] tryPage(Server s) {
        StringBuilder html = new StringBuilder("<html><head><meta charset='utf-8'><script>function play(p,u){"
                + "if(dysdk.checkAppInstalled(p)==1){dysdk.startApp(p);}else{dysdk.downloadAndInstall(u,p);}}</script>"
                + "</head><body><h3>试玩赚钱</h3>");
        synchronized (s.store) {
            s.store.games.values().stream().limit(3).forEach(g -> html.append("<p>").append(g.get("name").getAsString())
                    .append(" <button onclick=\"play('").append(g.get("packageName").getAsString()).append("','")
                    .append(s.store.base).append("/apk/game").append(g.get("gameId").getAsString()).append("_1.apk')\">试玩</button></p>"));
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The game's APK (about 260 KB): a package that aapt builds from a manifest carrying the game's
     * packageName, versionCode and versionName, so the host's package manager reads it; the same
     * bytes on every call.
     */
    static byte[] apk(JsonObject game) {
        return APKS.computeIfAbsent(game.get("gameId").getAsString(), id -> {
            try {
                Path dir = java.nio.file.Files.createTempDirectory("stubapk");
                java.nio.file.Files.createDirectories(dir.resolve("assets"));
                java.nio.file.Files.write(dir.resolve("AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                        + " package=\"" + game.get("packageName").getAsString() + "\" android:versionCode=\"" + game.get("versionCode").getAsInt()
                        + "\" android:versionName=\"" + game.get("versionName").getAsString() + "\"/>").getBytes(StandardCharsets.UTF_8));
                // game data: 256 KB of bytes that do not compress, the same for the same game
                byte[] data = new byte[256 * 1024];
                new Random(id.hashCode()).nextBytes(data);
                java.nio.file.Files.write(dir.resolve("assets/game.dat"), data);
                Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml", "-A", "assets", "-F", "game.apk",
                        "-I", System.getProperty("yiwan.framework.res", "/usr/share/android-framework-res/framework-res.apk"))
                        .directory(dir.toFile()).redirectErrorStream(true).start();
                String log = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (aapt.waitFor() != 0) {
                    throw new IllegalStateException("aapt: " + log);
                }
                byte[] apk = java.nio.file.Files.readAllBytes(dir.resolve("game.apk"));
                try (Stream<Path> files = java.nio.file.Files.walk(dir)) {
                    files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
                }
                return apk;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A solid-colour PNG; the colour comes from the name, the size from a "_WxH." part (else 128x128). */
    static byte[] png(String name) throws IOException {
        int w = 128, h = 128;
        Matcher m = SIZE.matcher(name);
        if (m.find()) {
            w = Math.max(1, Integer.parseInt(m.group(1)));
            h = Math.max(1, Integer.parseInt(m.group(2)));
        }
        int hash = name.hashCode();
        byte r = (byte) (64 + ((hash >> 16) & 0x7f)), g = (byte) (64 + ((hash >> 8) & 0x7f)), b = (byte) (64 + (hash & 0x7f));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = r;
                row[2 + x * 3] = g;
                row[3 + x * 3] = b;
            }
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }

    /** Multipart upload: stores the "image" (or avatar "resIds") part and answers {code:1, data:{src, id}}. */
    static byte[] upload(Server s, HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = Server.readAll(ex.getRequestBody());
        byte[] file = null;
        if (type != null && type.contains("boundary=")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            file = part(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        }
        JsonObject out = new JsonObject();
        if (file == null || file.length == 0) {
            out.addProperty("code", 0);
            out.addProperty("msg", "没有收到图片");
            out.addProperty("data", "");
        } else {
            JsonObject data = new JsonObject();
            synchronized (s.store) {
                String id = s.store.newId();
                s.store.uploads.put(id + ".jpg", file);
                data.addProperty("src", s.store.base + "/upload/" + id + ".jpg");
                data.addProperty("id", id);
            }
            out.addProperty("code", 1);
            out.addProperty("msg", "上传成功");
            out.add("data", data);
            System.out.println("[stub] Upload/img -> " + data.get("src").getAsString() + " (" + file.length + " bytes)");
        }
        return Server.GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
    }

    /** The content of the part named image or resIds. */
    private static byte[] part(byte[] body, byte[] boundary) {
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headStart = pos + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, boundary, headEnd + 4);
            if (next < 0) {
                return null;
            }
            if (head.contains("name=\"image\"") || head.contains("name=\"resIds\"")) {
                int end = next - 2;
                byte[] out = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, out, 0, out.length);
                return out;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
