/*
 * Adds nothing to WarpLinearLayout beyond its two constructors. Its gaps stay at the default 0
 * unless the setters are called, and wrapping and margins work exactly as there.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局：子 View 按顺序从左到右排，一行放不下就换行，间距只来自子 View 的 margin。
 */
public class FlowLayout extends WarpLinearLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
