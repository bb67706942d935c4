/*
 * A download button variant that shows the mTextUse label wherever the parent would show "打开".
 * When setDownloadInfo receives no game bean, it shows that label at progress 0 in the OPEN
 * status. A click on that label starts the main activity. With no game info bean held, a click
 * opens coupon details for the bean from setDateBeans, or does nothing if none is set. Every other
 * click goes to the parent handler.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.CashCoupunBean;
import com.calvivio.yiwan.utils.ActivityUtils;

public class CashDownloadProgressButton extends DownloadProgressButton2
{
    private final String mTextUse = "使用";

    private CashCoupunBean mBean;

    public CashDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        if (getText().equals(mTextUse)) {
            ActivityUtils.startMainActivity(getContext());
        } else {
            // In this branch the click never reaches super.onClick; it ends at the return.
            if(mBaseGameInfoBean == null){
                if(mBean != null){
                    ActivityUtils.startCashCouponDetailsActivity(getContext(),mBean);
                }
                return;
            }
        }
        super.onClick(v);
    }

    public void setDateBeans(CashCoupunBean bean) {
        mBean = bean;
    }

    @Override
    public void setDownloadInfo(BaseGameInfoBean bean, String payType) {
        if (bean == null) {
            updateStatus(mTextUse, 0, OPEN);
        } else {
            super.setDownloadInfo(bean, payType);
        }
    }

    @Override
    protected void updateStatus(String text, int progress, int status) {
        if (text.equals("打开")) {
            text = mTextUse;
        }
        super.updateStatus(text, progress, status);
    }
}
