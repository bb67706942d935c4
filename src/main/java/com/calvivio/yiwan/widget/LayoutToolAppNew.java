/*
 * A "new apps" strip with a "more" link and a container of game tiles. Tapping the link logs a
 * statistics event and opens the full new-apps screen. setDataBean rebuilds the container with one
 * inflated tile per game. Each tile carries its bean as the view tag, and tapping it opens that
 * game's detail screen.
 */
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
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.List;

public class LayoutToolAppNew extends LinearLayout{
    private TextView mMoreText;
    private LinearLayout mMoreLinearLayout;
    public LayoutToolAppNew(Context context) {
        super(context);
    }

    public LayoutToolAppNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutToolAppNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMoreText = (TextView) findViewById(R.id.more);
        mMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded before navigating, so every tap is counted even
                // if the activity start fails.
                StatisticUtil.generationAnalyse(getContext(), "ApplicationPage", "新鲜出炉-更多");
                ActivityUtils.startNewAppsActivity(getContext());
            }
        });
        mMoreLinearLayout = (LinearLayout) findViewById(R.id.more_linearlayout);
    }

    public void setDataBean(List<BaseGameInfoBean> baseGameInfoBeans){
        // A null list leaves the tiles from the previous bind in place. An empty list clears the
        // container and adds nothing.
        if(baseGameInfoBeans != null){
            mMoreLinearLayout.removeAllViews();
            for (BaseGameInfoBean bean : baseGameInfoBeans){
                // Inflated with this view as the parent only to resolve layout params.
                // attachToRoot is false, so the tile is added to mMoreLinearLayout below and not
                // to this view.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tools_app_new, this, false);
                GlideImageLoadUtils.displayImage(getContext(), bean.gameIconUrl, (ImageView) view.findViewById(R.id.icon), GlideImageLoadUtils.getIconNormalOptions());
                ((TextView)view.findViewById(R.id.name)).setText(bean.gameName);
                // The bean is kept as the tag, and the click handler reads it back from the
                // clicked view.
                view.setTag(bean);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startNormalGameDetailActivity(getContext(), (BaseGameInfoBean) v.getTag(), ((BaseGameInfoBean) v.getTag()).gameId);
                    }
                });
                mMoreLinearLayout.addView(view);
            }
        }
    }
}
