// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (not the vendor's code): there is no native ffmpeg engine, so it decodes nothing. Preparing reads the whole source (http(s) or a file) on a background thread, measures the read speed and takes the duration from the MP4 movie header ('mvhd'); then it reports prepared, and while "playing" the position follows the clock until completion. Sources it cannot read or without a movie header report an error. Every callback arrives on the main looper.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnInfoListener onInfo;
    private OnErrorListener onError;

    private String path;
    /** Bumped by reset/release so a late prepare result of an older source is dropped. */
    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean renderingStarted;
    private long duration;
    /** Position when playback last started or was paused/seeked. */
    private long position;
    private long startedAt;
    private float speed = 1f;
    private long tcpSpeed = -1;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletion != null) {
                onCompletion.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source");
        }
        this.path = path;
    }

    @Override
    public void prepareAsync() {
        final String source = path;
        final int gen = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long began = System.nanoTime();
                long ms = -1;
                int what = MEDIA_ERROR_IO;
                try {
                    byte[] data = read(source);
                    tcpSpeed = data.length * 1000_000_000L / Math.max(1, System.nanoTime() - began);
                    ms = movieDuration(data);
                    what = MEDIA_ERROR_UNSUPPORTED;
                } catch (IOException e) {
                    // unreadable: reported as MEDIA_ERROR_IO
                }
                final long found = ms;
                final int error = what;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (found < 0) {
                            if (onError != null) {
                                onError.onError(IjkMediaPlayer.this, error, 0);
                            }
                            return;
                        }
                        duration = found;
                        prepared = true;
                        if (onPrepared != null) {
                            onPrepared.onPrepared(IjkMediaPlayer.this);
                        }
                    }
                });
            }
        }, "ijk-prepare").start();
    }

    private static byte[] read(String source) throws IOException {
        InputStream in = source.startsWith("/") ? new FileInputStream(source) : new URL(source).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Duration in ms from the first 'mvhd' box, or -1 when there is none. */
    static long movieDuration(byte[] d) {
        for (int i = 4; i + 4 < d.length; i++) {
            if (d[i] != 'm' || d[i + 1] != 'v' || d[i + 2] != 'h' || d[i + 3] != 'd') {
                continue;
            }
            boolean v1 = d[i + 4] == 1;
            int at = i + 8 + (v1 ? 16 : 8);
            if (at + (v1 ? 12 : 8) > d.length) {
                return -1;
            }
            long timescale = number(d, at, 4);
            long units = number(d, at + 4, v1 ? 8 : 4);
            return timescale <= 0 ? -1 : units * 1000 / timescale;
        }
        return -1;
    }

    private static long number(byte[] d, int at, int len) {
        long v = 0;
        for (int k = 0; k < len; k++) {
            v = (v << 8) | (d[at + k] & 0xff);
        }
        return v;
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, (long) ((duration - position) / speed));
        // Here the info listener only ever gets MEDIA_INFO_VIDEO_RENDERING_START, once per
        // prepared source, unlike ijkplayer, which also reports buffering start and end, audio
        // rendering start and other info codes as playback goes on.
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfo != null && prepared) {
                        onInfo.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    /**
     * Stop here only pauses, so a later start resumes from the same position without a new
     * prepare, unlike ijkplayer, where a stopped player must be prepared again before it can play.
     */
    @Override
    public void stop() {
        pause();
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        generation++;
        prepared = false;
        playing = false;
        renderingStarted = false;
        position = 0;
        duration = 0;
    }

    @Override
    public void release() {
        reset();
        onPrepared = null;
        onCompletion = null;
        onInfo = null;
        onError = null;
    }

    @Override
    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(duration, msec));
        if (wasPlaying) {
            start();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public void setSpeed(float speed) {
        boolean wasPlaying = playing;
        pause();
        this.speed = speed > 0 ? speed : 1f;
        if (wasPlaying) {
            start();
        }
    }

    /**
     * Read speed in bytes per second measured while preparing; -1 before anything was read.
     */
    public long getTcpSpeed() {
        // Unlike ijkplayer, where this follows the network read rate during playback, the value
        // here is set once, when prepare finishes reading the source, and reset does not clear it.
        return tcpSpeed;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }
}
