/*
 * Image view that carries an int index, set at construction or through setIndex, so other code can
 * tell which slot an image fills; the XML constructor leaves it at 0.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * index图
 */
public class IndexImageView extends AppCompatImageView {

    private int mIndex;

    public IndexImageView(Context context, int newIndex) {
        super(context);
        mIndex = newIndex;
    }

    public int getIndex() {
        return mIndex;
    }

    public IndexImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int newIndex) {
        mIndex = newIndex;
    }

}
