/*
 * Gallery-style banner of AdBean items for the game-detail header. Each adapter it builds receives
 * the image-drawable listener stored at that moment.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calvivio.yiwan.adapter.AdGalleryBannerAdapter;
import com.calvivio.yiwan.adapter.base.BaseGalleryBannerAdapter;
import com.calvivio.yiwan.bean.AdBean;
import com.calvivio.yiwan.widget.base.BaseGalleryLayout;

import java.util.ArrayList;

/**
 * 游戏详情 头部图片
 * 
 */
public class AdGalleryBannerLayout extends BaseGalleryLayout<AdBean>
{
    private AdGalleryBannerAdapter.OnImageDrawableSettingListener mOnImageDrawableSettingListener;

    public AdGalleryBannerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public BaseGalleryBannerAdapter getBannerAdapter(Context context, ArrayList<AdBean> mlist, int imagewidth, int imageheight)
    {
        AdGalleryBannerAdapter galleryBannerAdapter = new AdGalleryBannerAdapter(context, mlist, imagewidth, imageheight);
        // The listener field is read when the adapter is built. An adapter created before
        // setOnImageDrawableSettingListener is called keeps the earlier value.
        galleryBannerAdapter.setOnImageDrawableSettingListener(mOnImageDrawableSettingListener);
        return galleryBannerAdapter;
    }

    public void setOnImageDrawableSettingListener(AdGalleryBannerAdapter.OnImageDrawableSettingListener onImageDrawableSettingListener)
    {
        this.mOnImageDrawableSettingListener = onImageDrawableSettingListener;
    }
}
