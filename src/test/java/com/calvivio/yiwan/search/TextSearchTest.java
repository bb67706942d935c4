/*
 * Drives text search from the main screen's search box. The first test walks through the landing
 * page, typed suggestions, paged results and an empty result. It then tries the keywords that open
 * another screen instead of listing games: a category name, a hot search of tag type, another hot
 * search, and a 下载 prefix. Two tests send a second request while the first is still pending and
 * check that only the newer answer is shown. The last test registers an installed package with a
 * launcher activity, so the 打开 prefix starts that game.
 */
package com.calvivio.yiwan.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.classify.ClassInsideActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.search.SearchMainActivity;
import com.calvivio.yiwan.activities.subject.HomeInsideActivity;
import com.calvivio.yiwan.bean.BaseGameInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Text search from the main screen's search box. */
@RunWith(YiwanTestRunner.class)
public class TextSearchTest extends SearchTestBase {

    @Test
    public void searchSuggestsPagesResultsAndOpensCategories() {
        SearchMainActivity s = openSearch();
        View body = s.findViewById(R.id.search_main_layout);
        // The landing page lists hot searches such as 人气榜 and 仙侠 above the picks.
        assertShows(body, "热门搜索", "人气榜", "仙侠", "BT首发", "严选单品");
        assertEquals(4, ((ViewGroup) s.findViewById(R.id.layout_product)).getChildCount()); // four picks

        // typing suggests games as the server matches them
        type(s, R.id.tv_search_content, "星");
        assertShows(s.findViewById(R.id.layout_search_main_remind), "星河传说", "星际矿工");

        // results come in pages of 15: 26 games hold "福利", plus the list's head and foot
        search(s, "福利");
        RecyclerView results = s.findViewById(R.id.rv_search_result_game);
        assertShows(results, "星河传说");
        // The first page holds 15 games, so there are 17 rows with head and foot. Scrolling loads
        // the other 11 games, for 28 rows.
        assertRows(results, 15 + 2);
        scrollDown(results);
        assertRows(results, 26 + 2);
        search(s, "无此游戏");
        // A keyword with no match shows the empty message in the result layout.
        assertShows(s.findViewById(R.id.layout_search_main_result), "未搜索到相关游戏");

        // a category's name opens that category
        search(s, "角色扮演");
        ClassInsideActivity category = open(s, ClassInsideActivity.class);
        assertEquals("角色扮演", title(category));

        // a hot search of type 3 is a tag inside a category: it opens the category filtered by it
        tap(body, "仙侠");
        ClassInsideActivity tag = open(s, ClassInsideActivity.class);
        assertEquals("仙侠", title(tag));
        // The tag is passed as extra_tag, so the category's list is filtered by it.
        assertEquals("仙侠", tag.getIntent().getStringExtra("extra_tag"));
        assertShows(tag.findViewById(R.id.list_view), "仙侠问道");

        // any other hot search opens its themed list
        tap(body, "人气榜");
        assertEquals("人气榜", next(s, HomeInsideActivity.class).getStringExtra("extra_title"));

        // "下载xx" opens the game named xx
        search(s, "下载星河传说");
        GameContentFragmentActivity detail = open(s, GameContentFragmentActivity.class);
        // The game is passed whole, as a BaseGameInfoBean in extra_game_base.
        assertEquals("星河传说", ((BaseGameInfoBean) detail.getIntent().getExtras().get("extra_game_base")).gameName);
    }

    @Test
    public void suggestionsFollowTheTextTypedWhileAnAnswerIsPending() {
        SearchMainActivity s = openSearch();
        View suggestions = s.findViewById(R.id.layout_search_main_remind);
        type(s, R.id.tv_search_content, "星");
        // Two keystrokes in a row, so the answer for 星 may arrive after 星际 is typed.
        type(s, R.id.tv_search_content, "星际");
        assertShows(suggestions, "星际矿工");
        // Settling lets any late answer land before the check that it was not shown.
        settle();
        assertFalse(texts(suggestions).toString(), texts(suggestions).contains("星河传说"));
    }

    @Test
    public void aSearchSentWhileTheLastIsPendingShowsItsOwnGames() {
        SearchMainActivity s = openSearch();
        type(s, R.id.tv_search_content, "福利");
        // The icon is clicked directly, so nothing waits for this search's answer before the next
        // one is sent.
        s.findViewById(R.id.img_search).performClick();
        type(s, R.id.tv_search_content, "星际");
        click(s, R.id.img_search);
        RecyclerView results = s.findViewById(R.id.rv_search_result_game);
        assertShows(results, "星际矿工");
        assertFalse(texts(results).toString(), texts(results).contains("星河传说"));
    }

    @Test
    public void openKeywordStartsTheInstalledGame() {
        ComponentName game = new ComponentName("com.yiwan.demo.xinghe", "com.yiwan.demo.xinghe.Main"); // 星河传说
        PackageInfo info = new PackageInfo();
        info.packageName = game.getPackageName();
        info.versionCode = 1;
        // The package, its launcher activity and its intent filter are registered so that a launch
        // intent for the game resolves.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        pm.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, launcher);

        SearchMainActivity s = openSearch();
        // a game that is not installed is only listed
        search(s, "打开极速狂飙");
        assertShows(s.findViewById(R.id.rv_search_result_game), "极速狂飙");
        // an installed one is started
        search(s, "打开星河传说");
        Intent started = shadowOf(s).getNextStartedActivity();
        // The started intent names the registered launcher activity.
        assertEquals(game, started.getComponent());
    }
}
