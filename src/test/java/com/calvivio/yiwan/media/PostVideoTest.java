/*
 * Plays a post's inline video. One test opens a post from the community feed and advances the main
 * looper's clock through the 15 s clip. The other test loads the post-screen layout into a bare
 * activity, with a video URL that fails to load. openPostVideo builds a PostDetailBean from JSON,
 * hands it to MyVideoView.setData and taps the centre play button. It then waits until playback
 * starts or the error panel shows.
 */
package com.calvivio.yiwan.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.bean.PostDetailBean;
import com.calvivio.yiwan.config.Config;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanbenex.ijkplayerlib.widget.MyVideoView;
import org.robolectric.Robolectric;

/** A post's video plays inline (IjkVideoView over the ijkplayer stand-in) to its end. */
@RunWith(YiwanTestRunner.class)
public class PostVideoTest extends com.calvivio.yiwan.community.CommunityTestBase {

    /** A post as the server would send it, with a 15 s video of the stand-in server's. */
    private PostDetailBean postWithVideo(String video) throws Exception {
        // The JSON carries the given video URL and a cover image under Config.BASE_URL, beside the
        // post's id, zone, title and content.
        JSONObject post = new JSONObject()
                .put("post_id", 1).put("zone_id", 1).put("title", "星河传说新手攻略").put("content", "开局先做主线任务。")
                .put("video", video).put("video_img", Config.BASE_URL + "/img/cover_480x270.png");
        return new PostDetailBean(post);
    }

    /**
     * The post screen's video block (DetailPostActivity's layout, its header joined to the player as the header
     * does), handed a post with a video as ActivityDetailPostHeader.setData hands it on; then the play button.
     */
    private MyVideoView openPostVideo(String url) throws Exception {
        // A bare Activity given the post layout reaches the video block without going through the
        // feed.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(R.layout.activity_detail_post);
        MyVideoView video = screen.findViewById(R.id.video);
        video.setData(postWithVideo(url));
        video.mVideoBottomLayout.mCenterPlayImage.performClick();
        // The wait ends on either outcome, so the same helper serves a playable URL and one that
        // fails.
        settleUntil(() -> video.mIjkVideoView.isPlaying() || video.findViewById(R.id.error_panel).getVisibility() == View.VISIBLE);
        return video;
    }

    @Test
    public void videoPlaysToItsEndAndOffersToPlayAgain() throws Exception {
        Activity feed = openCommunity();
        Activity post = openPost(feed, feed.findViewById(R.id.rv_community), "布阵演示视频");
        // video_root becomes visible only once the post's video block is shown.
        settleUntil(() -> post.findViewById(R.id.video_root).getVisibility() == View.VISIBLE);
        MyVideoView video = post.findViewById(R.id.video);
        // A positive height shows that the video block was laid out.
        assertTrue(video.getHeight() > 0);
        video.mVideoBottomLayout.mCenterPlayImage.performClick();
        settleUntil(video.mIjkVideoView::isPlaying);
        assertTrue(video.mIjkVideoView.isPlaying());
        // The duration is in milliseconds: 15000 is the 15 s clip.
        assertEquals(15000, video.mIjkVideoView.getDuration());
        assertEquals(View.GONE, video.findViewById(R.id.video_loading).getVisibility());
        assertEquals(View.GONE, video.mVideoBottomLayout.mCenterPlayImage.getVisibility());

        // idleFor moves the main looper's clock 5 s ahead and runs the tasks due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 15000 ms is formatted as minutes and seconds, giving "00:15".
        assertEquals("00:15", video.mVideoBottomLayout.mTotalTime.getText().toString());
        // The third argument is a tolerance: any position from 4000 to 6000 ms passes.
        assertEquals(5000, video.mIjkVideoView.getCurrentPosition(), 1000);

        // 5 s + 11 s = 16 s, which is past the 15 s end, so completion has been handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(video.mIjkVideoView.isPlaying());
        // At the end of the clip the play button and the cover image come back.
        assertEquals(View.VISIBLE, video.mVideoBottomLayout.mCenterPlayImage.getVisibility());
        assertEquals(View.VISIBLE, video.mVideoBottomLayout.mVideoImage.getVisibility());
    }

    @Test
    public void missingVideoShowsTheErrorPanelWithRetry() throws Exception {
        // This URL is expected not to load, so the wait in openPostVideo ends on the error panel.
        MyVideoView video = openPostVideo(Config.BASE_URL + "/video/gone.mp4");
        assertFalse(video.mIjkVideoView.isPlaying());
        assertEquals(View.VISIBLE, video.findViewById(R.id.error_panel).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.retry_play).getVisibility());
    }
}
