package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.view.View;

import com.calvivio.yiwan.utils.ActivityUtils;

/**
 * Tells the user that a feature needs a bound phone (the message says which) and offers to go to
 * the personal info page, where the phone is bound.
 */
public class AlertCheckPhone extends BaseDialog {

    public AlertCheckPhone(Context context, String message) {
        super(context, message);
    }

    @Override
    protected void initCenterView(View centerView) {
        super.initCenterView(centerView);
        setTitleText("提示");
        setCancelText("取消");
        setConfirmText("去绑定");
    }

    @Override
    protected void onClickConfirmBtn() {
        ActivityUtils.startToPersonalInfoActivity(getContext());
        dismiss();
    }

    @Override
    protected void release() {
    }
}
