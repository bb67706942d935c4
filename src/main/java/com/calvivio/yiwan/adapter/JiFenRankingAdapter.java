/*
 * Binds JFRankingBean items into ranking rows. Each row inflates layout_jifen_ranking_item as a
 * LayoutJiFenRankingItem and hands it the bean together with a display rank derived from the row's
 * position.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.JFRankingBean;
import com.calvivio.yiwan.widget.LayoutJiFenRankingItem;

import java.util.ArrayList;

/**
 *  积分排行Adapter
 */
public class JiFenRankingAdapter extends BaseRecyclerViewAdapter<JFRankingBean>{
    public JiFenRankingAdapter(Context context, ArrayList<JFRankingBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new JFRankingHolder(LayoutInflater.from(context).inflate(R.layout.layout_jifen_ranking_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int headerCount, int realPos, JFRankingBean data) {
        ((JFRankingHolder)holder).rankingItem.setDataBean(data,realPos +4);
    }

    public class JFRankingHolder extends RecyclerView.ViewHolder{
        LayoutJiFenRankingItem rankingItem;
        public JFRankingHolder(@NonNull View itemView) {
            super(itemView);
            // The root view of layout_jifen_ranking_item must be a LayoutJiFenRankingItem, or this
            // cast throws when the holder is created.
            rankingItem = (LayoutJiFenRankingItem) itemView;
        }
    }
}
