/*
 * Header above an activity or topic detail list; its child views are looked up after inflation,
 * and setActivityDetailBean fills them, hiding the date when the time is 0 and showing 暂无内容 when
 * the intro is empty.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.utils.CommonHelper;

/**
 * 活动 / 专题详情列表的头部：标题、发布时间和简介。它是 item_header_activity_details 和
 * header_view_activity_detail 的根布局，子 View 在 onFinishInflate 里取得。
 */
public class ActivityDetailHeaderView extends LinearLayout {

    private TextView mTitleText;
    private TextView mTimeText;
    private TextView mIntroText;

    public ActivityDetailHeaderView(Context context) {
        super(context);
    }

    public ActivityDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleText = (TextView) findViewById(R.id.tv_activity_detail_title);
        mTimeText = (TextView) findViewById(R.id.tv_activity_detail_time);
        mIntroText = (TextView) findViewById(R.id.tv_activity_detail_intro);
    }

    /**
     * Top margin in px, leaving that much of the ad background behind the list visible above the
     * header.
     */
    public void setMarginTop(int marginTop) {
        ViewGroup.LayoutParams params = getLayoutParams();
        MarginLayoutParams marginParams;
        // Existing margin params are reused; other params are copied for width and height; with
        // none, the header becomes full width and wraps its content.
        if (params instanceof MarginLayoutParams) {
            marginParams = (MarginLayoutParams) params;
        } else if (params != null) {
            marginParams = new MarginLayoutParams(params);
        } else {
            marginParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        marginParams.topMargin = marginTop;
        // Setting the params again is what makes the new margin take effect at the next layout.
        setLayoutParams(marginParams);
    }

    public void setActivityDetailBean(ActivityBean bean) {
        if (bean == null) {
            return;
        }
        mTitleText.setText(bean.title);
        // add_time 为 0 时不显示日期
        if (bean.time > 0) {
            mTimeText.setVisibility(VISIBLE);
            mTimeText.setText(CommonHelper.formatTime(bean.time, true));
        } else {
            mTimeText.setVisibility(GONE);
        }
        // Both null and "" show the placeholder.
        mIntroText.setText(TextUtils.isEmpty(bean.introduce) ? "暂无内容" : bean.introduce);
    }
}
