/*
 * Lists one game's server-opening and test-opening entries. On each bind, toRowBean converts the
 * bean into the KaiFuKaiCeBean the row widget takes. That bean is then set on the
 * LayoutKaiFuKaiCeItem together with the game id, the adapter position and the shared remind
 * listener.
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
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.widget.LayoutKaiFuKaiCeItem;

import java.util.ArrayList;

/**
 * 单个游戏的开服开测列表（Game/getKaiFuKaiCe 的数据），每行是 layout_kaifukaice_item
 * （LayoutKaiFuKaiCeItem：图标、状态、时间、提醒按钮）。
 */
public class KaiFuKaiCeAdapter extends BaseRecyclerViewAdapter<GameKaiFuKaiCeBean> {

    private String gameId;
    private LayoutKaiFuKaiCeItem.OnSetRemindClickListener remindListener;

    public KaiFuKaiCeAdapter(Context context, ArrayList<GameKaiFuKaiCeBean> list, String gameId,
                             LayoutKaiFuKaiCeItem.OnSetRemindClickListener remindListener) {
        super(context, list);
        this.gameId = gameId;
        this.remindListener = remindListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new KaiFuKaiCeHolder(LayoutInflater.from(context).inflate(R.layout.layout_kaifukaice_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int pos, int dataPos, GameKaiFuKaiCeBean bean) {
        KaiFuKaiCeHolder itemHolder = (KaiFuKaiCeHolder) holder;
        // The row receives the adapter position pos, not dataPos, and a new row bean is built on
        // every bind.
        itemHolder.item.setKaiFuKaiCeBean(toRowBean(bean), gameId, pos);
        // Set again on each bind because rows are recycled; every row shares the one listener
        // instance.
        itemHolder.item.setOnSetRemindClickListener(remindListener);
    }

    /**
     * 行控件使用 KaiFuKaiCeBean：type 0 为开服（classId 1），其余为开测（classId 2）；
     * state 0 可提醒、1 已提醒、2 已开始
     */
    private KaiFuKaiCeBean toRowBean(GameKaiFuKaiCeBean bean) {
        // The fields are filled by hand from the list bean instead of being parsed from JSON.
        KaiFuKaiCeBean row = new KaiFuKaiCeBean(null);
        row.gameId = gameId;
        row.gameIconUrl = bean.icon;
        row.kaifukaiceId = bean.kid;
        row.kaifukaiceState = bean.state;
        row.kaifukaiceTime = bean.date;
        row.serverName = bean.serverName;
        // Example: type 0 maps to classId 1; type 1, or any other value, maps to 2.
        row.classId = bean.type == 0 ? 1 : 2;
        return row;
    }

    private class KaiFuKaiCeHolder extends RecyclerView.ViewHolder {
        LayoutKaiFuKaiCeItem item;

        KaiFuKaiCeHolder(View itemView) {
            super(itemView);
            // layout_kaifukaice_item 的根布局是 LayoutKaiFuKaiCeItem
            item = (LayoutKaiFuKaiCeItem) itemView;
        }
    }
}
