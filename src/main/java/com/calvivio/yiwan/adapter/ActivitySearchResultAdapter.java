/*
 * Shows activity search results by reusing AdapterActivityList unchanged; the constructor only
 * passes its arguments through.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;

import com.calvivio.yiwan.bean.ActivityBean;

import java.util.ArrayList;

/**
 * 活动搜索结果列表：条目与活动列表相同（layout_activity_item_view），按活动类型跳转
 */
public class ActivitySearchResultAdapter extends AdapterActivityList {

    public ActivitySearchResultAdapter(Context context, ArrayList<ActivityBean> list) {
        super(context, list);
    }
}
