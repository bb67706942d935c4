/*
 * Draws a switch by hand: a rounded track whose colour blends from a fixed off colour to the app's
 * main colour, and a white circle, both driven by mThumbProgress. setChecked moves that progress.
 * It animates the change with a ValueAnimator only when the state really changes while the view is
 * attached and has a width; otherwise it jumps straight to 0 or 1. onMeasure asks for 50×30dp plus
 * padding unless the parent requires another size. onDetachedFromWindow stops the animation and
 * snaps the thumb to the checked state.
 */
package com.calvivio.yiwan.view.switchButton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 开关按钮：圆角轨道加一个圆形滑块。点击切换选中状态（CompoundButton 的 toggle），
 * 滑块在 200ms 内滑到新位置，OnCheckedChangeListener 照常回调。
 */
public class SwitchButton extends CompoundButton {

    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 30;
    private static final long ANIMATION_DURATION = 200;
    private static final int OFF_TRACK_COLOR = 0xFFE5E5E5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();
    private final int mOnTrackColor;
    /**
     * Gap in pixels between the track edge and the thumb.
     */
    private final int mThumbInset;

    /** 滑块位置：0 在左（关），1 在右（开） */
    private float mThumbProgress;
    private ValueAnimator mAnimator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnTrackColor = getResources().getColor(R.color.main_color);
        mThumbInset = DisplayUtils.dip2px(context, 2);
        setClickable(true);
        // Set here because setChecked calls made from the super constructor return before touching
        // the progress.
        mThumbProgress = isChecked() ? 1f : 0f;
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before super.setChecked changes the state.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The super constructor can call this before the fields above exist.
        if (mPaint == null) {
            return;
        }
        float target = checked ? 1f : 0f;
        // A running animation is stopped, so only one animator writes the progress at a time.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (!changed || getWidth() == 0 || !isAttachedToWindow()) {
            // Not on screen yet (or nothing changed): jump straight to the end position.
            mThumbProgress = target;
            invalidate();
            return;
        }
        // The animation starts from the current progress, not from 0 or 1, so a tap during an
        // animation reverses from where the thumb is.
        mAnimator = ValueAnimator.ofFloat(mThumbProgress, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThumbProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns the default when the spec allows it, caps it under AT_MOST and uses
        // the given size under EXACTLY.
        int width = resolveSize(DisplayUtils.dip2px(getContext(), DEFAULT_WIDTH_DP) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(DisplayUtils.dip2px(getContext(), DEFAULT_HEIGHT_DP) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Nothing is drawn when the padding leaves no area.
        if (right <= left || bottom <= top) {
            return;
        }
        float trackHeight = bottom - top;
        // A corner radius of half the height turns the track ends into semicircles.
        float radius = trackHeight / 2f;

        // 轨道：颜色在关和开之间随滑块位置渐变
        mTrackRect.set(left, top, right, bottom);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blend(OFF_TRACK_COLOR, mOnTrackColor, mThumbProgress));
        if (!isEnabled()) {
            // Only the track is faded; the later setColor sets a full ARGB value, so the thumb
            // stays opaque.
            mPaint.setAlpha(128);
        }
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // 滑块
        float thumbRadius = radius - mThumbInset;
        float startX = left + radius;
        float endX = right - radius;
        // E.g. left 0, right 150 and height 90 give radius 45, startX 45 and endX 105; a progress
        // of 0.5 puts cx at 75.
        float cx = startX + (endX - startX) * mThumbProgress;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }

    private static int blend(int from, int to, float fraction) {
        // Each channel is interpolated linearly and truncated by the cast; fraction 0 yields from,
        // 1 yields to.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Snapping here means the next attach shows the final position, not a half-finished one.
        mThumbProgress = isChecked() ? 1f : 0f;
        super.onDetachedFromWindow();
    }
}
