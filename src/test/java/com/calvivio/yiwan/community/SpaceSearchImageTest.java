/*
 * Covers the community search, the signed-in user's space, another user's space and post pictures,
 * each test driving the real activities from the community feed. Tabs and taps go through the test
 * base's helpers (open, click, row, settleUntil), and results are checked against on-screen text,
 * LitePal tables and the account's followedPosts set. Some checks run in a fixed order: a search,
 * then a zone switch, then the same search again. The two private helpers locate a space page's
 * RecyclerView and remove one row through that page's edit mode.
 */
package com.calvivio.yiwan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.BigImageBrowseActivity;
import com.calvivio.yiwan.activities.community.DetailPostActivity;
import com.calvivio.yiwan.activities.community.MainCommunityActivity;
import com.calvivio.yiwan.activities.community.search.SearchCommunityActivity;
import com.calvivio.yiwan.activities.jianghu.ImgPreviewActivity;
import com.calvivio.yiwan.activities.community.space.MainSpaceActivity;
import com.calvivio.yiwan.bean.table.ZoneHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Searching posts, my space, and a post's pictures full screen. */
@RunWith(YiwanTestRunner.class)
public class SpaceSearchImageTest extends CommunityTestBase {

    @Test
    public void searchPostsAndKeepTheWordInHistory() {
        MainCommunityActivity feed = openCommunity();
        click(feed, R.id.rl_right);
        SearchCommunityActivity search = open(feed, SearchCommunityActivity.class);
        // The hot word 礼包 is checked as soon as the activity opens, before any query is typed.
        assertShows(search.findViewById(R.id.search_body), "礼包"); // the hot words
        ((EditText) search.findViewById(R.id.et_community_search)).setText("攻略");
        click(search, R.id.tv_community_search);
        assertShows(search.findViewById(R.id.search_body), "星河传说新手攻略");
        // Exactly one ZoneHistory row holds 攻略 after a single search, so the query writes its
        // keyword to the table once.
        assertEquals(1, DataSupport.where("keyword = ?", "攻略").find(ZoneHistory.class).size());
        // the zone filter: 星河传说 has no post about 推荐; 综合讨论 has one
        ((EditText) search.findViewById(R.id.et_community_search)).setText("推荐");
        click(search, R.id.tv_community_search);
        // 推荐 finds nothing in the zone currently chosen, so the empty tip is looked for in the
        // whole window, not just the search body.
        assertShows(search.getWindow().getDecorView(), "未搜索到相关帖子");
        // A height above zero shows the tip was laid out with room, not merely present in the view
        // tree.
        assertTrue("the tip has no room", withText(search.getWindow().getDecorView(), "未搜索到相关帖子").getHeight() > 0);
        click(search, R.id.layout_search_zone_list);
        // The zone choices sit in a popup window, so the 综合讨论 item is found through Robolectric's
        // latest popup rather than the activity's views.
        viewWithText(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), "综合讨论").performClick();
        assertEquals("综合讨论", text(search, R.id.tv_zone_list_title));
        click(search, R.id.tv_community_search);
        // The same word searched again after the zone switch now finds the 综合讨论 post.
        assertShows(search.findViewById(R.id.search_body), "大家最近在玩什么？");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mySpaceCountsMyPostsRepliesAndFavourites() throws Exception {
        ((java.util.Set<String>) account("followedPosts")).add("2");
        MainCommunityActivity feed = openCommunity();
        loginDemo();
        click(feed, R.id.rl_middle);
        MainSpaceActivity space = open(feed, MainSpaceActivity.class);
        assertEquals("收藏  1", text(space, R.id.collection_tab));
        // favourites: edit, tick, un-favourite
        RecyclerView kept = list(space, com.calvivio.yiwan.fragment.space.CollectionArticlesFragment.class);
        removeInEditMode(kept, "大家最近在玩什么？", R.id.check_container, "取消收藏");
        // The joined row texts go in the failure message, so a failed check shows what the list
        // held.
        assertTrue(rows(kept).toString(), !String.join("", rows(kept)).contains("大家最近在玩什么？"));
        // Un-favouriting in the list also empties the account's followedPosts set.
        assertTrue(((java.util.Set<?>) account("followedPosts")).isEmpty());
        // These tab labels put two spaces between word and number, while the other user's count
        // view below uses one.
        assertEquals("帖子  5", text(space, R.id.post_tab));
        assertEquals("回帖  3", text(space, R.id.reply_tab));
        // my posts: edit, tick one, delete it
        click(space, R.id.post_tab);
        RecyclerView posts = list(space, com.calvivio.yiwan.fragment.space.MyPostListFragment.class);
        // The list fills after the tab switch, so the test waits for the row before entering edit
        // mode.
        settleUntil(() -> String.join("", rows(posts)).contains("攻城阵容推荐"));
        assertTrue(rows(posts).toString(), String.join("", rows(posts)).contains("攻城阵容推荐"));
        viewWithText(posts, "编辑").performClick();
        // The tick is tapped only after 编辑, and only on the one row to delete.
        row(posts, "攻城阵容推荐").findViewById(R.id.community_post_list_item_select_layout).performClick();
        viewWithText(posts, "删除").performClick();
        settleUntil(() -> !String.join("", rows(posts)).contains("攻城阵容推荐"));
        assertTrue(rows(posts).toString(), !String.join("", rows(posts)).contains("攻城阵容推荐"));
        // Deleting one post takes the tab from 帖子  5 to 帖子  4.
        assertEquals("帖子  4", text(space, R.id.post_tab));
        // my replies, each with the post it answers
        click(space, R.id.reply_tab);
        RecyclerView replies = list(space, com.calvivio.yiwan.fragment.space.RepliesPostFragment.class);
        settleUntil(() -> String.join("", rows(replies)).contains("星河传说不错。"));
        assertTrue(rows(replies).toString(), String.join("", rows(replies)).contains("星河传说不错。"));
        assertTrue(rows(replies).toString(), String.join("", rows(replies)).contains("大家最近在玩什么？"));
        // The row's texts are joined with | so the date check can search them as one string.
        String mine = String.join("|", texts(row(replies, "星河传说不错。"))); // written a day ago
        // The expected stamp is yesterday's month-day plus a trailing space, 86400000 ms being one
        // day; a run on 03-15 looks for "03-14 ".
        assertTrue(mine, mine.contains(new java.text.SimpleDateFormat("MM-dd ").format(new java.util.Date(System.currentTimeMillis() - 86400000L))));
    }

    @Test
    public void myRepliesStayListedAfterIDeleteTheirPost() {
        MainCommunityActivity feed = openCommunity();
        loginDemo();
        click(feed, R.id.rl_middle);
        MainSpaceActivity space = open(feed, MainSpaceActivity.class);
        click(space, R.id.post_tab);
        RecyclerView posts = list(space, com.calvivio.yiwan.fragment.space.MyPostListFragment.class);
        // The post that receives the user's replies is deleted first, through the same edit-mode
        // helper.
        removeInEditMode(posts, "星河传说新手攻略", R.id.community_post_list_item_select_layout, "删除");
        // my two replies on it are still mine to see, beside the one on a post that is still there
        click(space, R.id.reply_tab);
        RecyclerView replies = list(space, com.calvivio.yiwan.fragment.space.RepliesPostFragment.class);
        settleUntil(() -> String.join("", rows(replies)).contains("写得很详细，感谢！"));
        // A reply on the deleted post still shows in the replies list.
        assertTrue(rows(replies).toString(), String.join("", rows(replies)).contains("写得很详细，感谢！"));
        // The reply on the post that still exists shows as well.
        assertTrue(rows(replies).toString(), String.join("", rows(replies)).contains("星河传说不错。"));
    }

    @Test
    public void aPicturePreviewPublishesACommentWithItsPicture() throws Exception {
        // The route JSON names bbs as the source and post 2, the same post opened in
        // DetailPostActivity at the end.
        Intent route = pushTo(ImgPreviewActivity.class, "{\"from\":\"bbs\",\"imgPre_tid\":\"2\"}");
        loginDemo();
        ImgPreviewActivity preview = launch(ImgPreviewActivity.class, route);
        type(preview, R.id.activity_img_preview_image_edit, "太短了");
        ((android.view.ViewGroup) preview.findViewById(R.id.action_menu_layout)).getChildAt(0).performClick();
        // 太短了 is three characters, below the 15 that the toast demands, so nothing is published.
        assertEquals("评论内容不少于15个字！", ShadowToast.getTextOfLatestToast());
        // with a picture from the album, as the preview is handed one
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40×30 PNG is written at quality 100, so the preview is handed a decodable
            // file path.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> files = new ArrayList<>();
        files.add(picture.getPath());
        // A second preview starts from a copy of the route, with the picture's path under the
        // files extra.
        ImgPreviewActivity withPicture = launch(ImgPreviewActivity.class, new Intent(route).putStringArrayListExtra("files", files));
        // This comment is 17 characters, above the 15-character minimum.
        type(withPicture, R.id.activity_img_preview_image_edit, "这张截图是我今天刚打到的最高分纪录");
        ((android.view.ViewGroup) withPicture.findViewById(R.id.action_menu_layout)).getChildAt(0).performClick();
        // Publishing ends with the preview finishing, so that state is awaited before the toast is
        // read.
        settleUntil(withPicture::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        DetailPostActivity post = launch(DetailPostActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailPostActivity.class)
                .putExtra("postId", 2).putExtra("zoneId", 2));
        View reply = row(post.findViewById(R.id.recyclerview), "这张截图是我今天刚打到的最高分纪录");
        // The one file handed in shows up as exactly one image in the reply.
        assertEquals(1, ((android.view.ViewGroup) reply.findViewById(R.id.layout_content_images)).getChildCount());
    }

    @Test
    public void anotherUsersSpaceShowsTheirPosts() {
        MainCommunityActivity feed = openCommunity();
        RecyclerView list = feed.findViewById(R.id.rv_community);
        // Tapping the avatar on a feed row opens that author's space.
        row(list, "攻城阵容推荐").findViewById(R.id.pPCI_avatar).performClick();
        com.calvivio.yiwan.activities.community.space.OtherSpaceActivity other =
                open(feed, com.calvivio.yiwan.activities.community.space.OtherSpaceActivity.class);
        assertEquals("演示玩家", text(other, R.id.other_nickname_text));
        // The count arrives after the page opens, so it is polled before the assertion.
        settleUntil(() -> "帖子 5".equals(text(other, R.id.count_view)));
        assertEquals("帖子 5", text(other, R.id.count_view));
        RecyclerView posts = other.findViewById(R.id.recyclerview);
        assertTrue(rows(posts).toString(), String.join("", rows(posts)).contains("攻城阵容推荐"));
    }

    /** In the list's edit mode, ticks the row of the title and taps the action, until the row is gone. */
    private void removeInEditMode(RecyclerView list, String title, int tick, String action) {
        // Waiting first means 编辑 is tapped only once the row is actually listed.
        settleUntil(() -> String.join("", rows(list)).contains(title));
        viewWithText(list, "编辑").performClick();
        row(list, title).findViewById(tick).performClick();
        viewWithText(list, action).performClick();
        // The final wait lets callers assert on the list straight after this returns.
        settleUntil(() -> !String.join("", rows(list)).contains(title));
    }

    /** The list of the space's page held by a fragment of the given class. */
    private static RecyclerView list(MainSpaceActivity space, Class<?> page) {
        // Every fragment the space holds is scanned, not only the visible one.
        for (androidx.fragment.app.Fragment f : space.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // The first RecyclerView found in the matching fragment's view is returned.
                return find(f.getView(), RecyclerView.class);
            }
        }
        // With no fragment of that class, the test fails naming the class.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    @Test
    public void aPostPictureOpensFullScreenAndSavesToTheGallery() {
        // External storage is marked mounted before anything opens, so the save has somewhere to
        // write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainCommunityActivity feed = openCommunity();
        DetailPostActivity post = openPost(feed, feed.findViewById(R.id.rv_community), "星河传说新手攻略");
        ((android.view.ViewGroup) post.findViewById(R.id.layoutContentPic)).getChildAt(0).performClick();
        BigImageBrowseActivity big = open(post, BigImageBrowseActivity.class);
        // (1/1) means the pager holds the post's single picture.
        assertEquals("(1/1)", text(big, R.id.tv_page_indicator));
        click(big, R.id.btn_save);
        // The expected file sits under yiwan/post/pictures and takes its name from the post,
        // picture index and size.
        File saved = new File(Environment.getExternalStorageDirectory(), "yiwan/post/pictures/post_1_1_480x320.png");
        // The save completes asynchronously, so the test waits for the file to exist.
        settleUntil(saved::exists);
        assertEquals("图片已保存到" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        // A non-empty file shows that the image bytes were written, not just an empty file
        // created.
        assertTrue(saved.length() > 0);
    }
}
