package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按宽高比显示的图片。设置了比例后，高度由测量得到的宽度按 ratioY / ratioX 算出；
 * 没设置比例（任一值 <= 0）时和普通 ImageView 一样测量。
 */
public class RatioImageView extends AppCompatImageView {

    /**
     * Last image URL bound to this view. Adapters compare against it to skip reloading the same
     * picture.
     */
    public String mUrl;

    private int mRatioX;
    private int mRatioY;

    private OnImageDrawableSettingListener mOnImageDrawableSettingListener;

    public interface OnImageDrawableSettingListener {
        /**
         * Called after a drawable has been set on the view (for example when Glide delivers the
         * image). The drawable may be null when the image was cleared.
         */
        void onSettingDrawable(Drawable drawable);
    }

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For example 720, 300 makes a 1080 px wide view 450 px high. Values of 0 or less switch the
     * ratio off.
     */
    public void setRatioXAndY(int ratioX, int ratioY) {
        if (mRatioX == ratioX && mRatioY == ratioY) {
            return;
        }
        mRatioX = ratioX;
        mRatioY = ratioY;
        requestLayout();
    }

    public void setOnImageDrawableSettingListener(OnImageDrawableSettingListener listener) {
        mOnImageDrawableSettingListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The field is still null while the super constructor applies android:src.
        if (mOnImageDrawableSettingListener != null) {
            mOnImageDrawableSettingListener.onSettingDrawable(drawable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatioX <= 0 || mRatioY <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // No width offered by the parent: fall back to what the image itself wants.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = getMeasuredWidth();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = (int) ((long) width * mRatioY / mRatioX);
        setMeasuredDimension(width, height);
    }
}
