/*
 * Builds the dialog for unbinding a phone number or email from an account: it shows the masked
 * account, lets the user request a verification code, and hands the typed code and password to the
 * caller. A bindType of "1" selects the phone path (SMS request and phone masking), and any other
 * value selects the email path. Tapping the code button disables it, starts a 60-second Count
 * timer and posts the request. When the timer finishes it sends message 1 through AlertHandle,
 * whose handleMessage re-enables the button. Confirm clicks arrive through BaseDialog's button
 * wiring in onClickConfirmBtn, which checks both fields before calling the listener.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.user.ProtocolSendEmailCode;
import com.calvivio.yiwan.protocol.user.ProtocolSendMsg;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.RegularExpression;
import com.calvivio.yiwan.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class AlertDialogUnbind extends BaseDialog implements View.OnClickListener{

    private TextView hintText;
    private EditText passwordInput,codeInput;
    private Button getCodeButton;
    private String account;
    /**
     * Only the exact value "1" selects the phone path; the value is passed unchanged to the
     * confirm listener.
     */
    private String bindType = "";// "1" 为手机号，其余为邮箱
    private ProtocolSendMsg sendMsgProtocol;
    /**
     * Created in initCenterView, so it is null until the dialog's views are built; onClick relies
     * on that order.
     */
    private Count countDown = null;
    private AlertHandle handler;
    private ProtocolSendEmailCode sendEmailProtocol;
    /**
     * Set only when the account passes the phone or email format check; otherwise it keeps its
     * initial null value.
     */
    private String maskedAccount;
    private OnClickConfirmListener confirmListener;
    private String inputCode;

    /**
     * Holds the dialog through a WeakReference, so queued messages do not keep the dialog
     * reachable; each message is forwarded only while the referent still exists.
     */
    private static class AlertHandle extends Handler {
        private WeakReference<AlertDialogUnbind> dialogRef;

        public AlertHandle(AlertDialogUnbind dialog) {
            super();
            dialogRef = new WeakReference<AlertDialogUnbind>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(null != dialogRef && dialogRef.get() != null) {
                dialogRef.get().handleMessage(msg);
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread running this
     * constructor, so handleMessage touches views on that thread.
     */
    public AlertDialogUnbind(Context context, String bindType, String account, OnClickConfirmListener listener) {
        super(context, "");
        this.account = account;
        this.bindType = bindType;
        this.confirmListener = listener;
        handler = new AlertHandle(this);
    }

    /**
     * 发送邮箱验证码
     */
    private void sendEmailCode(String account) {
        // Each call builds a new protocol object and replaces the field; both callbacks only
        // toast, and neither stops the countdown already started in onClick.
        sendEmailProtocol = new ProtocolSendEmailCode(getContext(), account, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                ToastUtils.showLongToast(getContext(), msg);
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                ToastUtils.showLongToast(getContext(),"发送成功！");
            }

        });
        sendEmailProtocol.postRequest();
    }

    /**
     * 发送手机验证码
     */
    private void sendMsgCode(String account) {
        // PAGE_UNBIND marks the SMS request as part of the unbind flow.
        sendMsgProtocol = new ProtocolSendMsg(getContext(), account,ProtocolSendMsg.PAGE_UNBIND, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                ToastUtils.showLongToast(getContext(), msg);
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                ToastUtils.showLongToast(getContext(),"发送成功！");
            }
        });
        sendMsgProtocol.postRequest();
    }

    /**
     * Only message 1, sent by Count.onFinish, is handled: it restores the red, clickable "重新获取"
     * state that onClick greyed out. Other values are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                getCodeButton.setText("重新获取");
                getCodeButton.setClickable(true);
                getCodeButton.setBackgroundResource(R.drawable.btn_red);
                getCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            default:
                break;
        }
    }
    @Override
    protected int centerViewId() {
        return R.layout.layout_unbind;
    }

    @Override
    protected void initCenterView(View centerView) {
        // Runs inside BaseDialog.onCreate, after the window content is set; width is 75% of the
        // screen, e.g. 1080 px gives 810.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) ((double) DisplayUtils.screenWidth(getContext()) * 0.75);
        getWindow().setAttributes(params);
        // 60 000 ms total with a tick every 1000 ms.
        countDown =  new Count(60 * 1000, 1000);
        hintText = (TextView) centerView.findViewById(R.id.layout_unbind_hint);
        passwordInput = (EditText) centerView.findViewById(R.id.layout_unbind_password);
        codeInput = (EditText) centerView.findViewById(R.id.layout_unbind_code);
        getCodeButton = (Button) centerView.findViewById(R.id.layout_unbind_getCode);
        if (bindType.equals("1")) {
            if (!TextUtils.isEmpty(account) && RegularExpression.checkCellphone(account)) {
                // Keeps the first three characters and everything from index 7 on, e.g.
                // "13812345678" becomes "138****5678"; this runs only after checkCellphone accepts
                // the string.
                maskedAccount = account.substring(0, 3) + "****" + account.substring(7);
            }
            hintText.setText("手机号 " + maskedAccount);
            setTitleText("解绑手机号");
            codeInput.setHint("手机验证码");
        } else {
            if (!TextUtils.isEmpty(account) && RegularExpression.checkEmail(account)) {
                String userNameStr = account.substring(0,account.indexOf("@"));
                String domainStr = account.substring(account.indexOf("@"));
                maskedAccount = userNameStr.substring(0,1)+"****"+userNameStr.substring(userNameStr.length()-1)+domainStr;
            }
            hintText.setText("邮箱 " + maskedAccount);
            setTitleText("解绑邮箱");
            codeInput.setHint("邮箱验证码");
        }
        // Only the code button is wired here; confirm and cancel are wired by BaseDialog.
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_unbind_getCode:
                if (bindType.equals("1")) {
                    // Clicks are disabled before the request, so repeated taps during the
                    // countdown are ignored until handleMessage re-enables the button.
                    getCodeButton.setClickable(false);
                    countDown.start();
                    sendMsgCode(account);
                } else {
                    getCodeButton.setClickable(false);
                    countDown.start();
                    sendEmailCode(account);
                }
                // The grey style applies to both branches and is undone by handleMessage when the
                // timer ends.
                getCodeButton.setBackgroundResource(R.drawable.btn_g5_radius);
                getCodeButton.setTextColor(Color.parseColor("#888888"));
                break;
        }
    }

    @Override
    protected void onClickConfirmBtn() {
        // The password is checked before the code. With a null listener nothing happens and no
        // toast is shown, and this method never dismisses the dialog.
        inputCode = codeInput.getText().toString().trim();
        if (null != confirmListener) {
            if (!TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                if(!TextUtils.isEmpty(inputCode)) {
               confirmListener.onClickConfirmListener(bindType,account,inputCode,passwordInput.getText().toString().trim());
                } else {
                    ToastUtils.showShortToast(getContext(),"请输入正确的验证码");
                }
            } else {
                ToastUtils.showShortToast(getContext(),"请输入密码");
            }
        }
    }

    /**
     * An inner class, so it can reach the enclosing dialog's getCodeButton and handler.
     */
    class Count extends CountDownTimer {
        public Count(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The button is restored through the handler message rather than directly in this
            // callback.
            countDown.cancel();
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the fraction, e.g. 59 500 ms remaining shows "59 秒".
            getCodeButton.setText(millisUntilFinished / 1000 + " 秒");
        }
    }

    @Override
    protected void release() {
        if(null != getCodeButton) {
            getCodeButton.setOnClickListener(null);
            getCodeButton = null;
        }
        if(null != countDown) {
            countDown.cancel();
            countDown = null;
        }
        if (null != countDown) {
            countDown.cancel();
            countDown = null;
        }

        if(null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        hintText = null;
        passwordInput = null;
        codeInput = null;
        sendMsgProtocol = null;
        confirmListener = null;
    }

    public interface OnClickConfirmListener {
        /**
         * Receives bindType as given, the unmasked account, and the trimmed code and password.
         */
        void onClickConfirmListener(String bindType, String uid, String msgCode, String password);
    }
}
