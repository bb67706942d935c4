/*
 * Shows a discounted game list in the same LayoutHomeGameItem rows that item_game_home_item
 * inflates. Each row gets its bean, its position and the fixed source "折扣列表".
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

public class DiscountAdapter extends BaseRecyclerViewAdapter<BaseGameInfoBean> {


    public DiscountAdapter(Context context, ArrayList<BaseGameInfoBean> arrayList) {
        super(context, arrayList);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new DiscountHolder(LayoutInflater.from(context).inflate(R.layout.item_game_home_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int realItemType, int position, BaseGameInfoBean bean) {
        DiscountHolder viewHolder = (DiscountHolder) holder;
        // The source string is fixed here rather than supplied by the caller.
        viewHolder.gameItem.setData(bean, position, "折扣列表");
    }

    private class DiscountHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItem gameItem;

        public DiscountHolder(View itemView) {
            super(itemView);
            // The cast requires the root of item_game_home_item to be a LayoutHomeGameItem,
            // otherwise holder creation throws ClassCastException.
            gameItem = (LayoutHomeGameItem) itemView;
        }

    }
}
