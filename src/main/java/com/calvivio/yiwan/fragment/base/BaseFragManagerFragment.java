/*
 * Hosts child fragments in one container and switches between them by showing and hiding them
 * rather than replacing them. initView takes the manager from getManager and adds every child in a
 * hidden state. The base selectTab then calls setSelected, which fades the chosen child in, fades
 * the old one out and asks the new one to lazy-load. Each selected position needs an entry in both
 * tabViews and fragments.
 */
package com.calvivio.yiwan.fragment.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseFragManagerFragment extends BaseFragment {
    protected FragmentManager fragmentManager;

    public void addFragments() {
        for (Fragment fragment : fragments) {
            // Adding and hiding use separate commits, so every child starts attached but
            // invisible.
            fragmentManager.beginTransaction().add(getContainerId(), fragment).commit();
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

    public abstract FragmentManager getManager();

    protected abstract int getContainerId();

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        }
    }

    @Override
    public void setSelected(boolean isSelect, int position) {
        tabViews.get(position).setSelected(isSelect);
        if (isSelect) {
            fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                    show(fragments.get(position)).commit();
        } else {
            fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                    hide(fragments.get(position)).commit();
        }
        if (isSelect && fragments.get(position) != null) {
            fragments.get(position).lazyLoadData(getContext());
        }
    }

    @Override
    protected void initView(View view) {
        fragmentManager = getManager();
        addFragments();
    }
}
