/*
 * Download button that opens the game detail page on click unless its label reads 打开 or 安装; for
 * those two labels the parent button's own click handling runs.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calvivio.yiwan.utils.ActivityUtils;

/**
 * 开服开测的小按钮
 *
 */
public class KaiKuKaiCeDownloadButton extends DownloadProgressButton2 {

    public KaiKuKaiCeDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    @Override
    public void onClick(View v) {
        if (!getText().equals("打开") && !getText().equals("安装")) {
            ActivityUtils.startNormalGameDetailActivity(getContext(), mBaseGameInfoBean, "");
        } else {
            super.onClick(v);
        }
    }
}
