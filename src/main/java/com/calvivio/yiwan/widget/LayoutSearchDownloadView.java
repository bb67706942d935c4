/*
 * A small bar with a search icon and a download-manager entry, both wired up in onFinishInflate.
 * Tapping the icon opens the search screen with an empty keyword and false as the flag. The
 * download button's own clicks are turned off, and the download manager is opened from the red
 * view's listener instead.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.view.DownloadManagerButton1;

/**
 * 带下载button的搜索按钮
 */
public class LayoutSearchDownloadView extends LinearLayout {

    private ImageView mIvSearch;
    private DownloadManagerButton1 mDownloadManagerButton1;

    /**
     * Builds no children; the views are looked up only in onFinishInflate, which runs when the bar
     * is inflated from a layout.
     */
    public LayoutSearchDownloadView(Context context) {
        super(context);
    }

    private View mView;

    public LayoutSearchDownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvSearch = (ImageView) findViewById(R.id.iv_search_main_download_view_search);
        mIvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startToSearchActivity(getContext(),"",false);
            }
        });
        mDownloadManagerButton1 = (DownloadManagerButton1) findViewById(R.id.btn_search_main_download_view_download);
        // With the button not clickable, the download manager opens only through mView's listener
        // below.
        mDownloadManagerButton1.setClickable(false);
        mView = findViewById(R.id.view_search_main_download_red_view);
        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startDownloadManagerActivity(getContext(),0,0,"","","","");
            }
        });
    }

    /**
     * Both setters use views found in onFinishInflate, so they need inflation to have finished
     * first.
     */
    public void setButtonDownloadImage(int imageResId){
        mDownloadManagerButton1.setButtonImageResId(imageResId);
    }

    public void setButtonSearchImage(int imageResId){
        mIvSearch.setImageResource(imageResId);
    }

}
