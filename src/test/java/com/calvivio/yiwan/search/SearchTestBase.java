package com.calvivio.yiwan.search;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.search.SearchMainActivity;

import java.util.ArrayList;
import java.util.List;

/** The search screens: opened from the main screen's search box, driven as a person types and taps. */
public abstract class SearchTestBase extends AppTestBase {

    /** The program's start, then a tap on the search box of the main screen. */
    protected SearchMainActivity openSearch() {
        MainActivity main = startMain();
        click(main, R.id.tv_main_activity_search);
        SearchMainActivity search = open(main, SearchMainActivity.class);
        settleUntil(() -> texts(search.findViewById(R.id.search_main_layout)).size() > 3);
        return search;
    }

    /** Types the keyword into the search bar and taps its search icon. */
    protected void search(SearchMainActivity s, String keyword) {
        type(s, R.id.tv_search_content, keyword);
        settle();
        click(s, R.id.img_search);
    }

    /** The landing page's history keywords as shown, first to last. */
    protected List<String> history(SearchMainActivity s) {
        RecyclerView grid = s.findViewById(R.id.layout_search_main_body_main_layout_m_local_recycler_view);
        grid.scrollBy(0, 100000);
        settle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView keyword = grid.getChildAt(i).findViewById(R.id.adapter_search_history_keyword_text);
            if (keyword != null && keyword.isShown()) {
                out.add(keyword.getText().toString());
            }
        }
        return out;
    }

}
