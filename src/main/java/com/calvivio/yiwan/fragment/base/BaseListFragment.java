/*
 * Tab container backed by a ViewPager. initView finds the pager, lets the subclass fill fragments
 * and titles in addFragments, then builds a FragmentAdapter over them. Swiping calls selectTab,
 * whose setSelected override updates the tab view, moves the pager and lazy-loads the chosen
 * child.
 */
package com.calvivio.yiwan.fragment.base;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.FragmentAdapter;
import com.calvivio.yiwan.view.CustomViewPager;

public abstract class BaseListFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    protected CustomViewPager viewPager;
    protected FragmentAdapter adapter;

    public void addFragments() {
    }

    public int getFragmentSize() {
        return fragments.size();
    }

    public abstract FragmentManager getManager();

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageSelected(int position) {
        // If the pager reports the same page again, selectTab returns early because selectedIndex
        // already equals position.
        selectTab(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        }
    }

    @Override
    public void setSelected(boolean isSelect, int position) {
        super.setSelected(isSelect, position);
        if (isSelect) {
            viewPager.setCurrentItem(position);
        }
        if (isSelect && fragments.get(position) != null) {
            fragments.get(position).lazyLoadData(getContext());
        }
    }

    @Override
    protected void initView(View view) {
        viewPager = (CustomViewPager) view.findViewById(R.id.vp_viewpager_with_tab);
        // addFragments must fill the list before the adapter is built, because the adapter
        // receives the list here.
        addFragments();
        adapter = new FragmentAdapter(getManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void clearChildFragments() {
        // Drops the pager, the adapter and the child list before the reflective clear in the base
        // class; after this, fragments is null.
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setOnPageChangeListener(null);
            viewPager = null;
        }
        adapter = null;
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        super.clearChildFragments();
    }
}
