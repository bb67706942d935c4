/*
 * A LinearLayout whose only behaviour is setting the section title text on its tv_home_third_title
 * child.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;

/**
 * 首页第三部分的栏目头（如“刚好遇见你”），下面接着首页的游戏列表。
 * 是 layout_home_fragment_third_layout 的根布局。
 */
public class LayoutHomeFragmentThirdLayout extends LinearLayout {

    private TextView mTitleText;

    public LayoutHomeFragmentThirdLayout(Context context) {
        super(context);
    }

    public LayoutHomeFragmentThirdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Found once inflation ends, so setTitle works only on an instance inflated from XML.
        mTitleText = (TextView) findViewById(R.id.tv_home_third_title);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }
}
