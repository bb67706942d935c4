/*
 * Opens the full list of the home page's 精彩推荐 section from its "全部" link. It pages through to the
 * end of the list. It then refreshes the list and checks that it drops back to its first page.
 */
package com.calvivio.yiwan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.subject.HomeInsideActivity;
import com.calvivio.yiwan.fragment.HomeFragment;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** A home section's "全部" opens its full list, which pages in the rest of the section. */
@RunWith(YiwanTestRunner.class)
public class SectionListTest extends HomeTestBase {

    @Test
    public void sectionMoreOpensItsPagedList() {
        MainActivity main = startMain();
        // ll_current_hot is the section block whose title and more link are read and tapped next.
        View section = fragment(main, HomeFragment.class).getView().findViewById(R.id.ll_current_hot);
        assertEquals("精彩推荐", ((TextView) section.findViewById(R.id.item_fragment_home_tv_title)).getText().toString());
        section.findViewById(R.id.item_fragment_home_tv_go_more).performClick();

        HomeInsideActivity inside = open(main, HomeInsideActivity.class);
        assertEquals("精彩推荐", text(inside, R.id.title_view));

        RecyclerView list = inside.findViewById(R.id.recycler_view);
        // The first page holds 15 games plus one footer item.
        assertEquals(15 + 1, count(list));
        Set<String> seen = scrollThrough(list);
        // 15 games on the first page, the last 5 of the section's 20 on the second
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("星河传说", "机甲纪元", "荒野猎人", "极地探险")));
        // After paging the list holds all 20 games plus the footer.
        assertEquals(20 + 1, count(list));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // The end-of-data text appears both as a toast and among the list's own texts, in its
        // footer.
        assertTrue(seen.contains("没有更多数据了"));

        // pulling down reloads the first page
        inside.onRefresh();
        settle();
        assertEquals(15 + 1, count(list));
    }
}
