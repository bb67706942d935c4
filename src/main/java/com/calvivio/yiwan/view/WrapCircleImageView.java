/*
 * Clips a RatioImageView, background and image alike, to a rounded rectangle that fills the view.
 * The corner radii live in one eight-value pixel array that draw reads. The constructors fill it
 * with 5 dp through init, and setRadius and setCustomRadius replace it and redraw. draw rebuilds
 * the clip path from the current size on every pass, so size changes need no extra handling.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 圆角图片：按比例测量（见 RatioImageView），绘制时把整个 View（背景和图片）裁成圆角矩形。
 * 默认四个角都是 5dp。
 */
public class WrapCircleImageView extends RatioImageView {

    private static final float DEFAULT_RADIUS_DP = 5f;

    /** 左上、右上、右下、左下，单位 px */
    private final float[] mRadii = new float[8];
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public WrapCircleImageView(Context context) {
        super(context);
        init(context);
    }

    public WrapCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // applyRadius fills the array without invalidate, since nothing has been drawn yet during
        // construction.
        int radius = DisplayUtils.dip2px(context, DEFAULT_RADIUS_DP);
        applyRadius(radius, radius, radius, radius);
    }

    /**
     * Same radius on all four corners, in dp.
     */
    public void setRadius(int radiusDp) {
        // The dp value is converted with DisplayUtils.dip2px before use, because the radius array
        // holds pixels.
        int radius = DisplayUtils.dip2px(getContext(), radiusDp);
        setCustomRadius(radius, radius, radius, radius);
    }

    /**
     * Radius of each corner in pixels, clockwise from the top left. 0 leaves that corner square.
     */
    public void setCustomRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        applyRadius(leftTop, rightTop, rightBottom, leftBottom);
        invalidate();
    }

    /**
     * Each corner gets equal x and y radii, so the corners are circular arcs rather than
     * elliptical ones.
     */
    private void applyRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        // Path.addRoundRect takes an x/y pair per corner in this same clockwise order.
        mRadii[0] = mRadii[1] = leftTop;
        mRadii[2] = mRadii[3] = rightTop;
        mRadii[4] = mRadii[5] = rightBottom;
        mRadii[6] = mRadii[7] = leftBottom;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no size yet there is no rectangle to round, so drawing goes through unclipped.
        if (width <= 0 || height <= 0) {
            super.draw(canvas);
            return;
        }
        mRect.set(0, 0, width, height);
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        // save and restoreToCount keep the clip to this view's drawing. Without the restore, the
        // clip would stay on the canvas for whatever is drawn next.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        // draw is wrapped instead of onDraw, so the background is clipped as well as the image.
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
