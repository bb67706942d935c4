/*
 * Text view for a bottom tab that keeps an id and name pair and shows the name as its text.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class BottomTabTitleLayout extends AppCompatTextView {

    private String mId;
    private String mName;

    public BottomTabTitleLayout(Context context) {
        super(context);
    }

    public BottomTabTitleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public String getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    /**
     * Both getters return null until this runs, and the shown text comes from the name alone.
     */
    public void setData(String id, String name) {
        mId = id;
        mName = name;
        setText(name);
    }
}
