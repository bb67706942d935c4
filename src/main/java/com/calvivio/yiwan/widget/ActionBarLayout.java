package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.view.TitleLayout;

/**
 * 带标题栏的页面容器（activity_base_title_layout 里 id 为 actionbar_container 的竖直布局）。
 * 第一个子 View 是标题栏 top_bar，里面的 TitleLayout（id title_layout）在 onFinishInflate 后
 * 通过 mTitleLayout 使用；BaseTitleActivity 把页面内容加在标题栏下面。
 */
public class ActionBarLayout extends LinearLayout {

    public TitleLayout mTitleLayout;

    public ActionBarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleLayout = (TitleLayout) findViewById(R.id.title_layout);
    }
}
