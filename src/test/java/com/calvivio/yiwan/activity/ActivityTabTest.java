/*
 * Drives the activity tab of the main screen as a user would, then checks what each tap opens. It
 * covers the top list, the paged list and the sub-tabs, the detail screen for a plain activity and
 * the detail screen for a web activity. For the web activity it calls the object the page is given
 * directly, as the page would. Each test opens the tab on a fresh main screen. The bridge test
 * shares the login state held by UserManager across its steps, so each step depends on the one
 * before it.
 */
package com.calvivio.yiwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.ActivityDetailsActivity;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.subject.SubjectContentActivity;
import com.calvivio.yiwan.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs: browse the activity tab and open an activity; use a web activity's page bridge. */
@RunWith(YiwanTestRunner.class)
public class ActivityTabTest extends ActivityAreaTestBase {

    @Test
    public void activityTabShowsTheServersActivitiesAndARowOpensItsDetail() {
        // The checked strings end in '|', so each check matches a whole field of a row, not the
        // start of a longer name.
        MainActivity main = openActivityTab();
        // the first three activities head the tab, the rest of the page follows as rows
        List<String> top = rows((RecyclerView) main.findViewById(R.id.recyclerViewTop));
        assertEquals(3, top.size());
        assertTrue(top.get(0), top.get(0).startsWith("活动期间充值即返10%|"));
        assertTrue(top.get(1), top.get(1).contains("仙侠问道|"));
        assertTrue(top.get(2), top.get(2).startsWith("周年庆网页活动|"));
        RecyclerView list = main.findViewById(R.id.rv_activity_container);
        // The count includes the list's header and footer views, 1 + 7 + 1 = 9, while the subject
        // strip holds its 10 subjects only.
        assertEquals("header + 7 rows + footer", 9, count(list));
        assertEquals(10, count(main.findViewById(R.id.recyclerViewSubject)));
        // the second sub-tab lists the game activities posted in the community's activity zone
        click(main, R.id.tv_rank_two);
        List<String> posts = rows((RecyclerView) main.findViewById(R.id.game_activity_list));
        assertTrue(posts.toString(), posts.get(0).contains("【活动】仙侠问道新服福利|"));
        assertTrue(posts.toString(), posts.get(1).contains("【活动】国庆充值返利|"));
        // This switches back to the first sub-tab so that the top list is the one on screen when
        // one of its rows is clicked.
        click(main, R.id.tv_rank_one);

        row((RecyclerView) main.findViewById(R.id.recyclerViewTop), "活动期间充值即返10%").performClick();
        // The row shows the activity's intro text, so the detail screen is checked for both the
        // title and the intro, which differ.
        ActivityDetailsActivity detail = open(main, ActivityDetailsActivity.class);
        assertEquals("国庆充值返利活动", title(detail));
        assertEquals("国庆充值返利活动", text(detail, R.id.tv_activity_detail_title));
        assertEquals("活动期间充值即返10%", text(detail, R.id.tv_activity_detail_intro));
        RecyclerView games = detail.findViewById(R.id.recycler_view);
        // Position 0 is the header, so the first game sits at position 1: 1 + 2 + 1 = 4.
        assertEquals("header + the activity's 2 games + footer", 4, count(games));
        assertTrue(rows(games).get(1), rows(games).get(1).startsWith("星河传说|充值返利10%|"));
    }

    @Test
    public void webActivityPageBridgeReachesTheApp() {
        MainActivity main = openActivityTab();
        row((RecyclerView) main.findViewById(R.id.recyclerViewTop), "周年庆网页活动").performClick();
        // next only reads the intent the click started. The form extra can be checked here before
        // launch opens the screen with that same intent.
        Intent intent = next(main, ActivityDetailsActivity.class);
        // Form 5 is the web kind. The asserts below show it makes the detail screen show the
        // WebView and load the page link.
        assertEquals(5, intent.getIntExtra(ActivityDetailsActivity.EXTRA_ACTIVITY_FORM, 0));
        ActivityDetailsActivity detail = launch(ActivityDetailsActivity.class, intent);
        WebView web = detail.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/web/anniversary.html"));
        assertEquals("弈玩周年庆", title(detail));

        // the page calls the object the app gave it as "injectedObject"
        ActivityDetailsActivity.GetVoucherCallBack page =
                (ActivityDetailsActivity.GetVoucherCallBack) shadowOf(web).getJavascriptInterface("injectedObject");
        // The first call is made while logged out, so the only effect is the login toast.
        page.startFunction();
        settle();
        assertEquals("您还未登录，请先登录!", ShadowToast.getTextOfLatestToast());
        // Logging in on the screen the detail page opened changes the shared UserManager state
        // that the next call reads.
        enterDemoLogin(open(detail, LoginActivity.class));
        assertTrue(UserManager.getInst().isLogined());

        page.startFunction();
        settle();
        // Once logged in, the same call answers the page by loading a javascript: URL that passes
        // '10001' to a page function.
        assertEquals("javascript:javacalljswithargs('10001')", shadowOf(web).getLastLoadedUrl());

        // coins granted by the page: the app says so and fetches the balance from the server again
        UserManager.getInst().updateUserGold("0");
        page.getYCoin(5);
        settle();
        assertEquals("成功领取 5 Y币 ", ShadowToast.getTextOfLatestToast());
        assertEquals("100", UserManager.getInst().getmUserGole());

        // a page link to any screen of the app
        page.callAnyPager(SubjectContentActivity.class.getName(), "{\"subId\":\"4\",\"subTitle\":\"经典角色扮演合集\"}");
        Intent subject = next(detail, SubjectContentActivity.class);
        assertEquals("4", subject.getStringExtra(SubjectContentActivity.EXTRA_SUBJECT_ID));
    }

    @Test
    public void rowsOpenTheScreenOfTheirType() {
        // Each click below is read with next, which takes the started intent without opening a
        // screen, so every click starts from the same main screen.
        MainActivity main = openActivityTab();
        RecyclerView top = main.findViewById(R.id.recyclerViewTop);
        // type 3 (welfare) opens its game
        row(top, "仙侠问道").performClick();
        assertEquals("1006", next(main, GameContentFragmentActivity.class).getStringExtra("gameId"));
        // type 5 (web) passes its link, type 4 none
        row(top, "周年庆网页活动").performClick();
        Intent web = next(main, ActivityDetailsActivity.class);
        assertEquals("3", web.getStringExtra(ActivityDetailsActivity.EXTRA_ACTIVIYT_ID));
        assertTrue(web.getStringExtra(ActivityDetailsActivity.EXTRA_WEB_CONTENT).endsWith("/web/anniversary.html"));
        row(top, "活动期间充值即返10%").performClick();
        Intent plain = next(main, ActivityDetailsActivity.class);
        assertEquals(4, plain.getIntExtra(ActivityDetailsActivity.EXTRA_ACTIVITY_FORM, 0));
        // A plain activity (form 4) carries no web link, so this extra is absent and reads as
        // null.
        assertEquals(null, plain.getStringExtra(ActivityDetailsActivity.EXTRA_WEB_CONTENT));
        // subjects (type 1) open their content
        ((RecyclerView) main.findViewById(R.id.recyclerViewSubject)).getChildAt(0).performClick();
        Intent subject = next(main, SubjectContentActivity.class);
        assertEquals("4", subject.getStringExtra(SubjectContentActivity.EXTRA_SUBJECT_ID));
        assertEquals("经典角色扮演合集", subject.getStringExtra(SubjectContentActivity.EXTRA_SUBJECT_TITLE));
    }

    @Test
    public void theActivityListPagesOnAfterTheHeader() {
        MainActivity main = openActivityTab();
        RecyclerView list = main.findViewById(R.id.rv_activity_container);
        // the next page starts after the 3 header items and the 7 rows (start 10): the last 2 of the 12 activities
        assertPages(list, 9, 11);
        scrollDown(list);
        // A further scroll finds nothing more: the toast appears and the count stays at 11.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(11, count(list));
    }

    @Test
    public void aLinkToAnotherSiteLeavesTheBridgedWebPage() {
        MainActivity main = openActivityTab();
        row((RecyclerView) main.findViewById(R.id.recyclerViewTop), "周年庆网页活动").performClick();
        ActivityDetailsActivity detail = open(main, ActivityDetailsActivity.class);
        WebView web = detail.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Only the file name changes here, so the link keeps the loaded page's scheme and host.
        String sameSite = page.replace("anniversary.html", "rules.html");
        // The client returns true and the WebView now shows the link, so a same-site link is
        // loaded inside the page view.
        assertTrue(client.shouldOverrideUrlLoading(web, sameSite));
        assertEquals(sameSite, shadowOf(web).getLastLoadedUrl());
        // For another host it also returns true, but the WebView stays on sameSite and the link
        // goes out as an ACTION_VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/prize.html"));
        assertEquals(sameSite, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://elsewhere.example/prize.html"), browser.getData());
    }
}
