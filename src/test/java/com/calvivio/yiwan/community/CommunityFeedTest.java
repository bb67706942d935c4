/*
 * Checks the community screens. The feed has a hot-zone header, the newest posts and per-post
 * rendering. The zone list shows a followed section that appears after following and goes away
 * again after unfollowing. A single zone's screen has pinned posts, category tabs and an
 * empty-category tip. Tests start at the feed through openCommunity and reach the other screens by
 * clicking. Where a screen is started for a result, its intent is taken with next and launched by
 * hand. Follow state is checked both on screen and in the account's followedZones set.
 */
package com.calvivio.yiwan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.community.IntroduceCommunityActivity;
import com.calvivio.yiwan.activities.community.DetailCommunityActivity;
import com.calvivio.yiwan.activities.community.MainCommunityActivity;
import com.calvivio.yiwan.activities.community.MoreCommunityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The community feed, the zone lists with following, and one zone's screen. */
@RunWith(YiwanTestRunner.class)
public class CommunityFeedTest extends CommunityTestBase {

    @Test
    public void theFeedShowsHotZonesAndTheNewestPosts() {
        MainCommunityActivity feed = openCommunity();
        RecyclerView list = feed.findViewById(R.id.rv_community);
        // The server holds 6 posts here, so the feed has one header row, the 6 post rows and one
        // footer row.
        assertEquals("header + 6 posts + footer", 8, count(list));
        // The first row is the hot-zone header. Its texts, joined by "|", run from the section
        // title through the 更多 > link to the first zone tile.
        assertTrue(rows(list).get(0), rows(list).get(0).contains("热门专区|更多 >|综合讨论"));
        // The second row is the newest post, which is the first row after the header.
        assertTrue(rows(list).get(1), rows(list).get(1).contains("【活动】仙侠问道新服福利"));
        // a reply-to-view post asks a guest to log in in place of its content
        String hidden = String.join("|", texts(row(list, "攻城阵容推荐")));
        assertTrue(hidden, hidden.contains("游客不可见") && !hidden.contains("前排盾兵"));
        assertTrue(String.join("|", texts(row(list, "星河传说新手攻略"))).contains("来自:星河传说"));
        // The thumbnail container of a post with one picture should hold exactly one child.
        android.view.ViewGroup thumbs = row(list, "星河传说新手攻略").findViewById(R.id.pPCI_image_container);
        assertEquals("the post's one picture as a thumbnail", 1, thumbs.getChildCount());
    }

    @Test
    public void allZonesAndFollowingAZone() throws Exception {
        MainCommunityActivity feed = openCommunity();
        // Logging in after the feed is open is enough here, because following is only tried later
        // on the zone screen.
        loginDemo();
        click(feed, R.id.tv_more);
        MoreCommunityActivity more = open(feed, MoreCommunityActivity.class);
        RecyclerView zones = more.findViewById(R.id.rv_more_community);
        // Before anything is followed, the zone list must not open with the 我关注的专区 section.
        assertTrue(rows(zones).toString(), !rows(zones).get(0).contains("我关注的专区"));
        row(zones, "星河传说").performClick();
        // The zone list starts the zone screen. Its intent is kept so the same intent can later be
        // answered with a result.
        android.content.Intent toZone = next(more, DetailCommunityActivity.class);
        DetailCommunityActivity zone = launch(DetailCommunityActivity.class, toZone);
        assertEquals("+ 关注", text(zone, R.id.tv_community_header_follow));
        click(zone, R.id.tv_community_header_follow);
        assertEquals("已关注", text(zone, R.id.tv_community_header_follow));
        // Following records "1" in the account's followedZones set.
        assertTrue(((java.util.Set<?>) account("followedZones")).contains("1"));
        // back on the zone list, the zones I follow head it
        org.robolectric.Shadows.shadowOf(more).receiveResult(toZone, android.app.Activity.RESULT_CANCELED, null);
        settleUntil(() -> rows(zones).get(0).contains("我关注的专区"));
        assertTrue(rows(zones).toString(), rows(zones).get(0).contains("我关注的专区|星河传说"));
        // A second tap unfollows. The button returns to + 关注 and the followed set is left empty.
        click(zone, R.id.tv_community_header_follow);
        assertEquals("+ 关注", text(zone, R.id.tv_community_header_follow));
        assertTrue(((java.util.Set<?>) account("followedZones")).isEmpty());
        // The intro link opens a separate screen that carries the zone's description.
        click(zone, R.id.tv_community_header_intro);
        IntroduceCommunityActivity intro = open(zone, IntroduceCommunityActivity.class);
        assertShows(intro.getWindow().getDecorView(), "星河传说官方交流区");
    }

    @Test
    public void aZoneShowsPinnedPostsCategoriesAndEmptyCategories() {
        DetailCommunityActivity zone = openZone(openCommunity(), "综合讨论");
        assertEquals("综合讨论", text(zone, R.id.tv_community_header_title));
        RecyclerView posts = zone.findViewById(R.id.detail_community_posts_rv);
        // The pinned post 大家最近在玩什么？ heads the zone's list before any category is chosen.
        assertTrue(rows(posts).toString(), rows(posts).get(0).contains("大家最近在玩什么？"));
        // 精华 is a category tab that has no posts, so choosing it empties the list.
        viewWithText(zone.getWindow().getDecorView(), "精华").performClick();
        settle();
        assertShows(zone.findViewById(R.id.detail_community_loading), "该分类暂无帖子");
        // A height above zero shows that the tip was laid out with real space and is not only
        // present in the view tree.
        assertTrue("the tip has no room", withText(zone.getWindow().getDecorView(), "该分类暂无帖子").getHeight() > 0);
        // Only the footer row is left, which shows the old posts were removed and not kept under
        // the tip.
        assertEquals("the earlier posts are gone, the footer stays", 1, count(posts));
    }
}
