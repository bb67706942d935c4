/*
 * Plain LinearLayout subclass with no behavior of its own; its constructor only passes on context
 * and attributes.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LayoutSearchNoNetwordView extends LinearLayout {


    public LayoutSearchNoNetwordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
