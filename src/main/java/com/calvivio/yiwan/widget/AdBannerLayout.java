/*
 * Banner of AdBean items; its only change to the base banner is to build an AdBannerCustomAdapter
 * with the requested image size.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calvivio.yiwan.adapter.AdBannerCustomAdapter;
import com.calvivio.yiwan.bean.AdBean;
import com.calvivio.yiwan.widget.base.BaseBannerLayout;

import java.util.ArrayList;

public class AdBannerLayout extends BaseBannerLayout<AdBean>
{

    public AdBannerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public AdBannerCustomAdapter getBannerAdapter(Context context, ArrayList<AdBean> list, int imagewidth, int imageheight)
    {
        return new AdBannerCustomAdapter(context, list, imagewidth, imageheight);
    }

}
