/*
 * Lists new apps, each bound into a LayoutToolAppSetsSubItem with its description hidden. Tapping
 * an app opens its normal game detail screen.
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
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.widget.LayoutToolAppSetsSubItem;

import java.util.ArrayList;

public class NewAppsAdapter extends BaseRecyclerViewAdapter<BaseGameInfoBean> {

    public NewAppsAdapter(Context context, ArrayList<BaseGameInfoBean> items) {
        super(context, items);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new NewAppsHolder(LayoutInflater.from(context).inflate(R.layout.item_new_apps, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holde, int position, int dataPosition, BaseGameInfoBean bean) {
        NewAppsHolder holder = (NewAppsHolder) holde;

        // The description is hidden on every bind, right after the data is set.
        holder.appView.setDataBean(bean, true);
        holder.appView.setDesGone();
        holder.appView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read back from the clicked view, not from the bean captured at bind
                // time, so the click uses whatever data the view holds at that moment.
                LayoutToolAppSetsSubItem layout = (LayoutToolAppSetsSubItem) v;
                ActivityUtils.startNormalGameDetailActivity(context, layout.getBaseGameInfoBean(), layout.getBaseGameInfoBean().gameId);
            }
        });
    }

    public class NewAppsHolder extends RecyclerView.ViewHolder {

        LayoutToolAppSetsSubItem appView;

        public NewAppsHolder(@NonNull View itemView) {
            super(itemView);

            // The item layout's root must be a LayoutToolAppSetsSubItem, or this cast throws.
            appView = (LayoutToolAppSetsSubItem) itemView;
        }
    }
}
