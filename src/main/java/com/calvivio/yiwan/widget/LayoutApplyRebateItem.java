/*
 * List row for a rebate game. After inflation it finds a header view, a "more" link and an
 * embedded game item. setData shows the header only on the first row, then hands the bean and
 * position to the game item with a fixed statistics label.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

/**
 * 申请返利Item
 */
public class LayoutApplyRebateItem extends LinearLayout {

    private View mTopView;
    private TextView mMore;
    private LayoutHomeGameItem mItemLayout;

    public LayoutApplyRebateItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTopView = findViewById(R.id.top_view);
        mMore = (TextView) findViewById(R.id.tv_more);
        mItemLayout = (LayoutHomeGameItem) findViewById(R.id.apply_rebate_item_layout);

        // The "more" link opens a list screen through ActivityUtils and then records a click for
        // statistics.
        mMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startXiuGaiActivity(getContext(), 5, 0);
                StatisticUtil.countApplyRebateFragmentClick(getContext(),"返利游戏-全部");
            }
        });
    }

    public void setData(BaseGameInfoBean bean, int position) {
        // Only position 0 shows the header, so it appears once at the top of the list; other rows
        // set it to GONE explicitly in case the same view last held the first row.
        if(position == 0) {
            mTopView.setVisibility(VISIBLE);
        }else {
            mTopView.setVisibility(GONE);
        }
        mItemLayout.setData(bean, position, "返利-返利游戏");
    }
}
