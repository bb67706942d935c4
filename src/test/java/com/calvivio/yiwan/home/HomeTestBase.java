package com.calvivio.yiwan.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.AppTestBase;

import java.util.LinkedHashSet;
import java.util.Set;

/** Shared steps of the home-page tests: the main screen's fragments, scrolling a list to its end. */
abstract class HomeTestBase extends AppTestBase {

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Scrolls the list a screen at a time until it stops moving, letting it page; returns every text seen. */
    protected Set<String> scrollThrough(RecyclerView list) {
        Set<String> seen = new LinkedHashSet<>(texts(list));
        int still = 0;
        for (int i = 0; i < 80 && still < 3; i++) {
            boolean moved = list.canScrollVertically(1);
            list.scrollBy(0, list.getHeight());
            settle();
            seen.addAll(texts(list));
            still = moved ? 0 : still + 1;
        }
        return seen;
    }
}
