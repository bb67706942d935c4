/*
 * Checks the rules the home lists rest on, mostly below the UI, by building and posting requests
 * directly with a Heard listener that records success. It covers game-list paging by start offset
 * and size over four pages, the home first-part request's parsed slots, a short list ending its
 * paging at once, the screen each home tag and banner opens, and the notifications
 * HomeFragmentAdapter sends as parts and game rows change.
 */
package com.calvivio.yiwan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.ActivityDetailsActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.hometag.KaiFuKaiCeActivity;
import com.calvivio.yiwan.activities.hometag.NewActivity;
import com.calvivio.yiwan.activities.hometag.OnlineActivity;
import com.calvivio.yiwan.activities.hometag.ResourceAppActivity;
import com.calvivio.yiwan.activities.hometag.ShouChongActivity;
import com.calvivio.yiwan.activities.hometag.XiuGaiActivity;
import com.calvivio.yiwan.activities.make_money.MyMoneyInfoActivity;
import com.calvivio.yiwan.activities.subject.HomeInsideActivity;
import com.calvivio.yiwan.activities.subject.SubjectContentActivity;
import com.calvivio.yiwan.adapter.HomeFragmentAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.fragment.HomeFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.protocol_comp.ProtocolGetHomeFragmentFirtPart;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rules the home lists rest on: paging by start/size, the home batch read by position, short lists, where taps lead. */
@RunWith(YiwanTestRunner.class)
public class HomeListRulesTest extends HomeTestBase {

    /** Sends one request and waits for its answer; true when its listener heard a success. */
    private boolean answered(ProtocolBaseSignWithCache1 request, Heard heard) {
        // settle lets the answer reach the listener before its success flag is read.
        request.postRequest();
        settle();
        return heard.succeeded;
    }

    @Test
    public void gameListPagesByStartAndSize() {
        Application app = RuntimeEnvironment.getApplication();
        Set<String> ids = new HashSet<>();
        // One size per page; the four requests start at 0, 15, 30 and 45.
        int[] sizes = new int[4];
        BaseGameInfoBean first = null;
        for (int page = 0; page < 4; page++) {
            Heard heard = new Heard();
            // start is page*15 and size is 15, so page 2 asks for positions 30 to 44 and gets the
            // 8 left of 38.
            ProtocolGameList request = new ProtocolGameList(app, ProtocolGameList.TYPE_YUDAO, page * 15, 15, heard);
            assertTrue(answered(request, heard));
            sizes[page] = request.mDataList.size();
            for (BaseGameInfoBean b : request.mDataList) {
                // ids.add is false for a game already seen, so overlapping pages fail with the
                // page and game named.
                assertTrue("page " + page + " repeats " + b.gameName, ids.add(b.gameId));
            }
            // Only the first page's first game is kept, for the field checks after the loop.
            if (page == 0) {
                first = request.mDataList.get(0);
            }
        }
        // 38 games under "刚好遇见你": two full pages, a short one, then an empty one
        assertEquals("[15, 15, 8, 0]", Arrays.toString(sizes));
        assertEquals("1001", first.gameId);
        assertEquals("星河传说", first.gameName);
        assertEquals("星河传说：精品手游，福利多多。", first.gameIntroduce);
        // Only the end of the icon path is checked, so any host passes.
        assertTrue(first.gameIconUrl.endsWith("/img/icon_1001.png"));
        assertTrue(first.tags.contains("上线送VIP10"));
    }

    @Test
    public void homeFirstPartReadsItsSlotsByPosition() {
        Heard heard = new Heard();
        ProtocolGetHomeFragmentFirtPart part = new ProtocolGetHomeFragmentFirtPart(RuntimeEnvironment.getApplication(), heard);
        assertTrue(answered(part, heard));
        // Each slot's count (3 banners, 15 current, 6 based-on-work, 3 notices) would change if a
        // slot were read from the wrong position.
        assertEquals(3, part.mBannerList.size());
        assertEquals(1, part.mBannerList.get(0).module);
        assertEquals("星河传说", part.mBannerList.get(0).mBaseGameInfo.gameName);
        assertEquals(15, part.mCurrentData.size());
        assertEquals(6, part.mBasedOnWorkData.size());
        assertEquals(3, part.mNoticeList.size());
        assertEquals("三国策略版", part.mNoticeList.get(1).mGameName);
        assertEquals(100, part.mNoticeList.get(1).mAmount);
        assertTrue(part.mTryGameUrl.endsWith("/try/index.html"));
        // The parsed try-game URL must also be stored in preferences under game_trial_url; the
        // empty default would fail the match.
        assertEquals(part.mTryGameUrl, new PreferenceWrapper().getStringValue("game_trial_url", ""));
    }

    @Test
    public void shortListEndsPagingAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeInsideActivity.class)
                .putExtra(HomeInsideActivity.EXTRA_TITLE, "最新上架").putExtra(HomeInsideActivity.EXTRA_TYPE, ProtocolGameList.TYPE_NEWONLINE);
        HomeInsideActivity inside = launch(HomeInsideActivity.class, intent);
        RecyclerView list = inside.findViewById(R.id.recycler_view);
        // 6 games plus one footer row.
        assertEquals(6 + 1, count(list));
        // Scrolling to the end must not fetch more: the footer text is seen and the count stays at
        // 7.
        Set<String> seen = scrollThrough(list);
        assertTrue(seen.contains("没有更多数据了"));
        assertEquals(6 + 1, count(list));
    }

    @Test
    public void homeShortcutsAndBannersOpenTheirScreens() {
        MainActivity main = startMain();
        View head = fragment(main, HomeFragment.class).getView();
        ViewGroup tags = head.findViewById(R.id.home_fragment_tag_layout);
        // The expected screen for each tag, in layout order; the first two both open
        // XiuGaiActivity and differ only in EXTRA_TYPE.
        List<Class<? extends Activity>> screens = Arrays.asList(XiuGaiActivity.class, XiuGaiActivity.class, ShouChongActivity.class,
                ResourceAppActivity.class, OnlineActivity.class, KaiFuKaiCeActivity.class, NewActivity.class, MyMoneyInfoActivity.class);
        assertEquals(screens.size(), tags.getChildCount());
        for (int i = 0; i < tags.getChildCount(); i++) {
            tags.getChildAt(i).performClick();
            Intent next = next(main, screens.get(i));
            // Tag 0 passes type 6 and tag 1 type 5.
            if (i < 2) {
                assertEquals(i == 0 ? 6 : 5, next.getIntExtra(XiuGaiActivity.EXTRA_TYPE, 0));
            }
        }

        // the banner pages: module 1 a game, 2 an activity, 4 a subject
        ViewGroup pager = head.findViewById(R.id.vp_ad_banner);
        Set<String> targets = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.iv_ad_view).performClick();
            // getNextStartedActivity takes the intent off the queue, so each banner click is read
            // by itself.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull(next);
            targets.add(next.getComponent().getClassName());
        }
        // A set, so the three banners must open three different screens.
        assertEquals(new HashSet<>(names(GameContentFragmentActivity.class, ActivityDetailsActivity.class, SubjectContentActivity.class)), targets);
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeListPartsSitAheadOfTheGamesAndRefreshAndClearReportTheirRows() {
        ArrayList<BaseGameInfoBean> games = new ArrayList<>();
        // The assert after updateList reads this list, so the adapter is expected to change this
        // same list.
        HomeFragmentAdapter adapter = new HomeFragmentAdapter(RuntimeEnvironment.getApplication(), games, "首页");
        List<String> heard = new ArrayList<>();
        // Records each notification as a sign with start,count: + inserted, - removed, ~ changed.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                heard.add("+" + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                heard.add("-" + start + "," + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                heard.add("~" + start + "," + count);
            }
        });
        adapter.addPart(new View(RuntimeEnvironment.getApplication()));
        adapter.addList(games("甲", "乙", "丙"));
        // Expected +1,1: the new part takes position 1, and the three games move to positions 2 to
        // 4.
        adapter.addPart(new View(RuntimeEnvironment.getApplication())); // after the first part, ahead of the games
        // Expected ~2,2: the top two games are replaced in place at their shifted positions, and 丙
        // stays.
        adapter.updateList(0, games("丁", "戊")); // the cache's games give way to the server's from the top
        assertEquals(Arrays.asList("丁", "戊", "丙"), names(games));
        // Expected -2,3: only the three game rows go, starting after both parts.
        adapter.clearList();
        assertEquals(Arrays.asList("+0,1", "+1,3", "+1,1", "~2,2", "-2,3"), heard);
    }

    /**
     * Bare beans carrying only a name, enough for the adapter's list bookkeeping.
     */
    private static ArrayList<BaseGameInfoBean> games(String... names) {
        ArrayList<BaseGameInfoBean> out = new ArrayList<>();
        for (String name : names) {
            BaseGameInfoBean game = new BaseGameInfoBean();
            game.gameName = name;
            out.add(game);
        }
        return out;
    }

    private static List<String> names(List<BaseGameInfoBean> games) {
        List<String> out = new ArrayList<>();
        for (BaseGameInfoBean game : games) {
            out.add(game.gameName);
        }
        return out;
    }

    /**
     * Class names, to compare with the component names of started intents.
     */
    private static List<String> names(Class<?>... classes) {
        List<String> out = new ArrayList<>();
        for (Class<?> c : classes) {
            out.add(c.getName());
        }
        return out;
    }
}
