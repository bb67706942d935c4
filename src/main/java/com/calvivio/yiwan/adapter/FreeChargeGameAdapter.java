/*
 * Lists games of one type. Rows inflate item_game_home_item, and each bean is bound through
 * LayoutHomeGameItem.setData with a source label derived from gameType. The type is fixed at
 * construction, so all rows share one label.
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
 * 破解/变态/无限金币/内购破解游戏列表（type 1~4），每行是一个 LayoutHomeGameItem
 */
public class FreeChargeGameAdapter extends BaseRecyclerViewAdapter<BaseGameInfoBean> {

    private int gameType;

    public FreeChargeGameAdapter(Context context, ArrayList<BaseGameInfoBean> list, int gameType) {
        super(context, list);
        this.gameType = gameType;
    }

    /**
     * 下载统计里的来源，与页面名称一致
     */
    private String getFrom() {
        // Example: gameType 2 gives "变态游戏". A value of 0, 5 or anything else outside 1 to 4 falls
        // to the default "破解版". The label is worked out again on every bind.
        switch (gameType) {
            case 1:
                return "破解游戏";
            case 2:
                return "变态游戏";
            case 3:
                return "无限金币";
            case 4:
                return "内购破解";
            default:
                return "破解版";
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new FreeChargeHolder(LayoutInflater.from(context).inflate(R.layout.item_game_home_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int pos, int dataPos, BaseGameInfoBean bean) {
        ((FreeChargeHolder) holder).gameItem.setData(bean, dataPos, getFrom());
    }

    private class FreeChargeHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItem gameItem;

        FreeChargeHolder(View itemView) {
            super(itemView);
            // The cast needs item_game_home_item's root to be a LayoutHomeGameItem; any other root
            // throws ClassCastException.
            gameItem = (LayoutHomeGameItem) itemView;
        }
    }
}
