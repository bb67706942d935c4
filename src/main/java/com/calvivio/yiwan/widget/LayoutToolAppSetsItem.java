/*
 * A card for an app set: a title, a "more" link, and a vertical list of LayoutToolAppSetsSubItem
 * rows, one per game in the set. The "more" link logs a statistics event and opens the app-sets
 * screen. setDataBean clears and rebuilds the rows, hides each row's download button, and makes
 * each row open its game's detail page.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.ToolsSetsBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

public class LayoutToolAppSetsItem extends LinearLayout{
    private TextView mTitleText;
    private TextView mMoreText;
    private LinearLayout mLinearLayout;

    public LayoutToolAppSetsItem(Context context) {
        super(context);
    }

    public LayoutToolAppSetsItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutToolAppSetsItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleText = (TextView) findViewById(R.id.title);
        mMoreText = (TextView) findViewById(R.id.more);
        mLinearLayout = (LinearLayout) findViewById(R.id.children_layout);

        mMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(getContext(), "ApplicationPage", "应用集-更多");
                ActivityUtils.startAppSetsActivity(getContext());
            }
        });
    }
    /**
     * INVISIBLE keeps the link's space in the header, so the title does not shift.
     */
    public void setMoreTextInvisiable(){
        mMoreText.setVisibility(INVISIBLE);
    }

    /**
     * Needs bean.baseGameInfoBeans to be non-null, since it is iterated directly. Earlier rows are
     * removed first, so re-binding does not stack them.
     */
    public void setDataBean(ToolsSetsBean bean){
        mTitleText.setText(bean.title);
        mLinearLayout.removeAllViews();
        // The counter makes only the first game (i == 0) pass isFirstChild, which hides that row's
        // divider.
        int i = 0;
        for(BaseGameInfoBean infoBean : bean.baseGameInfoBeans){
            // Inflated with no parent, so the cast depends on the layout's root being a
            // LayoutToolAppSetsSubItem. The root's XML layout_* params are dropped, and addView
            // gives it default ones.
            LayoutToolAppSetsSubItem view = (LayoutToolAppSetsSubItem) LayoutInflater.from(getContext()).inflate(R.layout.item_tools_app_sets_sub, null, false);
            view.setDataBean(infoBean, i == 0);
            // This is called after setDataBean. The sub item's visibility check therefore still
            // sees the button as visible and hands it the download info before it is hidden.
            view.setDownloadButtonInVisiable();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read back from the clicked row, not captured from the loop.
                    ActivityUtils.startNormalGameDetailActivity(getContext(), ((LayoutToolAppSetsSubItem)v).getBaseGameInfoBean(), ((LayoutToolAppSetsSubItem)v).getBaseGameInfoBean().gameId);
                }
            });
            i++;
            mLinearLayout.addView(view);
        }
    }
}
