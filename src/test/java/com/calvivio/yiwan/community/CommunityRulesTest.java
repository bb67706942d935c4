/*
 * Checks the rules that the community screens enforce. These cover feed paging, the two zone sort
 * orders, the publish gates for muted accounts and accounts with no phone, closed comments, the
 * reply sort order, and the wait for picture uploads. Most tests first change the server's stored
 * data, such as posts, the muted list or the account fields. They then drive the screens and read
 * the result from toasts, started activities or list rows. Posts are added by deep-copying a
 * stored post, so each copy keeps every other field of the original.
 */
package com.calvivio.yiwan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.community.DetailCommunityActivity;
import com.calvivio.yiwan.activities.community.DetailPostActivity;
import com.calvivio.yiwan.activities.community.MainCommunityActivity;
import com.calvivio.yiwan.activities.community.PublishArticleActivity;
import com.calvivio.yiwan.widget.LayoutRealNameAuthDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The gates and list rules the community jobs rest on. */
@RunWith(YiwanTestRunner.class)
public class CommunityRulesTest extends CommunityTestBase {

    @Test
    public void theFeedPagesByFifteenUntilNothingIsLeft() throws Exception {
        // Twelve copies join the 6 stored posts, making 18 in all.
        for (int i = 0; i < 12; i++) {
            JsonObject p = posts().get(1).deepCopy();
            // The copies get post ids 100 to 111 and titles 灌水帖0 to 灌水帖11, so each one is
            // distinct.
            p.addProperty("post_id", 100 + i);
            p.addProperty("title", "灌水帖" + i);
            p.addProperty("day", -10 - i);
            posts().add(p);
        }
        RecyclerView list = openCommunity().findViewById(R.id.rv_community);
        // 18 posts give a first page of 15 with a header and footer, which is 17 rows. The last 3
        // posts then bring it to 20.
        assertPages(list, 17, 20); // header + 15 posts + footer, then the last 3 of 18
        scrollDown(list);
        // Here the end of the list is reported by a toast, not by a footer text.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aZoneListsNewestPostsFirstOrTheMostRepliedFirst() throws Exception {
        // The copy is given day -20 and reply_on 9. It must not lead the default newest-first
        // order, but under sort choice 1 it is expected first.
        JsonObject old = posts().get(1).deepCopy();
        old.addProperty("post_id", 200);
        old.addProperty("title", "老帖子");
        old.addProperty("day", -20);
        old.addProperty("reply_on", 9);
        posts().add(old);
        DetailCommunityActivity zone = openZone(openCommunity(), "综合讨论");
        RecyclerView list = zone.findViewById(R.id.detail_community_posts_rv);
        // Under the default order, the pinned post still heads the list.
        assertTrue(rows(list).toString(), rows(list).get(0).contains("大家最近在玩什么？"));
        select(zone.findViewById(R.id.detail_community_sort), 1);
        settleUntil(() -> rows(list).get(0).contains("老帖子"));
        assertTrue(rows(list).toString(), rows(list).get(0).contains("老帖子"));
    }

    @Test
    public void publishingIsRefusedToAMutedAccountAndAsksANewAccountToBindAPhone() throws Exception {
        MainCommunityActivity feed = openCommunity();
        loginDemo();
        DetailCommunityActivity zone = openZone(feed, "综合讨论");
        JsonArray muted = new JsonArray();
        // The muted list is written as a JSON array under bbs_disallowed in the server's stored
        // data. The publish button then reads it.
        muted.add("10001");
        ((JsonObject) field(field(server, "store"), "data")).add("bbs_disallowed", muted);
        click(zone, R.id.detail_community_publish_btn);
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
        // A refused publish starts no screen.
        assertNull(shadowOf(zone).getNextStartedActivity());

        ((JsonObject) field(field(server, "store"), "data")).remove("bbs_disallowed");
        // With an empty mobile and mBindPhone at 0, the account counts as having no phone bound.
        // Publishing then shows the bind dialog in place of the editor.
        setAccount("mobile", "");
        com.calvivio.yiwan.manager.UserManager.getInst().mBindPhone = 0;
        click(zone, R.id.detail_community_publish_btn);
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind.isShowing());
        // The dialog is identified by containing a LayoutRealNameAuthDialog view.
        assertTrue(find(bind.getWindow().getDecorView(), LayoutRealNameAuthDialog.class) != null);
        assertNull(shadowOf(zone).getNextStartedActivity());
        // binding a phone in the dialog lets the account publish
        type(bind, R.id.ed_phone, "13900139000");
        click(bind, R.id.btn_msm_code);
        // The server is asked for the code it issued to that number, so the test can enter a code
        // it will accept.
        type(bind, R.id.ed_msm_code, server.smsCode("13900139000"));
        type(bind, R.id.ed_pwd, "123456");
        click(bind, R.id.complaint_btn);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // After binding, the account's mobile holds the number that was entered.
        assertEquals("13900139000", account("mobile"));
        click(zone, R.id.detail_community_publish_btn);
        // With a phone bound, the same button now starts the publish screen.
        next(zone, PublishArticleActivity.class);
    }

    @Test
    public void aPostWithCommentsClosedTakesNoReply() throws Exception {
        // Setting allow_new_comment to 0 on the stored post closes its comments before the zone
        // loads it.
        post("大家最近在玩什么？").addProperty("allow_new_comment", 0);
        DetailCommunityActivity zone = openZone(openCommunity(), "综合讨论");
        loginDemo();
        DetailPostActivity post = openPost(zone, zone.findViewById(R.id.detail_community_posts_rv), "大家最近在玩什么？");
        click(post, R.id.bt_my_reply);
        assertEquals("该帖子已被禁止评论", ShadowToast.getTextOfLatestToast());
        // A refused reply starts no reply screen.
        assertNull(shadowOf(post).getNextStartedActivity());
    }

    @Test
    public void repliesListNewestFirstOrOldestFirst() {
        MainCommunityActivity feed = openCommunity();
        loginDemo();
        DetailPostActivity post = openPost(feed, feed.findViewById(R.id.rv_community), "大家最近在玩什么？");
        // Each reply goes through its own reply screen, which is opened from bt_my_reply and
        // submitted.
        for (String reply : new String[]{"第二条回复", "第三条回复"}) {
            click(post, R.id.bt_my_reply);
            Activity write = open(post, com.calvivio.yiwan.activities.community.ReplyPostActivity.class);
            type(write, R.id.et_input, reply);
            click(write, R.id.tv_submit);
        }
        RecyclerView replies = post.findViewById(R.id.recyclerview);
        // The wait needs more than 3 rows and the newest reply on top, because both submits must
        // be reflected before the order can be checked.
        settleUntil(() -> rows(replies).size() > 3 && rows(replies).get(0).contains("第三条回复"));
        settle();
        // The post already had one reply on floor 1, so the two new replies get floors 2 and 3.
        // Newest-first puts 3楼 on top.
        assertTrue(rows(replies).toString(), rows(replies).get(0).contains("第三条回复") && rows(replies).get(0).contains("3楼"));
        // Choice 1 of the reply spinner switches to oldest first, which brings the floor-1 reply
        // to the top.
        select(post.findViewById(R.id.my_reply_spinner), 1);
        settleUntil(() -> rows(replies).get(0).contains("星河传说不错。"));
        assertTrue(rows(replies).toString(), rows(replies).get(0).contains("星河传说不错。") && rows(replies).get(0).contains("1楼"));
    }

    @Test
    public void aPostWaitsForItsPicturesToUpload() {
        DetailCommunityActivity zone = openZone(openCommunity(), "综合讨论");
        loginDemo();
        click(zone, R.id.detail_community_publish_btn);
        PublishArticleActivity publish = open(zone, PublishArticleActivity.class);
        android.view.ViewGroup tiles = publish.findViewById(R.id.flow_layout);
        // The last tile of the flow layout is the "+" tile, which starts the album for a result.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        Intent album = shadowOf(publish).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add("/no/such/picture.png");
        // The album's answer is played back with a path that does not exist under the
        // publish_files extra. The picture is listed but its upload cannot complete.
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("publish_files", picked));
        settle();
        type(publish, R.id.et_title, "带图的帖子");
        type(publish, R.id.et_content, "图片还没有上传");
        click(publish, R.id.tv_submit);
        assertEquals("请选择图片或图片未全部上传", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the screen open.
        assertTrue(!publish.isFinishing());
    }
}
