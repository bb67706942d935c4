/*
 * Dialog with two tappable options, change and unbind. A tap reports "4" or "3" to
 * OnClickChooseListener and then dismisses the dialog. BaseDialog's bottom bar is hidden, so the
 * confirm callback is left empty.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 选择解绑或更换的对话框
 */

public class AlertDialogChooseChangeOrUnbind extends BaseDialog implements View.OnClickListener {


    /**
     * String codes handed to the listener; callers compare the received value against these
     * constants.
     */
    public static final String CHANGE = "4";//更换绑定
    public static final String UNBIND = "3";//解除绑定
    private OnClickChooseListener listener;
    private LinearLayout changeOption;
    private LinearLayout unbindOption;

    public AlertDialogChooseChangeOrUnbind(Context context, OnClickChooseListener listener) {
        super(context, "");
        this.listener = listener;
    }



    @Override
    protected int centerViewId() {
        return R.layout.alertdialog_choose_change_unbind;
    }

    @Override
    protected void initCenterView(View v) {

        setTitleText("解绑或更换");
        // Hides the bottom bar because each option acts on tap, with no separate confirm step.
        mBottom.setVisibility(View.GONE);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 宽使用屏幕宽度的75%
        double width = (DisplayUtils.screenWidth(getContext()) * 0.75);
        // Width is 75% of screen width, truncated: a 720-pixel screen gives 540.
        layoutParams.width = (int) width;

        window.setAttributes(layoutParams);

        changeOption = (LinearLayout) v.findViewById(R.id.ll_change);
        unbindOption = (LinearLayout) v.findViewById(R.id.ll_unbind);
        changeOption.setOnClickListener(this);
        unbindOption.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss, so it runs while the dialog is still showing;
        // with no listener, a tap only dismisses.
        switch (v.getId()) {
            case R.id.ll_change:
                if (listener != null) {
                    listener.onClickChooseListener(CHANGE);
                }
                dismiss();//4 更换
                break;
            case R.id.ll_unbind:
                if (listener != null) {
                    listener.onClickChooseListener(UNBIND);
                }
                dismiss();//3 解除
                break;
            default:
                break;

        }
    }

    @Override
    protected void onClickConfirmBtn() {

    }


    @Override
    protected void release() {
        // Detaches the click listeners and empties both option layouts, then drops the listener
        // reference.
        if (changeOption != null) {
            changeOption.setOnClickListener(null);
            changeOption.removeAllViews();
            changeOption = null;

        }
        if (unbindOption != null) {
            unbindOption.setOnClickListener(null);
            unbindOption.removeAllViews();
            unbindOption = null;
        }

        listener = null;
    }

    public interface OnClickChooseListener {
        void onClickChooseListener(String modifyType);
        //3:解绑，4:更换
    }
}
