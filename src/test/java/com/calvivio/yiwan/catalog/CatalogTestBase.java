package com.calvivio.yiwan.catalog;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.AppTestBase;

import java.util.function.Consumer;

import org.robolectric.Robolectric;

/** The catalog screens behind the home page's tags: opened through the app's own routes, read as a person sees them. */
public abstract class CatalogTestBase extends AppTestBase {

    /** Runs a route (an ActivityUtils launcher) from a running screen and opens the screen it starts. */
    protected <T extends Activity> T open(Class<T> expected, Consumer<Activity> route) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        route.accept(host);
        return open(host, expected);
    }

    /** The page the pager shows now (the view of its current fragment). */
    protected static View page(ViewPager pager) {
        Object item = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()); // the fragment it already holds
        return ((Fragment) item).getView();
    }

    /** The first list inside the view. */
    protected static RecyclerView list(View root) {
        return find(root, RecyclerView.class);
    }

}
