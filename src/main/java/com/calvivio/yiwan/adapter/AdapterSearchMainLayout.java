/*
 * Renders hot-search labels from HotSearchBean items through BaseRecyclerViewAdapter. A tap on an
 * item of type 1 opens the game page directly through ActivityUtils.startHomeInsideActivity, while
 * any other type hands the game name to the OnClickItemListener. Every tap is also counted through
 * StatisticUtil. The first and third data items get a red label and their own background.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.search.myinterface.OnClickItemListener;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.HotSearchBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.ArrayList;

public class AdapterSearchMainLayout extends BaseRecyclerViewAdapter<HotSearchBean> {

    private LayoutInflater inflater;
    private OnClickItemListener itemClickListener;

    public AdapterSearchMainLayout(Context context, ArrayList<HotSearchBean> listData) {
        super(context, listData);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new HotSearch(inflater.inflate(R.layout.item_adapter_search_main_layout_view, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position, int dataPosition, final HotSearchBean data) {
        HotSearch hotSearch = (HotSearch) holder;
        hotSearch.label.setText(data.gameName);

        hotSearch.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches sit inside this check, so without a listener even type 1 items
                // open nothing and only the statistic below is recorded.
                if (itemClickListener != null) {
                    if (data.type == 1) {
                        // Stays 0 when gameId is null or not numeric; for example, "12a" makes
                        // parseInt throw, the catch logs it, and the page opens with id 0.
                        int gameId = 0;
                        try {
                            gameId = Integer.parseInt(data.gameId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ActivityUtils.startHomeInsideActivity(context, data.gameName, gameId);
                    } else {
                        itemClickListener.onClickItemListener(data.gameName);
                    }
                }
                // Runs on every tap, whether or not a listener is set.
                StatisticUtil.countSearchActivity(context, "搜索推荐");
            }
        });

        // 特殊处理第一个和第三个的样式
        if (dataPosition == 0 || dataPosition == 2) {
            hotSearch.label.setTextColor(Color.parseColor("#FF4443"));
            hotSearch.root.setBackgroundResource(R.drawable.ic_adapter_search_main_layout_root_87);
        } else {
            // This branch resets both the color and the background, so a recycled view that showed
            // item 0 or 2 does not keep the red style.
            hotSearch.label.setTextColor(context.getResources().getColor(R.color.adapter_search_main_layout_text_color));
            hotSearch.root.setBackgroundResource(R.drawable.ic_adapter_search_main_layout_root_7f);
        }
    }

    public void setOnClickItemListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Expects the inflated root to be a LinearLayout holding the label view.
     */
    class HotSearch extends RecyclerView.ViewHolder {
        TextView label;
        LinearLayout root;

        public HotSearch(View view) {
            super(view);
            root = (LinearLayout) view;
            label = (TextView) view.findViewById(R.id.adapter_search_main_layout_label);
        }
    }

}
