package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.MainCommunityHeaderBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.WarpLinearLayout;

import java.util.ArrayList;

/**
 * Hot community zones laid out as fixed-width tiles, two per row, plus a "more" link.
 */
public class LayoutMainCommunityHeader extends LinearLayout implements View.OnClickListener, ExitActivityObserver.ExitActivityObserverAction {


    private int mTabWitdh;
    private WarpLinearLayout mWarpLinearLayout;
    private TextView mTvMore;
    private Context mContext;

    public LayoutMainCommunityHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Each tile is half of the screen width minus 40dp. For example, a 1080px screen at
        // density 3 gives (1080 - 120) / 2 = 480px.
        mTabWitdh = (DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 40)) / 2;
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    /**
     * 精品
     */
    private View viewHotData(final MainCommunityHeaderBean bean) {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_maincommunity_find_header_good, this, false);
        ImageView view_icon_hot = contentView.findViewById(R.id.header_img);
        GlideImageLoadUtils.displayImage(getContext(), bean.logo, view_icon_hot, GlideImageLoadUtils.getIconNormalOptions());
        ((TextView) contentView.findViewById(R.id.header_txt)).setText(bean.title);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Static fields on LayoutCommunityTitle are set before the detail activity starts,
                // so it can read the "-1" type and this zone's title.
                LayoutCommunityTitle.ZONE_CUREENT_TYPE = "-1";
                LayoutCommunityTitle.ZONE_CUREENT_TITLE = bean.title;
                ActivityUtils.startDetailCommunityActivity(mContext, bean.zone_id);
                StatisticUtil.countCommunityHomeClick(mContext, bean.title, "");
            }
        });
        // Replaces the params produced by inflate so every tile gets the same fixed width.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(mTabWitdh, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        return contentView;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWarpLinearLayout = findViewById(R.id.warpLinearLayout);
        mTvMore = findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
    }

    public void setData(ArrayList<MainCommunityHeaderBean> mResultList) {

        // Data passed before inflation finishes is dropped. mResultList must not be null.
        if (mWarpLinearLayout != null) {
            // Cleared first so that repeated calls replace the tiles instead of appending to them.
            mWarpLinearLayout.removeAllViews();
            if (mResultList.size() > 0) {
                for (int i = 0; i < mResultList.size(); i++) {
                    mWarpLinearLayout.addView(viewHotData(mResultList.get(i)));
                }
            }
        }

    }

    @Override
    public void onActivityDestory() {
        ExitActivityObserver.getInst().removeExitActivityObserverAction(mContext, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {
            ActivityUtils.startMoreCommunityActivity(getContext());
            StatisticUtil.countCommunityHomeClick(mContext, "热门专区-更多", "");
        }
    }
}
