package com.calvivio.yiwan.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.search.SearchMainActivity;
import com.calvivio.yiwan.utils.ActivityUtils;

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

        // nothing typed: the box's hint (a server hint from the main screen) is searched
        String hint = ((EditText) s.findViewById(R.id.tv_search_content)).getHint().toString();
        click(s, R.id.img_search);
        assertEquals(hint, text(s, R.id.tv_search_content));
        assertShows(s.findViewById(R.id.rv_search_result_game), hint);

        search(s, "福利");
        search(s, hint);
        click(s, R.id.img_clear); // back to the landing page
        assertEquals(View.VISIBLE, s.findViewById(R.id.bootm_record).getVisibility());
        assertEquals(Arrays.asList(hint, "福利"), history(s));

        // a history keyword searches again
        tap(s.findViewById(R.id.search_main_layout), "福利");
        assertEquals("福利", text(s, R.id.tv_search_content));
        click(s, R.id.img_clear);
        assertEquals(Arrays.asList("福利", hint), history(s));

        click(s, R.id.clear);
        assertEquals(Collections.emptyList(), history(s));
        assertEquals(View.GONE, s.findViewById(R.id.bootm_record).getVisibility());
    }

    @Test
    public void emptySearchWithoutHintIsRefused() {
        // a search opened before any hint came (the game screens' search icon passes none)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startToSearchActivity(host, "", false);
        SearchMainActivity s = open(host, SearchMainActivity.class);
        click(s, R.id.img_search);
        assertToast("内容不能为空");
        assertEquals(Collections.emptyList(), history(s));
    }
}
