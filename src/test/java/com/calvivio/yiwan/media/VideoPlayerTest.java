package com.calvivio.yiwan.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.VideoPlayerActivity;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 15 job 8: a game's video opens the full-screen player, after the network prompts (ActivityUtils' route). */
@RunWith(YiwanTestRunner.class)
public class VideoPlayerTest extends MediaTestBase {

    private static final String VIDEO = Config.BASE_URL + "/video/game_1001_30s.mp4";

    @Test
    public void onMobileDataThePlayerOpensOnlyAfterTheUserAgrees() {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startVideoPlayerActivity(gallery, "星河传说", VIDEO);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("当前使用的是移动网络,是否继续播放?", text(prompt, R.id.tv_notice));
        assertNull(shadowOf(gallery).getNextStartedActivity());

        click(prompt, R.id.submit);
        VideoPlayerActivity player = open(gallery, VideoPlayerActivity.class);
        assertEquals("星河传说", text(player, R.id.tv_video_player_title));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_video_player_loading).getVisibility());
    }

    @Test
    public void withoutNetworkNothingPlays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startVideoPlayerActivity(gallery, "星河传说", VIDEO);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("您当前没有网络，无法观看视频", text(prompt, R.id.error_layout_text));
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }
}
