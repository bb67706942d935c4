/*
 * Builds a horizontal strip of subject cover images entirely in code: each holder creates a white
 * RelativeLayout holding a WrapCircleImageView 144dp wide with ratio 288 by 140 and radius 3.
 * Binding loads the cover picture and sets margins by data position, and a tap opens the subject
 * content page with the item's title and id and records a statistic.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.WrapCircleImageView;

import java.util.ArrayList;

public class AdapterSubjectListHorizontal extends BaseRecyclerViewAdapter<ActivityBean> {


    public AdapterSubjectListHorizontal(Context context, ArrayList<ActivityBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // No layout is inflated and the RelativeLayout gets no layout params here, so RecyclerView
        // applies its defaults.
        return new ActivityView(new RelativeLayout(context));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int dataPosition, final ActivityBean data) {
        ActivityView activityView = (ActivityView) holder;
        GlideImageLoadUtils.displayImage(context, data.pic, activityView.coverImage, GlideImageLoadUtils.getIconNormalOptions());

        // Item 0 gets 15dp on both sides and every other item 15dp on the right only, so the strip
        // starts 15dp in and every gap is 15dp; both branches set all four margins because holders
        // are recycled between positions.
        if (dataPosition == 0) {

            // The cast holds because the holder added the image with RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activityView.coverImage.getLayoutParams();
            layoutParams.setMargins(DisplayUtils.dip2px(context, 15.0F), 0, DisplayUtils.dip2px(context, 15.0F), 0);
            activityView.coverImage.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activityView.coverImage.getLayoutParams();
            layoutParams.setMargins(0, 0, DisplayUtils.dip2px(context, 15.0F), 0);
            activityView.coverImage.setLayoutParams(layoutParams);
        }

        activityView.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startSubjectContentActivity(context, data.title, data.id);
                StatisticUtil.countActivityFragmentClick(context, "专题类型");
            }
        });
    }

    class ActivityView extends RecyclerView.ViewHolder {
        RelativeLayout root;
        WrapCircleImageView coverImage;

        public ActivityView(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView;
            root.setBackgroundColor(Color.WHITE);
            coverImage = new WrapCircleImageView(context);
            // The ratio pairs with the fixed 144dp width set below.
            coverImage.setRatioXAndY(288,140);
            coverImage.setRadius(3);
            coverImage.setBackgroundResource(R.drawable.ic_adapter_subject_list_horizontal_cover_image_303);
            final int paddingRight = DisplayUtils.dip2px(context, 15.0F);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(context, 144.0F), RecyclerView.LayoutParams.WRAP_CONTENT);
            // This right margin matches the non-first case and is rewritten on every bind anyway.
            layoutParams.setMargins(0, 0, paddingRight, 0);
            root.addView(coverImage, layoutParams);
        }
    }
}
