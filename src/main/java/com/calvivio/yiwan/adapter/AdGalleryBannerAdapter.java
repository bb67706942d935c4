/*
 * Gallery-style banner adapter for AdBean items, built on BaseGalleryBannerAdapter. Each item view
 * comes from yw_adapter_ad_item and is narrowed to 91% of the screen width in
 * returnItemLayoutView. setItemData fills it through a ViewHolder with the picture, aspect ratio,
 * badge and date, and a click that opens a page according to module. It also declares
 * OnImageDrawableSettingListener, which AdBannerCustomAdapter uses too, to report when an item's
 * image gets its drawable.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseGalleryBannerAdapter;
import com.calvivio.yiwan.bean.AdBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.RatioColorFilterImageView;
import com.calvivio.yiwan.view.RatioImageView;

import java.util.List;

/**
 * 广告轮播适配器
 */
public class AdGalleryBannerAdapter extends BaseGalleryBannerAdapter<AdBean> {

    private int ratioX;
    private int ratioY;

    private OnImageDrawableSettingListener imageDrawableListener;

    public AdGalleryBannerAdapter(Context context, List<AdBean> list) {
        super(context, list);
    }

    public AdGalleryBannerAdapter(Context context, List<AdBean> list, int ratioX, int ratioY) {
        super(context, list);
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.yw_adapter_ad_item;
    }

    @Override
    public View returnItemLayoutView(View itemLayoutView) {
        ViewGroup.LayoutParams lp = itemLayoutView.getLayoutParams();
        // The width is 91% of the screen, cut down to a whole number: a 1080-pixel screen gives
        // (int)(1080 × 0.91) = 982. The view must already have layout params, or setting the width
        // throws.
        lp.width = (int) ((double) DisplayUtils.screenWidth(context) * 0.91);
        itemLayoutView.setLayoutParams(lp);
        return super.returnItemLayoutView(itemLayoutView);
    }

    @Override
    public Object getViewHolder(View itemLayoutView) {
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void setItemData(final int position, final AdBean item, Object holder) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Unlike AdBannerCustomAdapter, no URL is remembered, so the image loads again on every
        // bind.
        GlideImageLoadUtils.displayImage(context, item.pic, viewHolder.ratioImage, GlideImageLoadUtils.getIconNormalOptions());
        // The ratio is set on every bind; it stays 0 and 0 when the two-argument constructor is
        // used.
        viewHolder.ratioImage.setRatioXAndY(ratioX, ratioY);
        if (item.module == 2) {//活动
            viewHolder.badgeImage.setVisibility(View.VISIBLE);
            viewHolder.badgeImage.setImageResource(R.drawable.yw_icon_home_activity_flag);
            String time = CommonHelper.formatTime(item.mTime, false);
            // substring(5, 10) keeps the characters at indexes 5 to 9 and throws if the formatted
            // time is shorter than 10 characters.
            viewHolder.dateText.setText(time.substring(5, 10));
        } else if (item.module == 4) {//专题
            viewHolder.badgeImage.setVisibility(View.VISIBLE);
            viewHolder.badgeImage.setImageResource(R.drawable.yw_icon_home_topoc_flag);
            String time = CommonHelper.formatTime(item.mTime, false);
            viewHolder.dateText.setText(time.substring(5, 10));
        } else {
            // Only the badge is hidden; dateText keeps its earlier text.
            viewHolder.badgeImage.setVisibility(View.GONE);
        }
        viewHolder.ratioImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The game detail call here also passes item.pic; unknown modules open nothing.
                switch (item.module) {
                    case 1:
                        ActivityUtils.startNormalGameDetailActivity(context, item.mBaseGameInfo, item.associatedId + "", item.pic);
                        break;
                    case 2:
                        ActivityUtils.startToActivityDetailsActivity(context, "" + item.associatedId, item.cat_id, item.content);
                        break;
                    case 4:
                        ActivityUtils.startSubjectContentActivity(context, item.mTitleName, "" + item.associatedId);
                        break;
                }
                // The statistic is recorded after the switch, so every click counts, whatever the
                // module, using the bare title with no type word.
                StatisticUtil.countAdShow(context, "轮播图", item.mTitleName);
            }
        });

        // Attached only when a listener is set at bind time; itemPosition holds this bind's
        // position, and the inner check covers a listener removed later.
        if (imageDrawableListener != null) {
            viewHolder.ratioImage.setOnImageDrawableSettingListener(new RatioImageView.OnImageDrawableSettingListener() {
                private int itemPosition = position;

                @Override
                public void onSettingDrawable(Drawable drawable) {
                    if (imageDrawableListener != null) {
                        imageDrawableListener.onSettingDrawable(drawable, itemPosition);
                    }
                }
            });
        }

    }

    @Override
    public int getCount() {
        // Same count rule as the other banner adapter: more than one item gives Integer.MAX_VALUE,
        // one gives 1, and none gives 0.
        int count = list.size();
        if (count > 1) {
            count = Integer.MAX_VALUE;
        } else if (list.isEmpty()) {
            count = 0;
        }
        return count;
    }

    /**
     * Holds the three child views, looked up once for each item layout; root is the item view
     * itself.
     */
    public class ViewHolder {
        public final View root;

        private RatioColorFilterImageView ratioImage;
        private ImageView badgeImage;
        private TextView dateText;

        public ViewHolder(View view) {
            root = view;
            ratioImage = (RatioColorFilterImageView) view.findViewById(R.id.iv_ad_view);
            badgeImage = view.findViewById(R.id.iv_ad_badge);
            dateText = view.findViewById(R.id.tv_ad_date);
        }

    }

    public void setOnImageDrawableSettingListener(OnImageDrawableSettingListener listener) {
        imageDrawableListener = listener;
    }

    /**
     * Receives the drawable set on a banner image together with that item's position.
     */
    public interface OnImageDrawableSettingListener {
        void onSettingDrawable(Drawable drawable, int position);
    }

}
