package com.calvivio.yiwan.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.search.SearchMainActivity;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The search history (LitePal table History) and the empty search. */
@RunWith(YiwanTestRunner.class)
public class SearchHistoryTest extends SearchTestBase {

    @Test
    public void historyKeepsEachKeywordOnceNewestFirstUntilCleared() {
        SearchMainActivity s = openSearch();
        assertEquals(View.GONE, s.findViewById(R.id.bootm_record).getVisibility()); // nothing searched yet
        search(s, "星河");
        search(s, "福利");
        search(s, "星河");
        click(s, R.id.img_clear); // back to the landing page
        assertEquals(View.VISIBLE, s.findViewById(R.id.bootm_record).getVisibility());
        assertEquals(Arrays.asList("星河", "福利"), history(s));

        // a history keyword searches again
        tap(s.findViewById(R.id.search_main_layout), "福利");
        assertEquals("福利", text(s, R.id.tv_search_content));
        click(s, R.id.img_clear);
        assertEquals(Arrays.asList("福利", "星河"), history(s));

        click(s, R.id.clear);
        assertEquals(Collections.emptyList(), history(s));
        assertEquals(View.GONE, s.findViewById(R.id.bootm_record).getVisibility());
    }

    @Test
    public void emptySearchFallsBackToTheHintOrIsRefused() {
        // from the main screen the box's hint (a server hint) is searched when nothing is typed
        SearchMainActivity s = openSearch();
        String hint = ((EditText) s.findViewById(R.id.tv_search_content)).getHint().toString();
        click(s, R.id.img_search);
        assertEquals(hint, text(s, R.id.tv_search_content));
        assertShows(s.findViewById(R.id.rv_search_result_game), hint);

        // a search opened with no hint stored (the game screens' search icon before any hint came) refuses it
        new PreferenceWrapper().setStringValueAndCommit("search_hint", "");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startToSearchActivity(host, "", false);
        SearchMainActivity empty = open(host, SearchMainActivity.class);
        click(empty, R.id.img_search);
        assertToast("内容不能为空");
        assertTrue(history(empty).contains(hint));
    }
}
