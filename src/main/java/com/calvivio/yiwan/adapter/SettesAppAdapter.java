/*
 * Lists sets, each row showing a logo loaded through GlideImageLoadUtils and a title. Tapping a
 * row opens the set detail with that set's title and id.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.SettesBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.WrapCircleImageView;

import java.util.ArrayList;

public class SettesAppAdapter extends BaseRecyclerViewAdapter<SettesBean> {

    public SettesAppAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new SettesHolder(LayoutInflater.from(context).inflate(R.layout.layout_setlist_item_layout, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int viewType, final SettesBean bean) {
        // Logo, title and listener are set on every bind, so a recycled row does not keep another
        // set's values.
        GlideImageLoadUtils.displayImage(context, bean.logo, ((SettesHolder) holder).logoView, GlideImageLoadUtils.getIconNormalOptions());
        ((SettesHolder) holder).titleView.setText(bean.title);
        ((SettesHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final bean ties the handler to this row's title and id; each bind replaces
                // the listener.
                ActivityUtils.startSetsDetailActivity(context, bean.title, bean.id);
            }
        });
    }

    /**
     * Holds the round logo view and title of one set row.
     */
    public class SettesHolder extends RecyclerView.ViewHolder {
        private WrapCircleImageView logoView;
        private TextView titleView;

        public SettesHolder(@NonNull View itemView) {
            super(itemView);
            logoView = (WrapCircleImageView) itemView.findViewById(R.id.iv_item_settes_logo);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_settes_title);
        }
    }
}
