/*
 * Shows search result games, each row a LayoutHomeGameItem given a RemindBean, its row position
 * and the label "搜索结果"; all display and click handling is left to that widget.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.RemindBean;
import com.calvivio.yiwan.widget.LayoutHomeGameItem;

import java.util.ArrayList;

public class AdapterSearchResultGame extends BaseRecyclerViewAdapter<RemindBean> {

    public AdapterSearchResultGame(Context context, ArrayList<RemindBean> listData) {
        super(context, listData);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new GameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adapter_search_result_game_view, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int dataPosition, RemindBean data) {
        GameViewHolder gameViewHolder = (GameViewHolder) holder;
        // Passes the adapter position, not dataPosition, as the widget's position argument.
        gameViewHolder.gameItem.setData(data,position,"搜索结果");
    }

    /**
     * The root of the game item layout must be a LayoutHomeGameItem for this cast to hold.
     */
    class GameViewHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItem gameItem;

        public GameViewHolder(View itemView) {
            super(itemView);
            gameItem = (LayoutHomeGameItem) itemView;
        }
    }

}
