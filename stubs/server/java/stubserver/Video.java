/*
 * Stand-in for the app's backend (tests only): videos. Every /video/<name>_<seconds>s.mp4 URL is
 * served as a small MP4 whose movie header ('mvhd') gives that duration; it holds no frames.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Video {

    private static final Pattern SECONDS = Pattern.compile("_(\\d{1,4})s\\.mp4$");

    private Video() {
    }

    /** Null when the path names no duration. */
    static byte[] mp4(String path) throws IOException {
        Matcher m = SECONDS.matcher(path);
        if (!m.find()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(16);
        d.writeBytes("ftypisom");
        d.writeInt(0x200);
        d.writeInt(8 + 108);
        d.writeBytes("moov");
        d.writeInt(108);
        d.writeBytes("mvhd");
        d.writeInt(0); // version 0, no flags
        d.writeInt(0); // creation time
        d.writeInt(0); // modification time
        d.writeInt(1000); // timescale: ms
        d.writeInt(Integer.parseInt(m.group(1)) * 1000); // duration
        d.write(new byte[108 - 28]); // rate, volume, matrix, next track id: left zero
        return out.toByteArray();
    }
}
