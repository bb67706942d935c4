/*
 * Provides an image button that shows a back arrow, finishes its host activity when tapped and
 * always measures as a fixed square.
 */
package com.calvivio.yiwan.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.DisplayUtils;

public class BackButton extends AppCompatImageView {

    public BackButton(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER);
        setImageResource(R.drawable.arrow_back);
        // The context must be an Activity; for any other context the cast fails when the button is
        // tapped.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming measure specs are ignored: width and height are both 48 dp converted to
        // pixels.
        int size = DisplayUtils.dip2px(getContext(), 48.0F);
        setMeasuredDimension(size, size);
    }

    public void setBackButtonImage(int drawableId) {
        setImageResource(drawableId);
    }
}
