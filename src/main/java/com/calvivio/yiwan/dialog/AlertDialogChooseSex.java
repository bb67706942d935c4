/*
 * Sex picker dialog. Tapping an option marks it selected and reports PersonalInfoActivity.SEX_MAN
 * or SEX_WOMAN to the listener without closing the dialog. setCurrentChoose preselects an option
 * and needs initCenterView to have found both views first.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.PersonalInfoActivity;
import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 性别选择Dialog
 */

public class AlertDialogChooseSex extends BaseDialog implements View.OnClickListener {


    private OnClickChooseListener listener;


    private LinearLayout maleOption;
    private LinearLayout femaleOption;


    public AlertDialogChooseSex(Context context,OnClickChooseListener listener) {
        super(context, "");
        this.listener = listener;

    }

    /**
     * Any value other than "男", including null or an empty string, selects the female option.
     */
    public void setCurrentChoose(String sex){
        if ("男".equals(sex)){
            selectMale();
        }else {
            selectFemale();
        }
    }

    /**
     * Sets both options on every call so that only one of them is ever in the selected state.
     */
    private void selectMale(){
        maleOption.setSelected(true);
        femaleOption.setSelected(false);
    }
    private void selectFemale(){
        maleOption.setSelected(false);
        femaleOption.setSelected(true);
    }

    @Override
    protected int centerViewId() {
        return R.layout.alertdialog_choose_sex;
    }

    @Override
    protected void initCenterView(View v) {

        setTitleText("性别选择");
        // Each tap reports right away, so the bottom bar is hidden and onClickConfirmBtn stays
        // empty.
        mBottom.setVisibility(View.GONE);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 宽使用屏幕宽度的75%
        double width = (DisplayUtils.screenWidth(getContext()) * 0.75);
        layoutParams.width = (int) width;

        // Width is 75% of screen width, truncated to int: 1080 pixels gives 810.
        window.setAttributes(layoutParams);

        maleOption = (LinearLayout) v.findViewById(R.id.ll_male);
        femaleOption = (LinearLayout) v.findViewById(R.id.ll_female);




        maleOption.setOnClickListener(this);
        femaleOption.setOnClickListener(this);

    }

    @Override
    protected void onClickConfirmBtn() {

    }

    @Override
    public void onClick(View v) {
        // Updates the selection before the listener runs; the dialog stays open, so dismissing it
        // is up to the caller.
        switch (v.getId()) {
            case R.id.ll_male:
                selectMale();
                if (listener != null) {
                    listener.onClickChooseListener(PersonalInfoActivity.SEX_MAN);
                }

                break;
            case R.id.ll_female:
                selectFemale();
                if (listener != null) {
                    listener.onClickChooseListener(PersonalInfoActivity.SEX_WOMAN);
                }
                break;

        }
    }

    @Override
    protected void release() {

        // Drops only the two views; the listener stays set.
        maleOption = null;
        femaleOption = null;


    }

    public interface OnClickChooseListener {
        void onClickChooseListener(int choose);
    }
}
