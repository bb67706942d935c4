/*
 * Shows a section of games with available updates. setData rebuilds one ItemGameUpdateLayout row
 * per AppLatestInfo and shows the title, or hides the title and shows an empty view reading
 * "暂无可更新游戏" when the list is empty. The last list is kept so refreshData can rebuild the rows from
 * it. The view registers with ExitActivityObserver at construction and drops its view references
 * in onActivityDestory.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.table.AppLatestInfo;
import com.calvivio.yiwan.observer.ExitActivityObserver;

import java.util.ArrayList;

/**
 * Title: 游戏更新模块
 */
public class ItemLayoutGameUpdateTop extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {

    private TextView mTvTitle;
    private View mLayoutTitle;
    private LinearLayout mLinearLayout;
    private LayoutEmptyView mLayoutEmptyView;
    /**
     * The caller's list reference, reused as-is by refreshData.
     */
    private ArrayList<AppLatestInfo> mList;

    public ItemLayoutGameUpdateTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLayoutTitle = findViewById(R.id.lay_title);
        mLinearLayout = (LinearLayout) findViewById(R.id.layout_view);
        mLayoutEmptyView = (LayoutEmptyView) findViewById(R.id.layout_no_update_empty);
        mLayoutEmptyView.setTextRprompt("暂无可更新游戏");
    }

    public void setText(String name) {
        mTvTitle.setText(name);
    }

    /**
     * 用上次 setData 的列表重建各行（已装版本等重新读取）；还没设置过数据时不做事。
     */
    public void refreshData() {
        if (mList != null) {
            setData(mList);
        }
    }

    public void setData(ArrayList<AppLatestInfo> list) {
        mList = list;
        // Clears old rows first, so repeated calls replace the rows instead of appending
        // duplicates.
        mLinearLayout.removeAllViews();

        // The list must not be null; an empty list takes the empty-view branch.
        if (list.size() > 0) {
            mLayoutTitle.setVisibility(VISIBLE);
            mLayoutEmptyView.setVisibility(GONE);
            for (int i = 0; i < list.size(); i++) {
                // Inflated with no parent, so the row's root layout_ attributes are not applied.
                // addView then gives it the container's default layout params.
                ItemGameUpdateLayout updateLayout = (ItemGameUpdateLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_game_update_layout, null, false);
                updateLayout.setData(list.get(i));
                mLinearLayout.addView(updateLayout);
            }
        } else {
            mLayoutTitle.setVisibility(GONE);
            mLayoutEmptyView.setVisibility(VISIBLE);
        }
    }


    @Override
    public void onActivityDestory() {
        mTvTitle = null;
        mLayoutTitle = null;
        mLinearLayout = null;
        mLayoutEmptyView = null;
    }
}
