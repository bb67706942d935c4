/*
 * Turns a list of BaseGameInfoBean items into home-screen rows through the multi-type base
 * adapter. Each row inflates layout_home_game_item as a LayoutHomeGameItem. Binding hands that
 * widget the item, its position, the list size and the current from string.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseMultiRecyclerViewAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.widget.LayoutHomeGameItem;

import java.util.ArrayList;

/**
 * 首页适配器
 */
public class HomeFragmentAdapter extends BaseMultiRecyclerViewAdapter<BaseGameInfoBean> {

    private String from;

    public HomeFragmentAdapter (Context context, ArrayList<BaseGameInfoBean> dataList, String from) {
        super(context, dataList);
        this.from = from;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new HomeViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_home_game_item, parent , false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int headerCount, int realPos, BaseGameInfoBean data) {
        ((HomeViewHolder)holder).gameItem.setData(null, this.items.size(), realPos, data,from);
    }

    class HomeViewHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItem gameItem;

        public HomeViewHolder(View itemView) {
            super(itemView);
            // The root view of layout_home_game_item must be a LayoutHomeGameItem, or this cast
            // throws ClassCastException when a holder is created.
            gameItem = (LayoutHomeGameItem) itemView;
        }
    }

    /**
     * Only rows bound after this call receive the new value. Rows already on screen keep the old
     * one until they are rebound.
     */
    public void setFrom(String from){
        this.from = from;
    }
}
