/*
 * Renders community post summaries: title, trimmed content and up to three images in a row whose
 * widths depend on how many are shown. Rows are recycled, so each bind first resets the count
 * label and the image container before rebuilding them. Tapping a row opens the post detail for
 * its post_id and zone_id and then records a click statistic.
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
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.WrapCircleImageView;

import java.util.ArrayList;

public class GameActivityAdapter extends BaseRecyclerViewAdapter<MainCommunityBean> {
    public GameActivityAdapter(Context context, ArrayList<MainCommunityBean> beens) {
        super(context, beens);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ActivityView(LayoutInflater.from(context)
                .inflate(R.layout.item_community_home_layout, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int viewType, int position, final MainCommunityBean item) {
        ActivityView activityView = (ActivityView) holder;
        // Recycled holders may still hold images from an earlier post. Clearing and hiding first
        // keeps them from showing on a post with no images.
        activityView.imageCount.setVisibility(View.GONE);
        activityView.imageContainer.removeAllViews();
        activityView.imageContainer.setVisibility(View.GONE);
        activityView.title.setText(item.title);
        // trim and size are called directly on content and images, so both must be non-null.
        activityView.content.setText(item.content.trim());
        if (item.images.size() > 0) {
            activityView.imageContainer.setVisibility(View.VISIBLE);
            // At most three thumbnails are shown. With more images, the label shows the total: for
            // example, 5 images give 3 thumbnails and "共 5 张".
            int showCount = item.images.size() > 3 ? 3 : item.images.size();
            if (item.images.size() > 3) {
                activityView.imageCount.setVisibility(View.VISIBLE);
                activityView.imageCount.setText("共 " + item.images.size() + " 张");
            }
            for (int i = 0; i < showCount; i++) {
                int pW = 0;
                WrapCircleImageView imageView = new WrapCircleImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Each width is the screen width minus a dp margin that grows by 10 per image (40,
                // 50, 60), divided by the count. The aspect ratios are 2:1, 4:3 and 1:1. For
                // example, on a 1080 px screen where 60 dp converts to 180 px, three images get
                // (1080 - 180) / 3 = 300 px each.
                switch (showCount) {
                    case 1:
                        pW = DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 40);
                        imageView.setRatioXAndY(2, 1);
                        break;
                    case 2:
                        pW = (DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 50)) / showCount;
                        imageView.setRatioXAndY(4, 3);
                        break;
                    case 3:
                        pW = (DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 60)) / showCount;
                        imageView.setRatioXAndY(1, 1);
                        break;
                    default:
                        break;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pW, ViewGroup.LayoutParams.MATCH_PARENT);
                // A 10 dp gap goes after every image except the last, matching the extra 10 dp
                // subtracted for each added image.
                layoutParams.rightMargin = showCount == 1 || i == showCount - 1 ? 0 : DisplayUtils.dip2px(context, 10);
                imageView.setLayoutParams(layoutParams);
                GlideImageLoadUtils.displayImage(context, item.images.get(i), imageView, GlideImageLoadUtils.getIconNormalOptions());
                activityView.imageContainer.addView(imageView);
            }
        }
        activityView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startDetailPostActivity(context, item.post_id, item.zone_id);
                // The click statistic is recorded after the detail screen is started.
                StatisticUtil.countCommunityHomeClick(context, "帖子概要","");
            }
        });
    }

    class ActivityView extends RecyclerView.ViewHolder {
        TextView title;
        TextView imageCount;
        TextView content;
        LinearLayout imageContainer;

        public ActivityView(View itemView) {
            super(itemView);
            this.content = (TextView) itemView.findViewById(R.id.community_home_item_content);
            this.imageContainer = (LinearLayout) itemView.findViewById(R.id.community_home_item_img_container);
            this.title = (TextView) itemView.findViewById(R.id.community_home_item_title);
            this.imageCount = (TextView) itemView.findViewById(R.id.community_home_item_count);
        }
    }
}
