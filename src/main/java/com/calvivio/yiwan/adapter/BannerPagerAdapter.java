/*
 * Banner pager adapter over BaseBannerAdapter that passes its constructor arguments straight
 * through and exposes releaseRes under the name release.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;

import com.calvivio.yiwan.adapter.base.BaseBannerAdapter;

import java.util.List;

/**
 * 轮播图 ViewPager 适配器：无限循环与图片比例由 BaseBannerAdapter 处理，
 * 子类只需实现 setImageViewData 绑定一张图。
 */
public abstract class BannerPagerAdapter<T> extends BaseBannerAdapter<T> {

    /**
     * ratioX and ratioY go unchanged to BaseBannerAdapter.
     */
    public BannerPagerAdapter(Context context, List<T> beanList, int ratioX, int ratioY) {
        super(context, beanList, ratioX, ratioY);
    }

    /**
     * 页面销毁时释放图片控件与数据，之后不可再使用
     */
    public void release() {
        releaseRes();
    }
}
