/*
 * Shows help-center entries as title and content text, one row per HelpCenterInfoBean. Every row's
 * divider is shown except on the first row, so the list starts without a leading line.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.HelpCenterInfoBean;

import java.util.ArrayList;

public class HelpCenterInfoAdapter extends BaseRecyclerViewAdapter<HelpCenterInfoBean> {

    public HelpCenterInfoAdapter(Context context, ArrayList<HelpCenterInfoBean> beens) {
        super(context, beens);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new HelpCenterInfoHolder(LayoutInflater.from(context).inflate(R.layout.layout_help_center_info_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int viewType, int position, HelpCenterInfoBean bean) {
        HelpCenterInfoHolder infoHolder = (HelpCenterInfoHolder) holder;
        // Visibility is set both ways because holders are recycled. A holder first bound at
        // position 0 and later reused at position 3 must show its divider again.
        infoHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        infoHolder.title.setText(bean.title);
        infoHolder.content.setText(bean.content);
    }


    /**
     * View lookups happen once per inflated row here, and binds reuse the cached fields.
     */
    private class HelpCenterInfoHolder extends RecyclerView.ViewHolder {
        View rootView, divider;
        TextView title, content;

        public HelpCenterInfoHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            divider = itemView.findViewById(R.id.help_center_info_divider);
            title = (TextView) itemView.findViewById(R.id.help_center_info_title);
            content = (TextView) itemView.findViewById(R.id.help_center_info_content);
        }
    }

}
