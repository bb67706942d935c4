/*
 * Search page top section that shows the hot-search block only when hot-search data is supplied.
 * The block is looked up after inflation, and at construction the layout registers itself with the
 * activity-exit observer along with the context it was created with.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.CategoryBean;
import com.calvivio.yiwan.bean.HotSearchBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;

import java.util.ArrayList;

public class LayoutSearchTopLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {

    // 热门搜索
    private LayoutSearchMainHotView mLayoutSearchMainHotView;

    public LayoutSearchTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Must run before setBaseGameInfo, which dereferences this field without a null check.
        mLayoutSearchMainHotView = (LayoutSearchMainHotView) findViewById(R.id.layout_search_main_hot_game);
    }

    @Override
    public void onActivityDestory() {

    }

    public void setBaseGameInfo(ArrayList<CategoryBean> categoryBeans, ArrayList<HotSearchBean> hotSearchBeans) {

        // A null or empty list hides the hot-search block. Otherwise the data is handed over
        // before the block is made visible.
        if (hotSearchBeans == null || hotSearchBeans.size() == 0) {// 热门搜索的展示
            mLayoutSearchMainHotView.setVisibility(GONE);
        } else {
            mLayoutSearchMainHotView.setData(hotSearchBeans);
            mLayoutSearchMainHotView.setVisibility(VISIBLE);
        }
    }
}
