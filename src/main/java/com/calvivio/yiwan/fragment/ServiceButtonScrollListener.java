/*
 * Concrete scroll listener that slides the fragment's service button down out of view when the
 * list scrolls down and back when it scrolls up, using translationY animations.
 */
package com.calvivio.yiwan.fragment;

import android.animation.ObjectAnimator;
import android.view.View;

class ServiceButtonScrollListener extends ApplyRebateFragment.HidingScrollListener {
    final ApplyRebateFragment fragment;
    ServiceButtonScrollListener(ApplyRebateFragment fragment) {
        // HidingScrollListener is an inner class of the fragment, so the fragment instance is
        // passed as its enclosing object.
        fragment.super();
        this.fragment = fragment;
    }
    @Override
    public void onHide() {
        if (fragment.serviceButton.getVisibility() == View.VISIBLE) {
            // Slide distance is loadingView's bottom minus the button's top, e.g. 1800 - 1650 =
            // 150 px down.
            int delta = fragment.loadingView.getBottom() - fragment.serviceButton.getTop();
            ObjectAnimator translation = ObjectAnimator.ofFloat(fragment.serviceButton, "translationY", 0, delta);
            translation.setDuration(200);
            translation.start();
        }
    }

    @Override
    public void onShow() {
        if (fragment.serviceButton.getVisibility() == View.VISIBLE) {
            int delta = fragment.loadingView.getBottom() - fragment.serviceButton.getTop();
            // Reverses the hide animation from the same distance back to 0, over 300 ms against
            // 200 ms for hiding.
            ObjectAnimator translation = ObjectAnimator.ofFloat(fragment.serviceButton, "translationY", delta, 0);
            translation.setDuration(300);
            translation.start();
        }
    }
}
