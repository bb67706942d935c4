/*
 * Provides a dialog body for real-name verification in which the user enters a password, a phone
 * number and an SMS code. Pressing the code button first checks the phone with
 * ProtocolRegisterVerifyPhone. Only when that succeeds does it lock the button, start the
 * 60-second countdown and send the SMS through sendMsg. When the countdown ends it posts message 1
 * through AlertHandle, and handleMessage then unlocks the button. Submit checks its inputs locally
 * and posts ProtocolPhoneOrEmailBind; on success it marks the user as phone-bound and passes the
 * click to the listener. The views are looked up in onFinishInflate, so the view must be inflated
 * from XML before any click arrives.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolRegisterVerifyPhone;
import com.calvivio.yiwan.protocol.user.ProtocolPhoneOrEmailBind;
import com.calvivio.yiwan.protocol.user.ProtocolSendMsg;
import com.calvivio.yiwan.utils.RegularExpression;
import com.calvivio.yiwan.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class LayoutRealNameAuthDialog extends LinearLayout implements View.OnClickListener{
    private ImageButton mBtnClose;
    private TextView mCancelBtn;
    private TextView mComplaintBtn;
    private EditText mEdPhone;
    private EditText mEdMsmCode;
    private EditText mEdPwd;
    private Button mBtnMsmCode;
    private ProtocolSendMsg mProtocolSendMsg;
    
    /**
     * A single timer instance that is reused for every send; it runs for 60 s and ticks once per
     * second.
     */
    private Count mCount = null;
    private OnClickListener mOnClickListener;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the view. The weak reference lets queued messages exist without holding the dialog.
     */
    private AlertHandle handler = new AlertHandle(this);
    
    public LayoutRealNameAuthDialog(Context context , @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 60 * 1000 ms in total with a 1000 ms tick; onTick truncates, so for example 59,400 ms
        // left is shown as "59 秒".
        mCount = new Count(60 * 1000, 1 * 1000);
    }


    /**
     * Builds the request with the real-name-auth page constant, keeps it in mProtocolSendMsg and
     * posts it. Success shows a fixed toast and failure shows the server message. It is only
     * reached from the verify-phone success callback.
     */
    private void sendMsg(String phone) {
        mProtocolSendMsg = new ProtocolSendMsg(getContext(),phone,ProtocolSendMsg.PAGE_REAL_NAME_AUTH, new ProtocolBaseSignWithCache1.IProtocolListener() {
            
            @Override
            public void onSuccess(int state, String msg, String response) {
                ToastUtils.showLongToast(getContext(), "发送成功！");
            }
            
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                ToastUtils.showLongToast(getContext(), msg);
            }
        });
        mProtocolSendMsg.postRequest();
    }
    
    
    /**
     * Passes each message to the dialog's handleMessage while the dialog is still reachable; once
     * it has been collected, messages are dropped.
     */
    private static class AlertHandle extends Handler {
        private WeakReference<LayoutRealNameAuthDialog> mWeakReference;

        public AlertHandle(LayoutRealNameAuthDialog activity) {
            mWeakReference = new WeakReference<LayoutRealNameAuthDialog>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null && mWeakReference.get() != null) {
                mWeakReference.get().handleMessage(msg);
            }
        }
    }

    /**
     * Only what == 1 is handled: the button text becomes "重新获取", the button becomes clickable, and
     * it gets its active background with white text. Any other value is ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            mBtnMsmCode.setText("重新获取");
            mBtnMsmCode.setClickable(true);
            mBtnMsmCode.setBackgroundResource(R.drawable.ic_layout_real_name_auth_dialog_m_btn_msm_code_77);
            mBtnMsmCode.setTextColor(Color.parseColor("#FFFFFF"));
            break;
        }
    }

    
    @Override
    public void onClick(View v) {
        // Close and cancel only pass the click on; the view never hides itself, so the listener
        // has to dismiss it.
        if(v == mCancelBtn || v == mBtnClose){
            if(mOnClickListener != null){
                mOnClickListener.onClick(v);
            }
        }else if(v == mComplaintBtn){
            // Checks run in the order password, phone format, code. The first failure shows a
            // toast and returns, so no request goes out.
            if(TextUtils.isEmpty(mEdPwd.getText().toString())){
                ToastUtils.showShortToast(getContext(), "请输入密码");
                return;
            }
            
            final String phone = mEdPhone.getText().toString().trim();
            if (!RegularExpression.checkCellphone(phone)) {
                ToastUtils.showShortToast(getContext(), "请输入正确的手机号");
                return;
            }

            final String code = mEdMsmCode.getText().toString();
            if(TextUtils.isEmpty(code)){
                ToastUtils.showShortToast(getContext(), "请输入验证码");
                return;
            }
            // Blocks repeated submits while the request is in flight; both callbacks make the
            // button clickable again.
            mComplaintBtn.setClickable(false);
            String pwd = mEdPwd.getText().toString();
            new ProtocolPhoneOrEmailBind(this.getContext(), "3",pwd, phone, code, new ProtocolBaseSignWithCache1.IProtocolListener() {
                
                @Override
                public void onSuccess(int state, String msg, String response) {
                    ToastUtils.showShortToast(getContext(), "认证成功");
                    // Shared user state is marked as bound before the listener is told, and the
                    // listener receives the submit view v.
                    UserManager.getInst().mBindPhone = 1;
                    mComplaintBtn.setClickable(true);
                    if(mOnClickListener != null){
                        mOnClickListener.onClick(v);
                    }
                }
                
                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    ToastUtils.showShortToast(getContext(), msg);
                    mComplaintBtn.setClickable(true);
                }
            }).postRequest();
        }else if (v == mBtnMsmCode) {
            // The phone is not format-checked here; whether the code gets sent depends on the
            // server's answer to this request.
            new ProtocolRegisterVerifyPhone(getContext(), mEdPhone.getText().toString().trim(), new ProtocolBaseSignWithCache1.IProtocolListener() {

                @Override
                public void onSuccess(int state, String msg, String response) {
                    try {   
                        // The order is lock, start timer, grey out, then send the SMS. An
                        // exception is only printed, so the button keeps whatever state had been
                        // reached by that point.
                        mBtnMsmCode.setClickable(false);
                        mCount.start();
                        mBtnMsmCode.setBackgroundResource(R.drawable.ic_layout_real_name_auth_dialog_m_btn_msm_code_6b);
                        mBtnMsmCode.setTextColor(Color.parseColor("#888888"));
                        sendMsg(mEdPhone.getText().toString().trim());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    ToastUtils.showShortToast(getContext(), msg);
                }
            }).postRequest();
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The casts must match the view types in the layout XML. An id that is missing gives null
        // and fails at the setOnClickListener calls below.
        mBtnClose = (ImageButton) findViewById(R.id.ib_close);
        mEdPwd = (EditText) findViewById(R.id.ed_pwd);
        mEdPhone = (EditText) findViewById(R.id.ed_phone);
        mEdMsmCode = (EditText) findViewById(R.id.ed_msm_code);
        mBtnMsmCode = (Button) findViewById(R.id.btn_msm_code);
        mCancelBtn = (TextView) findViewById(R.id.cancel_btn);
        mComplaintBtn = (TextView) findViewById(R.id.complaint_btn);
        mBtnClose.setOnClickListener(this);
        mBtnMsmCode.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mComplaintBtn.setOnClickListener(this);
    }
    
    /**
     * The given listener receives clicks from close, cancel and a successful submit.
     */
    public void setOnDismissListener(OnClickListener onDismissListener){
        this.mOnClickListener = onDismissListener;
    }
    
    class Count extends CountDownTimer {
        public Count(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Instead of touching the button directly, it posts message 1 so that the reset runs
            // through AlertHandle.
            mCount.cancel();
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left, using integer division of the remaining milliseconds.
            mBtnMsmCode.setText((millisUntilFinished / 1000) + " 秒");
        }
    }
}
