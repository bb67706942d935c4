/*
 * Fills a ViewPager in which each page is a List<DailySignBean>. newView inflates a page whose
 * root is a LinearLayout, and setImageViewData fills child i of that layout from element i of the
 * list. getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page from
 * the current data.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.AbstractViewPagerAdapter;
import com.calvivio.yiwan.bean.DailySignBean;

import java.util.List;

/**
 * 签到日历适配器
 */
public class DailySignAdapter extends AbstractViewPagerAdapter<List<DailySignBean>> {

    public DailySignAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View newView(Context context, int position) {
        // Inflating with a null parent means the layout_* attributes on the XML root are not
        // applied.
        return LayoutInflater.from(this.context).inflate(R.layout.item_daily_sign_viewpager, null, false);
    }

    @Override
    public void setImageViewData(View itemView, List<DailySignBean> obj, int position) {
        LinearLayout layout = (LinearLayout) itemView;
        // The loop runs over the layout's child count, so each page list needs at least that many
        // elements. A shorter list throws IndexOutOfBoundsException, and extra elements are
        // ignored.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            ImageView imageView = view.findViewById(R.id.iv_reward);
            imageView.setImageResource(obj.get(i).imageRes);
            TextView dateText = view.findViewById(R.id.tv_date);
            dateText.setText(obj.get(i).date);
            // The date uses #FF6932 when the day is signed or is today, and #CCCCCC otherwise.
            dateText.setTextColor(obj.get(i).isSign || obj.get(i).isToday ? Color.parseColor("#FF6932") : Color.parseColor("#CCCCCC"));
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so updated sign states are shown instead of stale pages.
        return PagerAdapter.POSITION_NONE;
    }
}
