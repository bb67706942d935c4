/*
 * Shows a background image behind a horizontal list of player headline items. onFinishInflate
 * finds both child views and attaches an AdapterPlayerHeadline built over mPlayerHeadlineList.
 * setData then loads the image and refills that same list in place before notifying the adapter.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.AdapterPlayerHeadline;
import com.calvivio.yiwan.bean.PlayerHeadlineBean;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

import java.util.ArrayList;

public class LayoutHomeFragmentPlayerHeadline extends FrameLayout {
    private RecyclerView mRecyclerView;
    private ImageView mIvBackgroundImage;

    private AdapterPlayerHeadline mAdapter;

    /**
     * Created once and never reassigned. setData clears and refills this instance, so the adapter
     * that was built with it in onFinishInflate is the one notified.
     */
    private ArrayList<PlayerHeadlineBean> mPlayerHeadlineList = new ArrayList<>();

    public LayoutHomeFragmentPlayerHeadline(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mIvBackgroundImage = (ImageView) findViewById(R.id.iv_recycler_background_image);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // HORIZONTAL makes the headline items scroll sideways in one row rather than stack
        // vertically.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new AdapterPlayerHeadline(getContext(), mPlayerHeadlineList);

        mRecyclerView.setAdapter(mAdapter);
    }

    public void setData(String bgImage, ArrayList<PlayerHeadlineBean> list) {
        // The image load runs before the guard below, so it happens even when the list update is
        // skipped.
        GlideImageLoadUtils.displayImage(getContext(), bgImage, mIvBackgroundImage, GlideImageLoadUtils.getIconNormalOptions());

        // mAdapter stays null until onFinishInflate has run, so a call made before inflation skips
        // the list update.
        if (mPlayerHeadlineList != null && mAdapter != null) {
            mPlayerHeadlineList.clear();
            // list must be non-null, because ArrayList.addAll throws NullPointerException on a
            // null collection.
            mPlayerHeadlineList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }
}
