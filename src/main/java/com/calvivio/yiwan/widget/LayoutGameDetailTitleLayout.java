/*
 * Handles the title bar of the game detail screen: back finishes the hosting activity, the
 * download manager button opens the download manager and the search button opens search, the last
 * two each counted through StatisticUtil. Two methods switch between a white bar with dark icons
 * and a transparent bar with white icons; both need the children found in onFinishInflate.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.DownloadManagerButton1;

/**
 * <游戏详情页标题布局>
 *
 */
public class LayoutGameDetailTitleLayout extends LinearLayout implements View.OnClickListener {

    private ImageView mBackImage;
    private ImageView mSearchImage;
    private DownloadManagerButton1 mBtnDownloadManager;

    private TextView mTvTitle;

    public LayoutGameDetailTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                ((Activity) getContext()).finish();
                break;
            case R.id.header_right_button:
                // Opens the download manager with zero and empty values for every extra argument.
                ActivityUtils.startDownloadManagerActivity(getContext(), 0, 0, "", "", "", "");
                StatisticUtil.countGameDetailClick(getContext(), "下载管理按钮", "");
                break;
            case R.id.header_search_btn:
                // Search opens with an empty query and the flag set to false.
                ActivityUtils.startToSearchActivity(getContext(), "", false);
                StatisticUtil.countGameDetailClick(getContext(), "搜索按钮","");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackImage = (ImageView) findViewById(R.id.back_img);
        mSearchImage = (ImageView) findViewById(R.id.header_search_btn);
        mTvTitle = (TextView) findViewById(R.id.titlte_tv);
        mBtnDownloadManager = (DownloadManagerButton1) findViewById(R.id.header_right_button);

        // The title view gets no listener; only back, search and the download manager respond to
        // clicks.
        mBackImage.setOnClickListener(this);
        mSearchImage.setOnClickListener(this);
        mBtnDownloadManager.setOnClickListener(this);
    }

    /**
     * 设置actionbar位置为白色背景，黑色按钮
     */
    public void setActionBarLayoutWhiteAndBlackBtn() {
        // Background and all three icons change together so the icons stay readable against the
        // new background.
        this.setBackgroundColor(Color.WHITE);
        mSearchImage.setImageResource(R.drawable.common_search_black_img);
        mBtnDownloadManager.setButtonImageResId(R.drawable.common_manager_img);
        mBackImage.setImageResource(R.drawable.common_back_black_img);
    }

    /**
     * 设置actionbar位置为透明背景，白色按钮
     */
    public void setActionBarLayoutTransparentAndWhiteBtn() {
        // Mirror of the white style: a transparent background with white icons, including a
        // game-detail variant of the download manager image.
        this.setBackgroundColor(Color.TRANSPARENT);
        mSearchImage.setImageResource(R.drawable.common_search_white_img);
        mBtnDownloadManager.setButtonImageResId(R.drawable.common_manager_game_detail_img);
        mBackImage.setImageResource(R.drawable.common_back_white_img);
    }
}
