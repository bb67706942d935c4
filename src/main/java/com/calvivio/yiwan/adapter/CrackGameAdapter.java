/*
 * Shows a game list in LayoutHomeGameItem rows. Each row receives its bean, its position and a
 * source string set by the caller. The adapter also turns showChanShanJiaAd on at fixed positions.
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

public class CrackGameAdapter extends BaseRecyclerViewAdapter<BaseGameInfoBean> {
    /**
     * Set once in the constructor and passed unchanged to every row's setData.
     */
    private String source;

    public CrackGameAdapter(Context context, ArrayList<BaseGameInfoBean> list, String source) {
        super(context, list);
        this.source = source;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new CrackGameHolder(LayoutInflater.from(context).inflate(R.layout.item_game_home_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int realItemType, int position, BaseGameInfoBean bean) {
        CrackGameHolder viewHolder = (CrackGameHolder) holder;
        viewHolder.gameItem.setData(bean, position, source);
        // True when position is 12 or more and position − 12 is a multiple of 15, that is at 12,
        // 27, 42 and so on. It is false for positions 0 to 11.
        viewHolder.gameItem.showChanShanJiaAd((position - 12) >= 0 && ((position - 12) % 15 == 0));
    }

    private class CrackGameHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItem gameItem;

        public CrackGameHolder(View itemView) {
            super(itemView);
            // The cast requires the root of item_game_home_item to be a LayoutHomeGameItem.
            gameItem = (LayoutHomeGameItem) itemView;
        }
    }
}
