/*
 * A tag-style label whose outline and text color follow its text. Every setText call builds a
 * white rounded background with 3dp corners, adding a 1dp colored stroke and a matching text color
 * for four known labels. Instances inflated from XML also get 3dp horizontal padding.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 标签TextView
 */
public class TagTextView extends AppCompatTextView {
    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after XML inflation, so instances created in code keep their own padding; top
        // and bottom padding are set to 0.
        this.setPadding(DisplayUtils.dip2px(getContext(),3),0,DisplayUtils.dip2px(getContext(),3),0);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The text is set first, and the styling below follows it.
        super.setText(text, type);

        // A new drawable on each call keeps instances from sharing background state.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(DisplayUtils.dip2px(getContext(),3));


        // String.equals matches only String values, so Spanned text with the same characters gets
        // no stroke.
        if ("小工具".equals(text)) {
            gd.setStroke(DisplayUtils.dip2px(getContext(),1), Color.parseColor("#33CE6F"));
            this.setTextColor(Color.parseColor("#33CE6F"));
        } else if ("小日常".equals(text)) {
            gd.setStroke(DisplayUtils.dip2px(getContext(),1), Color.parseColor("#F6D980"));
            this.setTextColor(Color.parseColor("#F6D980"));
        } else if ("黑科技".equals(text)) {
            gd.setStroke(DisplayUtils.dip2px(getContext(),1), Color.parseColor("#169BD5"));
            this.setTextColor(Color.parseColor("#169BD5"));
        } else if ("实用工具".equals(text)) {
            gd.setStroke(DisplayUtils.dip2px(getContext(),1), Color.parseColor("#9946fa"));
            this.setTextColor(Color.parseColor("#9946fa"));
        }
        // Text other than the four labels gets no stroke and keeps its previous text color; for
        // example, green from an earlier label stays.
        this.setBackground(gd);
    }
}
