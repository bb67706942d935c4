/*
 * Horizontal strip of game screenshots inside a scroll view. onFinishInflate finds the
 * LinearLayout container and creates the URL list. setImageList copies the URLs, rebuilds one
 * gallery item per URL, and can attach a video to the first item. Tapping an item opens the
 * full-size browser over the whole list and records a statistic.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.ArrayList;

/**
 * 描  述：游戏详情的游戏画廊
 */
public class GalleryLayout extends HorizontalScrollView implements ExitActivityObserver.ExitActivityObserverAction {
    /** 填充所有的游戏画廊图片 **/
    private LinearLayout mViewPager;
    /**
     * Holds its own copy of the URLs, so later changes to the caller's list are not seen.
     */
    private ArrayList<String> mBeans;

    public GalleryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    private void initView(View view) {
        mViewPager = (LinearLayout) view.findViewById(R.id.viewpager_game_detailed_gallery);
        mBeans = new ArrayList<>();
    }

    @Override
    public void onActivityDestory() {
        if(mBeans != null){
            mBeans.clear();
            mBeans = null;
        }

        if(mViewPager != null){
            mViewPager.removeAllViews();
            mViewPager = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(this);
    }

    // 设置画廊数据
    public void setImageList(final ArrayList<String> list, String gallery_video) {
        // Must run between onFinishInflate and onActivityDestory, which create and null both
        // fields; a null list keeps the current images.
        if (list == null) {
            return;
        }
        mBeans.clear();
        mBeans.addAll(list);
        // Removing old children first makes repeat calls replace the strip instead of appending to
        // it.
        mViewPager.removeAllViews();
        for (int i = 0; i < mBeans.size(); i++) {
            final LayoutGameGalleryItem layoutGameGalleryItem = (LayoutGameGalleryItem) LayoutInflaterUtils.inflateView(getContext(), R.layout.layout_game_gallery_item);
            // The click reads mBeans at tap time and passes the full list together with this
            // item's URL.
            layoutGameGalleryItem.setImageUrl(mBeans.get(i), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展示大图
                    ActivityUtils.startBigImageBrowseActivity(getContext(), mBeans, layoutGameGalleryItem.getImageUrl());
                    StatisticUtil.countGameDetailClick(getContext(),"点开大图","");
                }
            });
            // Only the first item can carry the video, and only when gallery_video is non-empty.
            if (i == 0) {
                if(!TextUtils.isEmpty(gallery_video)){
                    layoutGameGalleryItem.setVideoUrl(gallery_video);
                }
            }
            mViewPager.addView(layoutGameGalleryItem);
        }
    }
}
