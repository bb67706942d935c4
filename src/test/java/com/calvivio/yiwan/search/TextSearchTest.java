package com.calvivio.yiwan.search;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.search.SearchMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 1: text search from the main screen's search box. */
@RunWith(YiwanTestRunner.class)
public class TextSearchTest extends SearchTestBase {

    @Test
    public void searchShowsLandingSuggestionsAndResults() {
        SearchMainActivity s = openSearch();
        System.out.println("LANDING " + texts(s.getWindow().getDecorView()));
        type(s, R.id.tv_search_content, "星");
        settle();
        System.out.println("REMIND " + texts(s.getWindow().getDecorView()));
        search(s, "星河");
        settle();
        System.out.println("RESULT " + texts(s.getWindow().getDecorView()));
    }
}
