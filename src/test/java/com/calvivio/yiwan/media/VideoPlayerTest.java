/*
 * Opens the full-screen player from a game's gallery video and checks the network prompts in front
 * of it. On mobile data a confirmation dialog must be accepted, and ticking its box lets later
 * plays start with no prompt. With no active network, ActivityUtils.startVideoPlayerActivity shows
 * an error dialog and no activity starts.
 */
package com.calvivio.yiwan.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.VideoPlayerActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The video in a game's gallery opens the full-screen player, after the network prompts. */
@RunWith(YiwanTestRunner.class)
public class VideoPlayerTest extends MediaTestBase {

    /**
     * The URL that the player's intent must carry as EXTRA_VIDEO_URL; it is also passed directly
     * in the no-network test.
     */
    private static final String VIDEO = Config.BASE_URL + "/video/game_1001_30s.mp4";

    @Test
    public void onMobileDataTheGalleryVideoOpensThePlayerOnlyAfterTheUserAgreesAndTheTickedBoxIsRemembered() {
        MainActivity main = startMain();
        // The first item of the new-online section opens that game's detail screen.
        main.findViewById(R.id.ll_new_online).findViewById(R.id.item_layout).performClick();
        GameContentFragmentActivity detail = open(main, GameContentFragmentActivity.class);
        View gallery = detail.findViewById(R.id.viewpager_game_detailed_gallery);
        // The gallery pages arrive after loading, so the test waits until the pager has children
        // before tapping the video.
        settleUntil(() -> ((ViewGroup) gallery).getChildCount() > 0);
        detail.findViewById(R.id.item_game_detail_gallery_video_image).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("当前使用的是移动网络,是否继续播放?", text(prompt, R.id.tv_notice));
        // No activity has started yet, because the prompt must come before the player.
        assertNull(shadowOf(detail).getNextStartedActivity());

        click(prompt, R.id.cb_download_notice); // 记住我的选择
        click(prompt, R.id.submit);
        // Accepting the prompt must start VideoPlayerActivity, and its intent is kept to check the
        // URL and to launch the player.
        Intent intent = next(detail, VideoPlayerActivity.class);
        assertEquals(VIDEO, intent.getStringExtra(VideoPlayerActivity.EXTRA_VIDEO_URL));
        // The freshly launched player shows its loading view first.
        VideoPlayerActivity player = launch(VideoPlayerActivity.class, intent);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_video_player_loading).getVisibility());

        // the choice is remembered: the next play starts without the prompt
        detail.findViewById(R.id.item_game_detail_gallery_video_image).performClick();
        // The latest dialog is still the first prompt, so the second play created no new prompt.
        assertEquals(prompt, ShadowDialog.getLatestDialog());
        next(detail, VideoPlayerActivity.class);
    }

    @Test
    public void withoutNetworkNothingPlays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info stands for having no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startVideoPlayerActivity(gallery, "星河传说", VIDEO);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("您当前没有网络，无法观看视频", text(prompt, R.id.error_layout_text));
        // The error dialog is shown in place of the player, so nothing was started.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }
}
