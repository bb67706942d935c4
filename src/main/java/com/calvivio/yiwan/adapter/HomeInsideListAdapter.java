/*
 * Does the same row binding as the home adapter, but on the single-type base adapter. Each row
 * inflates layout_home_game_item as a LayoutHomeGameItem and receives the item, its position, the
 * list size and the from string fixed at construction.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.widget.LayoutHomeGameItem;

import java.util.ArrayList;

/**
 * 首页详细列表的适配器
 */

public class HomeInsideListAdapter extends BaseRecyclerViewAdapter<BaseGameInfoBean> {

    /**
     * Set only in the constructor; with no setter here, a different value needs a new adapter
     * instance.
     */
    private String from;

    public HomeInsideListAdapter(Context context, ArrayList<BaseGameInfoBean> gameInfoBeans, String from) {
        super(context, gameInfoBeans);
        this.from = from;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_home_game_item, parent , false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int headerCount, int realPos, BaseGameInfoBean data) {
        ((MyViewHolder)holder).gameItem.setData(null, this.items.size(), realPos, data, from);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItem gameItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The root view of layout_home_game_item must be a LayoutHomeGameItem, or this cast
            // throws ClassCastException when a holder is created.
            gameItem = (LayoutHomeGameItem) itemView;
        }
    }
}
