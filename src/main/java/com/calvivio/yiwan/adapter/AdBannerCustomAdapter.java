/*
 * ViewPager adapter for an ad banner of AdBean items. newView inflates a page and sets its image's
 * aspect ratio. setImageViewData binds the picture, a badge and date for activity or topic items,
 * and a click that opens a game, activity or topic page according to module. getCount makes a list
 * of more than one item look endless. An optional listener set with
 * setOnImageDrawableSettingListener hears the page position whenever that page's image gets its
 * drawable; its interface is the one declared in AdGalleryBannerAdapter.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.AbstractViewPagerAdapter;
import com.calvivio.yiwan.bean.AdBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.RatioColorFilterImageView;
import com.calvivio.yiwan.view.RatioImageView;

import java.util.List;

public class AdBannerCustomAdapter extends AbstractViewPagerAdapter<AdBean> {

    /**
     * Ratio applied to each page's image in newView; both stay 0 when the two-argument constructor
     * is used.
     */
    private int ratioX;
    private int ratioY;

    private AdGalleryBannerAdapter.OnImageDrawableSettingListener imageDrawableListener;

    public AdBannerCustomAdapter(Context context, List<AdBean> list) {
        super(context, list);
    }

    public AdBannerCustomAdapter(Context context, List<AdBean> list, int ratioX, int ratioY) {
        super(context, list);
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    @Override
    public View newView(Context context, int index) {
        View view = View.inflate(context, R.layout.yw_adapter_ad_item, null);
        RatioColorFilterImageView pic = (RatioColorFilterImageView) view.findViewById(R.id.iv_ad_view);
        pic.setRatioXAndY(ratioX, ratioY);
        return view;
    }

    @Override
    public void setImageViewData(View view, final AdBean item, final int position) {
        ImageView badgeImage = view.findViewById(R.id.iv_ad_badge);
        TextView dateText = view.findViewById(R.id.tv_ad_date);
        RatioColorFilterImageView pic = (RatioColorFilterImageView) view.findViewById(R.id.iv_ad_view);
        // pic.mUrl remembers the URL last loaded into this view, so binding the same picture again
        // skips the reload and also skips the badge and date update, which change only when the
        // URL changes.
        if (TextUtils.isEmpty(pic.mUrl) || !pic.mUrl.equals(item.pic)) {
            GlideImageLoadUtils.displayImage(context, item.pic, pic, GlideImageLoadUtils.getIconNormalOptions());
            pic.mUrl = item.pic;

            if (item.module == 2) {//活动
                badgeImage.setVisibility(View.VISIBLE);
                badgeImage.setImageResource(R.drawable.yw_icon_home_activity_flag);
                String time = CommonHelper.formatTime(item.mTime, false);
                // substring(5, 10) keeps the five characters at indexes 5 to 9 and throws if
                // formatTime returns fewer than 10 characters.
                dateText.setText(time.substring(5, 10));
            } else if (item.module == 4) {//专题
                badgeImage.setVisibility(View.VISIBLE);
                badgeImage.setImageResource(R.drawable.yw_icon_home_topoc_flag);
                String time = CommonHelper.formatTime(item.mTime, false);
                dateText.setText(time.substring(5, 10));
            } else {
                // For other modules only the badge is hidden; dateText keeps whatever text it
                // already had.
                badgeImage.setVisibility(View.GONE);
            }

        }

        // The click listener is set on every bind, even when the image load was skipped, so it
        // always holds the current item.
        pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Modules 1, 2 and 4 open a game detail, activity detail or topic page, and each
                // records a statistic whose label puts a type word before the title; any other
                // module does nothing and records nothing.
                switch (item.module) {
                    case 1:
                        ActivityUtils.startNormalGameDetailActivity(context, item.mBaseGameInfo, item.associatedId + "");
                        StatisticUtil.countAdShow(context, "轮播图", "游戏" + item.mTitleName);
                        break;
                    case 2:
                        ActivityUtils.startToActivityDetailsActivity(context, "" + item.associatedId, item.cat_id, item.content);
                        StatisticUtil.countAdShow(context, "轮播图", "活动" + item.mTitleName);
                        break;
                    case 4:
                        ActivityUtils.startSubjectContentActivity(context, item.mTitleName, "" + item.associatedId);
                        StatisticUtil.countAdShow(context, "轮播图", "专题" + item.mTitleName);
                        break;
                }
            }
        });

        // The drawable callback is attached only if a listener exists at bind time; itemPosition
        // keeps this bind's position for the callback, and the inner check covers a listener
        // removed later.
        if (imageDrawableListener != null) {
            pic.setOnImageDrawableSettingListener(new RatioImageView.OnImageDrawableSettingListener() {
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
        // More than one item reports Integer.MAX_VALUE pages so the banner can scroll on and on;
        // one item gives 1 and an empty list gives 0.
        int count = list.size();
        if (count > 1) {
            count = Integer.MAX_VALUE;
        } else if (list.isEmpty()) {
            count = 0;
        }
        return count;
    }


    public void setOnImageDrawableSettingListener(AdGalleryBannerAdapter.OnImageDrawableSettingListener listener) {
        imageDrawableListener = listener;
    }

}
