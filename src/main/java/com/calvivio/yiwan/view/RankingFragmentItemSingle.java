/*
 * One game entry of a download ranking. onFinishInflate finds the icon, name and download button
 * and styles the button's colors. setData binds a game to all three and makes the whole row open
 * the game's detail page.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

/**
 * 下载榜的View
 */
public class RankingFragmentItemSingle extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {

    private WrapCircleImageView mIcon;
    private TextView mName;

    private DownloadProgressButton2 mDownButton;

    public RankingFragmentItemSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the name and button references; the icon reference stays.
     */
    @Override
    public void onActivityDestory() {
        mName = null;
        mDownButton = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mIcon = findViewById(R.id.img_rankingFragmentItemSingle_icon);
        mName = findViewById(R.id.tv_rankingFragmentItemSingle_gamename);
        mDownButton = findViewById(R.id.downloadButton_rankingFragment);
        // The button colors come from resources, so they are set once at inflation rather than on
        // each bind.
        mDownButton.setBgColor(getContext().getResources().getColor(R.color.download_progress_button1_color_7c));
        mDownButton.setGradientProgressColorByDefault();
        mDownButton.setOpenTextColor(
                getContext().getResources().getColor(R.color.my_money_info_activity_text_color));
        mDownButton.setIdleTextColor(
                getContext().getResources().getColor(R.color.my_money_info_activity_text_color));
    }

    public void setData(final BaseGameInfoBean bean, String from) {
        mName.setText(bean.gameName);
        GlideImageLoadUtils.displayImage(getContext(), bean.gameIconUrl, mIcon, GlideImageLoadUtils.getIconNormalOptions());
        // The source label is passed on unchanged, except that 搜索-严选单品 becomes 搜索主页; a null from
        // throws here.
        mDownButton.setDownloadInfo(bean, (from.equals("搜索-严选单品")) ? "搜索主页" : from);
        // Each call replaces the row's click listener, so a row that is bound again opens the
        // newest game.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    return;
                }
                ActivityUtils.startNormalGameDetailActivity(getContext(), bean, "");
            }
        });
    }
}
