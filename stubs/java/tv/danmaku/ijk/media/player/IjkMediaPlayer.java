// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (not the vendor's code): there is no native ffmpeg engine here, so it has no network reading to report.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {

    /**
     * Download speed in bytes per second measured by the native engine; without that engine no
     * speed is known, which is reported as -1.
     */
    public long getTcpSpeed() {
        return -1L;
    }
}
