/*
 * Sizes its height from the width it is offered and the drawable's own aspect ratio. It falls back
 * to normal ImageView measuring when there is no drawable, the height is fixed, the width is
 * unbounded, or the drawable reports no intrinsic size.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 高度随图片自适应的 ImageView：高度不是固定值时，按当前宽度和图片的宽高比算出高度，
 * 例如 600 px 宽的 View 显示 400x300 的图片时高 450 px。固定高度时和普通 ImageView 一样。
 */
public class WrapHeightImageView extends AppCompatImageView {

    public WrapHeightImageView(Context context) {
        super(context);
    }

    public WrapHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // long arithmetic keeps width times height from overflowing: a 600 px width with a 400x300
        // image gives 600 * 300 / 400 = 450, rounded down.
        int height = (int) ((long) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        // Under AT_MOST the computed height is capped at the offered size, and the width is not
        // reduced to match.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }
}
