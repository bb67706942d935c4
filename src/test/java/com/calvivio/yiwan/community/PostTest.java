/*
 * Drives whole post flows through the community screens. These are publishing with two pictures
 * picked through the album and picture grid, leaving a draft, reading and copying a post,
 * replying, seeing hidden parts and hint links, threads of second replies, favouriting and
 * reporting. Activities started for a result are launched by hand from their intents. Their
 * results are passed back with receiveResult, in the order grid to album to publish screen. Server
 * data is changed between steps, for example a post's tmid or its hide_content_list, to switch how
 * a post is shown to the logged-in demo account.
 */
package com.calvivio.yiwan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.community.DetailCommunityActivity;
import com.calvivio.yiwan.activities.community.DetailPostActivity;
import com.calvivio.yiwan.activities.community.PublishArticleActivity;
import com.calvivio.yiwan.activities.community.ReplyCommentActivity;
import com.calvivio.yiwan.activities.community.ReplyPostActivity;
import com.calvivio.yiwan.activities.jianghu.multi.ImgFileListActivity;
import com.calvivio.yiwan.activities.jianghu.multi.ImgsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Publishing a post with pictures (under the start command's native graphics), reading a post, replying, favouriting and reporting. */
@RunWith(YiwanTestRunner.class)
public class PostTest extends CommunityTestBase {

    /**
     * Logs in after the zone is already open, then settles so the open screen can react to the
     * login before it is used.
     */
    private DetailCommunityActivity zoneLoggedIn(String zone) {
        DetailCommunityActivity detail = openZone(openCommunity(), zone);
        loginDemo();
        settle();
        return detail;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishAPostWithTwoPictures() throws Exception {
        DetailCommunityActivity zone = zoneLoggedIn("综合讨论");
        click(zone, R.id.detail_community_publish_btn);
        PublishArticleActivity publish = open(zone, PublishArticleActivity.class);
        type(publish, R.id.et_title, "新人");
        type(publish, R.id.et_content, "大家好，请多关照");
        click(publish, R.id.tv_submit);
        // 新人 has only 2 characters, one short of the 3-character minimum, so nothing is sent.
        assertEquals("标题最少要3个字符", ShadowToast.getTextOfLatestToast());
        // the "+" tile opens the album: a folder, its pictures, one ticked and sent back; it uploads at once
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
        folder.mkdirs();
        String[] pictures = {new File(folder, "shot1.png").getPath(), new File(folder, "shot2.png").getPath()};
        for (String picture : pictures) {
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The media provider now returns just these two paths. That provider is what the album
        // reads to build its folder list.
        galleryHolds(pictures);
        android.view.ViewGroup tiles = publish.findViewById(R.id.flow_layout);
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        Intent albumIntent = shadowOf(publish).getNextStartedActivityForResult().intent;
        ImgFileListActivity album = launch(ImgFileListActivity.class, albumIntent);
        android.widget.ListView folders = album.findViewById(R.id.activity_imgfilelist_listview);
        assertShows(folders, "Camera");
        // There is one folder, so row 0 is Camera, and clicking it starts the picture grid for a
        // result.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        Intent gridIntent = shadowOf(album).getNextStartedActivityForResult().intent;
        ImgsActivity grid = launch(ImgsActivity.class, gridIntent);
        ((android.widget.GridView) grid.findViewById(R.id.gridview)).getChildAt(0).performClick();
        ((android.widget.GridView) grid.findViewById(R.id.gridview)).getChildAt(1).performClick();
        // Ticking two grid cells updates the counter to 已选择(2)张.
        assertEquals("已选择(2)张", text(grid, R.id.self_daina_btn));
        ((android.view.ViewGroup) grid.findViewById(R.id.action_menu_layout)).getChildAt(0).performClick();
        // The grid's result goes to the album first. The album then finishes and hands the picked
        // files on in its own result.
        shadowOf(album).receiveResult(gridIntent, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        assertTrue(album.isFinishing());
        shadowOf(publish).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        // (2/9) means two pictures out of a limit of 9. The wait gives the uploads time to finish,
        // because submitting earlier is refused.
        settleUntil(() -> "(2/9)".equals(text(publish, R.id.tv_image_count)));
        settle();
        // 新人报到 has 4 characters, which passes the title minimum.
        type(publish, R.id.et_title, "新人报到");
        click(publish, R.id.tv_submit);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
        String[] left = folder.list(); // the recompressed copies that were sent are gone
        java.util.Arrays.sort(left);
        // Only the two original PNGs are left in the folder.
        assertEquals("[shot1.png, shot2.png]", java.util.Arrays.toString(left));
        RecyclerView posts = zone.findViewById(R.id.detail_community_posts_rv);
        // The new post reaches the top of the zone's list only after the list reloads, so the test
        // waits for it.
        settleUntil(() -> rows(posts).get(0).contains("新人报到"));
        assertTrue(rows(posts).toString(), rows(posts).get(0).contains("新人报到"));
        assertTrue(rows(posts).get(0), rows(posts).get(0).contains("大家好，请多关照"));
    }

    @Test
    public void leavingADraftAsksFirstAndBackOnThePromptLeaves() {
        DetailCommunityActivity zone = zoneLoggedIn("综合讨论");
        click(zone, R.id.detail_community_publish_btn);
        PublishArticleActivity publish = open(zone, PublishArticleActivity.class);
        type(publish, R.id.et_content, "写了一半");
        // With unsaved content, back does not leave the screen at once but asks with a prompt.
        publish.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertShows(prompt.getWindow().getDecorView(), "是否放弃当前编辑");
        assertFalse(publish.isFinishing());
        // A back key sent to the prompt closes both the prompt and the publish screen.
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(publish.isFinishing());
    }

    @Test
    public void readAPostAndReplyToIt() {
        DetailCommunityActivity zone = zoneLoggedIn("综合讨论");
        DetailPostActivity post = openPost(zone, zone.findViewById(R.id.detail_community_posts_rv), "大家最近在玩什么？");
        assertEquals("大家最近在玩什么？", text(post, R.id.tvTitle));
        assertEquals("推荐几款好玩的游戏吧。", text(post, R.id.tvContent).trim());
        // A long press on the content opens a dialog whose tv_time entry copies the text.
        post.findViewById(R.id.tvContent).performLongClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_time);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        android.content.ClipboardManager clip = (android.content.ClipboardManager) post.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clipboard gets the post content, and trim drops any padding around it.
        assertEquals("推荐几款好玩的游戏吧。", clip.getText().toString().trim());
        RecyclerView replies = post.findViewById(R.id.recyclerview);
        assertTrue(rows(replies).toString(), rows(replies).get(0).contains("星河传说不错。"));
        click(post, R.id.bt_my_reply);
        ReplyPostActivity reply = open(post, ReplyPostActivity.class);
        // An empty reply is refused, because the content must be 1 to 300 characters.
        click(reply, R.id.tv_submit);
        assertEquals("内容字数应在1-300个字符之间", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.et_input, "我也在玩星河传说");
        click(reply, R.id.tv_submit);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The new reply shows in the post's list only after it reloads.
        settleUntil(() -> String.join("", rows(replies)).contains("我也在玩星河传说"));
        assertTrue(rows(replies).toString(), String.join("", rows(replies)).contains("我也在玩星河传说"));
    }

    /** demo wrote 攻城阵容推荐 and reads it whole; by another player, its hidden part shows once demo replied. */
    @Test
    public void aReplyToViewPostShowsItsHiddenPartOnceTheViewerReplied() throws Exception {
        com.calvivio.yiwan.activities.community.MainCommunityActivity feed = openCommunity();
        loginDemo();
        DetailPostActivity post = openPost(feed, feed.findViewById(R.id.rv_community), "攻城阵容推荐");
        assertEquals("前排盾兵，后排弓手，中间放谋士。", text(post, R.id.tvContent).trim());
        // The first screen is finished before the post is changed and opened again.
        post.finish();
        // With tmid 10002, demo is no longer the author, so the hidden part is cut out of the
        // content until demo replies.
        post("攻城阵容推荐").addProperty("tmid", 10002);
        post = openPost(feed, feed.findViewById(R.id.rv_community), "攻城阵容推荐");
        String content = text(post, R.id.tvContent);
        // The visible part and the reply hint show, but the hidden sentence does not.
        assertTrue(content, content.contains("前排盾兵，后排弓手，") && content.contains("如果您要查看本帖隐藏内容请回复") && !content.contains("中间放谋士"));
        click(post, R.id.bt_my_reply);
        ReplyPostActivity reply = open(post, ReplyPostActivity.class);
        type(reply, R.id.et_input, "学习了");
        click(reply, R.id.tv_submit);
        // The lambda needs a local variable that is never reassigned, and post itself is
        // reassigned above.
        DetailPostActivity replied = post;
        settleUntil(() -> text(replied, R.id.tvContent).contains("中间放谋士"));
        assertEquals("前排盾兵，后排弓手，中间放谋士。", text(post, R.id.tvContent).trim());
    }

    /** A post hidden whole shows, under its title, 登录 to a guest and 回复 to a reader who hasn't replied; each opens its screen. */
    @Test
    public void aPostHiddenWholeShowsTheLoginOrReplyHintInItsPlace() throws Exception {
        com.calvivio.yiwan.activities.community.MainCommunityActivity feed = openCommunity();
        DetailPostActivity post = openPost(feed, feed.findViewById(R.id.rv_community), "攻城阵容推荐");
        // A guest sees the login hint, and the content block stays hidden.
        assertTrue(post.findViewById(R.id.tvNeedLoginSee).isShown());
        assertFalse(post.findViewById(R.id.layoutContent).isShown());
        tapLink(post.findViewById(R.id.tv_tip_content));
        next(post, com.calvivio.yiwan.activities.LoginActivity.class);
        post.finish();
        loginDemo();
        JsonObject hidden = post("攻城阵容推荐");
        hidden.addProperty("tmid", 10002);
        // With another author and no hide_content_list, the whole content stays hidden from a
        // reader who has not replied.
        hidden.remove("hide_content_list");
        post = openPost(feed, feed.findViewById(R.id.rv_community), "攻城阵容推荐");
        assertTrue(post.findViewById(R.id.tvNeedReplySee).isShown());
        assertFalse(post.findViewById(R.id.layoutContent).isShown());
        // The 回复 link in the hint starts the reply screen.
        tapLink(post.findViewById(R.id.btn_click));
        settle();
        next(post, ReplyPostActivity.class);
    }

    /**
     * Clicks the first ClickableSpan in the view's text, which is how a tap on a link inside a
     * TextView is played. The text must be Spanned and contain at least one such span, or the cast
     * or the array index fails.
     */
    private static void tapLink(android.widget.TextView text) {
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
    }

    @Test
    public void repliesShowFloorsAndSecondRepliesAndAReplyToAReplyJoinsItsThread() {
        com.calvivio.yiwan.activities.community.MainCommunityActivity feed = openCommunity();
        loginDemo();
        DetailPostActivity post = openPost(feed, feed.findViewById(R.id.rv_community), "星河传说新手攻略");
        // The post is tied to a game, and its card names that game.
        assertEquals("星河传说", text(post, R.id.tvGameName)); // the post's game card opens the game
        click(post, R.id.btnGameInfo);
        next(post, com.calvivio.yiwan.activities.game.GameContentFragmentActivity.class);
        RecyclerView replies = post.findViewById(R.id.recyclerview);
        String first = rows(replies).get(0);
        // The first reply carries its second reply 同感。 and its floor number 1楼 inside the same
        // row.
        assertTrue(first, first.contains("写得很详细，感谢！") && first.contains("同感。") && first.contains("1楼"));
        // The reply count of that row opens the thread screen for that reply.
        row(replies, "写得很详细").findViewById(R.id.tv_reply_count).performClick();
        ReplyCommentActivity thread = open(post, ReplyCommentActivity.class);
        assertEquals("写得很详细，感谢！", text(thread, R.id.tv_reply_comment_activity_item_header_content));
        RecyclerView list = thread.findViewById(R.id.rc_view);
        assertTrue(rows(list).toString(), String.join("", rows(list)).contains("同感。"));
        type(thread, R.id.reply_text, "谢谢分享");
        // A reply sent from the thread joins that thread's list and does not appear as a new
        // floor.
        click(thread, R.id.be_info_submit);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        settleUntil(() -> String.join("", rows(list)).contains("谢谢分享"));
        assertTrue(rows(list).toString(), String.join("", rows(list)).contains("谢谢分享"));
    }

    @Test
    public void favouriteAndReportAPost() throws Exception {
        DetailCommunityActivity zone = zoneLoggedIn("综合讨论");
        DetailPostActivity post = openPost(zone, zone.findViewById(R.id.detail_community_posts_rv), "大家最近在玩什么？");
        // The first child of the action menu is the more button. It opens a popup with the
        // favourite and report entries.
        View more = ((android.view.ViewGroup) post.findViewById(R.id.action_menu_layout)).getChildAt(0);
        more.performClick();
        settle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.detail_post_collection_text).performClick();
        settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Favouriting records "2" in the account's followedPosts set.
        assertTrue(((java.util.Set<?>) account("followedPosts")).contains("2"));
        more.performClick();
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.detail_post_report).performClick();
        settle();
        Dialog report = ShadowDialog.getLatestDialog();
        // The report dialog names the post's author, 演示玩家, in its heading.
        assertShows(report.getWindow().getDecorView(), "投诉 @演示玩家 的帖子:");
        // A reason must be chosen before submitting, so the first radio option is clicked.
        click(report, R.id.radio1);
        click(report, R.id.complaint_btn);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }
}
