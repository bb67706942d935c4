/*
 * Creates rows for GameKaiFuKaiCeBean entries by inflating layout_kaifukaice_item. The constructor
 * hands only the context and the list to the base class, and binding sets nothing on the row.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.GameKaiFuKaiCeBean;
import com.calvivio.yiwan.widget.LayoutKaiFuKaiCeItem;

import java.util.ArrayList;

public class GameKaiFuKaiCeAdapter extends BaseRecyclerViewAdapter<GameKaiFuKaiCeBean> {

    public GameKaiFuKaiCeAdapter(Context context, ArrayList<GameKaiFuKaiCeBean> beens, String game_id, LayoutKaiFuKaiCeItem.OnSetRemindClickListener onSetRemindClickListener) {
        super(context, beens);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new GameKaiFuKaiCeHolder(LayoutInflater.from(context).inflate(R.layout.layout_kaifukaice_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int viewType, int position, final GameKaiFuKaiCeBean item) {
    }

    private class GameKaiFuKaiCeHolder extends RecyclerView.ViewHolder{
        LayoutKaiFuKaiCeItem item;
        public GameKaiFuKaiCeHolder(View itemView) {
            super(itemView);
            // The inflated root must be a LayoutKaiFuKaiCeItem, or this cast throws.
            item = (LayoutKaiFuKaiCeItem)itemView;
        }
    }
}
