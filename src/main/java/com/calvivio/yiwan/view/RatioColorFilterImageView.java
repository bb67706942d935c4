/*
 * Ratio image view that darkens its drawable while pressed or focused and clears the tint
 * otherwise; the check runs again on each drawable state refresh.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

/**
 * 自定义颜色过渡形式图片
 */
public class RatioColorFilterImageView extends RatioImageView {

    public RatioColorFilterImageView(Context context) {
        super(context);
    }

    public RatioColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        if (getDrawable() == null) {
            return;
        }
        if (isPressed() || isFocused()) {
            // Integer.MIN_VALUE read as an ARGB color is black at alpha 0x80, and SRC_ATOP paints
            // it only over the drawable's opaque pixels.
            getDrawable().setColorFilter(Integer.MIN_VALUE, PorterDuff.Mode.SRC_ATOP);
        } else {
            getDrawable().clearColorFilter();
        }

    }
}
