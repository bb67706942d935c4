/*
 * Lists service center entries, each with a logo, a title and a wrapping set of tag labels built
 * at bind time from the bean's strings. Tapping a tag or the row only records a click statistic
 * with the entry title and the tag text, which is empty for a row tap.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.ServiceCenterBean;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.WarpLinearLayout;

import java.util.ArrayList;

public class ServiceCenterAdapter extends BaseRecyclerViewAdapter<ServiceCenterBean> {

    /**
     * Computed once in the constructor as screen width minus 100 dp, and each tag gets half of it.
     * With a 1080 px screen and 100 dp at 300 px, this is 780, so each tag is 390 px wide.
     */
    private int itemWidth = 0;

    public ServiceCenterAdapter(Context context, ArrayList<ServiceCenterBean> list) {
        super(context, list);
        itemWidth = DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context,100);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ServiceCenterHolder(LayoutInflater.from(context).inflate(R.layout.list_servicecenter_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int viewType, final ServiceCenterBean bean) {
        ServiceCenterHolder serviceCenterHolder = (ServiceCenterHolder) holder;
        GlideImageLoadUtils.displayImage(context, bean.logo, serviceCenterHolder.logoView, GlideImageLoadUtils.getIconNormalOptions());
        serviceCenterHolder.titleView.setText(bean.title);
        // Clearing first stops a recycled holder from keeping or stacking the tags of earlier
        // items, also when this item has none.
        serviceCenterHolder.tagsLayout.removeAllViews();
        // An empty tag list leaves the cleared layout with no children.
        if (bean.strList.size()>0){
            for (int i = 0; i < bean.strList.size(); i++) {
                // Held in a final local so each click handler records its own tag.
                final String str = bean.strList.get(i);
                // Inflated without a parent, so the XML root's layout params are not applied; they
                // are set explicitly below.
                LinearLayout layoutItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_local_tag_layout, null, false);
                TextView tvItem = (TextView) layoutItem.findViewById(R.id.tv_local_tag_layout);
                // Each tag reads "·  " followed by its text.
                tvItem.setText("·  " + str);
                layoutItem.setLayoutParams(new LinearLayout.LayoutParams(itemWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
                tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticUtil.countServiceCenterClick(context, bean.title, str);

                    }
                });
                serviceCenterHolder.tagsLayout.addView(layoutItem);

            }
        }

        // The row click records the title with an empty tag text.
        serviceCenterHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.countServiceCenterClick(context, bean.title, "");
            }
        });
    }

    /**
     * Holds the root, logo, title and tag container of one entry.
     */
    private class ServiceCenterHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView titleView;
        View rootView;
        WarpLinearLayout tagsLayout;

        public ServiceCenterHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            logoView = (ImageView) itemView.findViewById(R.id.iv_service_item_logo);
            titleView = (TextView) itemView.findViewById(R.id.tv_service_item_title);
            tagsLayout = (WarpLinearLayout) itemView.findViewById(R.id.ll_tags_layout);
        }
    }
}
