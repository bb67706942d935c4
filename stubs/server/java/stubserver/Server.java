/*
 * Stand-in for the app's backend, for tests and manual runs only; the real service is not part of
 * this project. Transport and dispatch core: one HTTP server on 127.0.0.1 that speaks the app's
 * wire formats and hands each call to a handler registered by module (see the *Api classes).
 *
 *   POST /<Module>/<method>  signed call: body gzip(Encrypt.encode(JSON params)) -> {code, msg, data}
 *   POST /Index/Index        signed batch: [{class, method, params}] -> {code:1, data:[{code, msg, data}...]}
 *   POST /                   old action call: [{action, params}] -> [{state, msg, data}]
 *   POST /Upload/img         multipart image upload (part "image" or "resIds") -> {code:1, data:{src, id}}
 *   GET  /img/*, /upload/*, /apk/*   generated images, uploaded images, generated APK files (Range aware)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class Server {

    /** The chars the native DesDeclaration.getK() returns (src/main/c/ywapp.c). */
    static final char[] KEY = "yiwan-key-313".toCharArray();

    /** Signed-family code for "not logged in / token unknown"; the action family answers 400. */
    static final int NEED_LOGIN = 2;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** One endpoint: returns the reply's data, or throws Fail to refuse. */
    interface Handler {
        JsonElement handle(Req r);
    }

    /** A refused call: its code (2 = login needed) and the Chinese message the app shows. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> signed = new HashMap<>();
    private final Map<String, Handler> actions = new HashMap<>();

    private Server(int port) throws IOException {
        store = Store.load("http://127.0.0.1:" + port);
        UserApi.register(this);
        GameApi.register(this);
        HomeApi.register(this);
        CommunityApi.register(this);
        ActionApi.register(this);
        MessageApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1:port with fresh state from data.json. */
    public static Server start(int port) throws IOException {
        Server s = new Server(port);
        s.http.start();
        System.out.println("[stub] listening on http://127.0.0.1:" + port);
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS or e-mail code sent to this phone number or address, or null. */
    public String smsCode(String account) {
        synchronized (store) {
            return store.codes.get(account);
        }
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("yiwan.server.port", 18080));
        Thread.currentThread().join();
    }

    void signed(String path, Handler h) {
        signed.put(path, h);
    }

    void action(String action, Handler h) {
        actions.put(action, h);
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
                Files.get(this, ex, path);
            } else if (path.equals("/") || path.isEmpty()) {
                send(ex, 200, "application/json; charset=utf-8", actionCall(ex));
            } else if (path.equals("/Upload/img")) {
                send(ex, 200, "application/json; charset=utf-8", Files.upload(this, ex));
            } else if (path.equals("/uploadImg")) {
                send(ex, 200, "application/json; charset=utf-8", CommunityApi.uploadImg(this, ex));
            } else if (path.equals("/Index/Index")) {
                send(ex, 200, "application/json; charset=utf-8", batchCall(ex));
            } else {
                send(ex, 200, "application/json; charset=utf-8", signedCall(ex, path.substring(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private byte[] signedCall(HttpExchange ex, String path) throws IOException {
        JsonObject params = JsonParser.parseString(decode(gunzip(readAll(ex.getRequestBody())))).getAsJsonObject();
        System.out.println("[stub] " + path + " " + params);
        return GSON.toJson(reply(path, params, ex)).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] batchCall(HttpExchange ex) throws IOException {
        JsonArray calls = JsonParser.parseString(decode(gunzip(readAll(ex.getRequestBody())))).getAsJsonArray();
        JsonArray results = new JsonArray();
        for (JsonElement e : calls) {
            JsonObject call = e.getAsJsonObject();
            String path = call.get("class").getAsString() + "/" + call.get("method").getAsString();
            JsonObject params = call.has("params") && call.get("params").isJsonObject()
                    ? call.getAsJsonObject("params") : new JsonObject();
            System.out.println("[stub] Index/Index -> " + path + " " + params);
            results.add(reply(path, params, ex));
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 1);
        out.addProperty("msg", "");
        out.add("data", results);
        return GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
    }

    private JsonObject reply(String path, JsonObject params, HttpExchange ex) {
        JsonObject out = new JsonObject();
        Handler h = signed.get(path);
        if (h == null) {
            out.addProperty("code", 404);
            out.addProperty("msg", "接口不存在: " + path);
            out.addProperty("data", "");
            return out;
        }
        try {
            Req r = new Req(params, ex.getRequestHeaders(), store);
            JsonElement data;
            synchronized (store) {
                data = h.handle(r);
            }
            out.addProperty("code", 1);
            out.addProperty("msg", r.msg);
            out.add("data", data == null ? new JsonObject() : data);
        } catch (Fail f) {
            out.addProperty("code", f.code);
            out.addProperty("msg", f.getMessage());
            out.addProperty("data", "");
        }
        return out;
    }

    private byte[] actionCall(HttpExchange ex) throws IOException {
        JsonArray calls = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonArray results = new JsonArray();
        for (JsonElement e : calls) {
            JsonObject call = e.getAsJsonObject();
            String action = call.get("action").getAsString();
            JsonObject params = call.has("params") && call.get("params").isJsonObject()
                    ? call.getAsJsonObject("params") : new JsonObject();
            System.out.println("[stub] action " + action + " " + params);
            JsonObject out = new JsonObject();
            Handler h = actions.get(action);
            try {
                if (h == null) {
                    throw new Fail(404, "接口不存在: " + action);
                }
                Req r = new Req(params, ex.getRequestHeaders(), store);
                JsonElement data;
                synchronized (store) {
                    data = h.handle(r);
                }
                out.addProperty("state", 200);
                out.addProperty("msg", r.msg);
                out.add("data", data == null ? new JsonObject() : data);
            } catch (Fail f) {
                out.addProperty("state", f.code == NEED_LOGIN ? 400 : 300);
                out.addProperty("msg", f.getMessage());
                out.addProperty("data", "");
            }
            results.add(out);
        }
        return GSON.toJson(results).getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- wire helpers

    /** Reverse of the app's Encrypt.encode: "x" + (base64 char + key char) joined by "_" + "y". */
    static String decode(String s) {
        s = s.trim();
        if (!s.startsWith("x") || !s.endsWith("y")) {
            throw new IllegalArgumentException("body is not x...y encoded");
        }
        String inner = s.substring(1, s.length() - 1);
        StringBuilder b64 = new StringBuilder();
        if (!inner.isEmpty()) {
            String[] parts = inner.split("_");
            for (int i = 0; i < parts.length; i++) {
                b64.append((char) (Integer.parseInt(parts[i]) - KEY[i % KEY.length]));
            }
        }
        return new String(Base64.getDecoder().decode(b64.toString()), StandardCharsets.UTF_8);
    }

    /** Body bytes as text; gzip is undone when the gzip magic is there. */
    static String gunzip(byte[] body) throws IOException {
        if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        return new String(body, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
