package com.calvivio.yiwan.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.activities.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the home-page tests: the main screen, the texts a list shows, scrolling to its end. */
abstract class HomeTestBase extends AppTestBase {

    protected MainActivity startMain() {
        grantStartPermissions();
        return launch(MainActivity.class);
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The texts of the TextViews on screen under root, in layout order. */
    protected static List<String> shownTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Scrolls the list a screen at a time until it stops moving, letting it page; returns every text seen. */
    protected Set<String> scrollThrough(RecyclerView list) {
        Set<String> seen = new LinkedHashSet<>(shownTexts(list));
        int still = 0;
        for (int i = 0; i < 80 && still < 3; i++) {
            boolean moved = list.canScrollVertically(1);
            list.scrollBy(0, list.getHeight());
            settle();
            seen.addAll(shownTexts(list));
            still = moved ? 0 : still + 1;
        }
        return seen;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
