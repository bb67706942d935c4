/*
 * Password-change dialog that reads three fields and passes all of them to the listener only when
 * the two new-password fields match after trimming. A second view opens ForgetPswActivity.
 * BaseDialog's bottom bar is hidden, and this dialog's own confirm view is handled in onClick
 * instead of onClickConfirmBtn.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.ForgetPswActivity;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.ToastUtils;

/**
 * 修改密码
 */

public class AlertDialogModifyPwd extends BaseDialog implements View.OnClickListener {

    private OnClickConfirmListener listener;
    /**
     * Its trimmed text becomes the first listener argument; no check is made on it here.
     */
    private EditText accountInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView confirmButton;
    private TextView forgetPswButton;
    private TextView accountText;
    private Context context;

    public AlertDialogModifyPwd(Context context, OnClickConfirmListener listener) {
        super(context, "");
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected int centerViewId() {
        return R.layout.alertdialog_modifypsw;
    }

    @Override
    protected void initCenterView(View v) {

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        double width = (DisplayUtils.screenWidth(getContext()) * 0.75);
        // 75% of screen width, truncated: a 720-pixel screen gives 540.
        layoutParams.width = (int) width;

        window.setAttributes(layoutParams);

        setTitleText("修改登录密码");
        mBottom.setVisibility(View.GONE);

        // These views are looked up through the dialog itself rather than through v.
        accountText = (TextView) findViewById(R.id.tv_account);
        accountInput = (EditText) findViewById(R.id.et_account);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_new_password);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        forgetPswButton = (TextView) findViewById(R.id.tv_forget_psw);

        confirmButton.setOnClickListener(this);
        forgetPswButton.setOnClickListener(this);

    }
    /**
     * Takes effect only after initCenterView has run; before that accountText is null and the call
     * is ignored.
     */
    public void setUserName(String userName){
        if (accountText != null){
            accountText.setText("当前账号：" + userName);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_forget_psw:{
                // Starts the activity from the context given to the constructor and leaves the
                // dialog showing.
                Intent intent = new Intent(context,ForgetPswActivity.class);
                context.startActivity(intent);
                break;
            }

            case R.id.tv_confirm: {
                // With no listener set, the confirm tap does nothing.
                if (listener == null) return;
                String account = accountInput.getText().toString().trim();
                String newPsw = newPasswordInput.getText().toString().trim();
                String newPswAgain = confirmPasswordInput.getText().toString().trim();
                // Equality is the only rule enforced here: two empty fields match and are passed
                // on, and "abc123" and " abc123" match after trimming. Length and content rules
                // are left to the listener.
                if (newPsw.equals(newPswAgain)){
                    listener.onClickConfirmListener(account, newPsw, newPswAgain);
                }else {
                    ToastUtils.showShortToast(getContext(),"两次新密码不一致");
                }

                break;
            }
        }
    }

    @Override
    protected void release() {

        // Clears only the callback; the click listeners on confirmButton and forgetPswButton stay
        // attached.
        listener = null;
    }

    public interface OnClickConfirmListener {
        void onClickConfirmListener(String account, String newPsw, String newPswAgain);
    }

}
