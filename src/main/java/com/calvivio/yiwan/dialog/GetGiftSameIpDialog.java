/*
 * A BaseDialog titled 友情提醒 that shows the given warning text about claiming gifts from the same
 * IP. The window is 75% of the screen width, and confirm only closes the dialog.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 同IP领取礼包提醒
 */
public class GetGiftSameIpDialog extends BaseDialog {
    public GetGiftSameIpDialog(Context context, String content) {
        super(context, content);
    }


    @Override
    protected void initCenterView(View centerView) {
        super.initCenterView(centerView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (DisplayUtils.screenWidth(getContext()) * 0.75);
        getWindow().setAttributes(layoutParams);

        setTitleText("友情提醒");
    }

    @Override
    protected void release() {
    }

    @Override
    protected void onClickConfirmBtn() {
        // Replaces the base confirm handling entirely, so confirming just closes the dialog.
        this.dismiss();
    }
}
