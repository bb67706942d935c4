/*
 * Binds KaiFuKaiCeBean rows into a RecyclerView, where each row is an ItemKaiFuKaiCeFragmentLayout
 * that receives the bean and an optional source tag. During binding the adapter keeps the hour of
 * the last bound item and a list of positions whose hour rose above it. Both live on the adapter,
 * so they follow the order in which rows are bound, not list order.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.widget.ItemKaiFuKaiCeFragmentLayout;

import java.util.ArrayList;
import java.util.List;

public class AdapterKaiFuKaiCeTodayAndTomorrow extends BaseRecyclerViewAdapter<KaiFuKaiCeBean> {
    /**
     * Passed to every row's setData; it stays null when the two-argument constructor is used.
     */
    private String sourceTag;


    public AdapterKaiFuKaiCeTodayAndTomorrow(Context context, ArrayList<KaiFuKaiCeBean> kaiFuKaiCeBeans) {
        super(context,kaiFuKaiCeBeans);
    }


    /**
     * Hour of the previously bound item, as parsed from the "HH" format (0–23); the start value of
     * -1 makes the first bound item always take the recording branch.
     */
    private int lastHour = -1;
    private List headerPositions = new ArrayList();

    class KaiFuKaiCe extends RecyclerView.ViewHolder {
        public KaiFuKaiCe(View view) {
            super(view);
            itemLayout = (ItemKaiFuKaiCeFragmentLayout) view;
        }

        ItemKaiFuKaiCeFragmentLayout itemLayout;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new KaiFuKaiCe(LayoutInflater.from(context).inflate(R.layout.item_adapter_kai_fu_kai_ce_today_and_tomorrow_view, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int viewType, int position, final KaiFuKaiCeBean bean) {
        KaiFuKaiCe viewHolder = (KaiFuKaiCe) holder;
        // A position is recorded when its hour is greater than lastHour, or when it was recorded
        // before, which adds it again. For example, hours 9, 9, 10 bound in order record positions
        // 0 and 2.
        if (lastHour >= Integer.parseInt(CommonHelper.formatTimeMoment(bean.kaifukaiceTime, "HH")) && !headerPositions.contains(position)) {
            viewHolder.itemLayout.setData(bean, sourceTag);
        } else {
            viewHolder.itemLayout.setData(bean, sourceTag);
            headerPositions.add(position);
        }
        lastHour = Integer.parseInt(CommonHelper.formatTimeMoment(bean.kaifukaiceTime, "HH"));
    }


    public void setTpye(int cuderTpye) {

    }

    public AdapterKaiFuKaiCeTodayAndTomorrow(Context context, ArrayList<KaiFuKaiCeBean> kaiFuKaiCeBeans, String sourceTag) {
        super(context,kaiFuKaiCeBeans);
        this.sourceTag = sourceTag;

    }
}
