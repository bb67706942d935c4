/*
 * Shows one cash-coupon exchange offer as a list row. setDataBean fills the title, a styled price
 * line and the point cost, then wires the exchange button. A tap logs an analytics event, then
 * either posts an exchange request or, when no phone is bound, shows a hint toast and opens a bind
 * dialog that leads to bindAccount. Callbacks cast getContext() to BaseActivity and
 * BaseLoadingActivity, so the row must live in such an activity. setDataBean depends on the views
 * found in onFinishInflate.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.bean.TextBean;
import com.calvivio.yiwan.bean.base.ExchangeConpun;
import com.calvivio.yiwan.dialog.AlertDialogBind;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolExchange;
import com.calvivio.yiwan.protocol.user.ProtocolPhoneOrEmailBind;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.CustomMultiText;

public class LayoutExchangeLinearItem extends LinearLayout {
    private TextView mTitleText , mJifenText ,  mExchangeButton ;
    private CustomMultiText mConditionText ;
    private AlertDialogBind mAlertDialogBind;
    /**
     * The context passed to the constructor; the analytics call reads it, and the rest of the
     * class uses getContext().
     */
    private Context mContext;

    public LayoutExchangeLinearItem(Context context) {
        super(context);
        mContext = context;
    }

    public LayoutExchangeLinearItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LayoutExchangeLinearItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleText = findViewById(R.id.layout_title_text);
        mConditionText = findViewById(R.id.layout_condition_text);
        mJifenText = findViewById(R.id.layout_jifen_text);
        mExchangeButton = findViewById(R.id.layout_exchange_button);
    }

    public void setDataBean(final ExchangeConpun dataBean){
        mTitleText.setText(dataBean.title);
        // The price line is built from three styled pieces: a 13dp "￥" in main_button_2 colour,
        // the amount at 20dp in red, and the threshold in grey at 13dp; e.g. amount "5" and sill
        // 50 give "￥5  满50可用".
        mConditionText.addTextBeans(
                new TextBean(getContext().getResources().getColor(R.color.main_button_2),
                "￥",  DisplayUtils.dip2px(getContext() ,13) ,false),
                new TextBean(getContext().getResources().getColor(R.color.red),
                dataBean.amount,  DisplayUtils.dip2px(getContext() ,20) ,true) ,
                new TextBean(Color.parseColor("#ADADAD") ,
                "  满" + dataBean.sill + "可用",  DisplayUtils.dip2px(getContext() ,13) ,false)
        );
        mJifenText.setText("消耗" + dataBean.points + "积分");
        mExchangeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged before the bind check, so every tap is counted even when no exchange is
                // sent.
                StatisticUtil.generationAnalyse(mContext, "ExchangeMallPage", "现金券兑换-"+dataBean.amount+"现金券");
                // Only the value 1 counts as a bound phone; any other value shows the hint and the
                // bind dialog.
                if (1 == UserManager.getInst().getmBindPhone()){
                    ProtocolExchange exchange = new ProtocolExchange(getContext() ,dataBean.id ,new
                            ProtocolBaseSignWithCache1.IProtocolListener() {

                                @Override
                                public void onSuccess(int state, String msg, String response) {
                                    // Any exception thrown while closing the loading dialog or
                                    // showing the toast is printed, not rethrown.
                                    try {
                                        ((BaseActivity) getContext()).closeDlgLoading();
                                        ToastUtils.showShortToast(getContext() ,msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onFailure(int state, boolean cache, String
                                        msg) {
                                    ((BaseActivity) getContext()).closeDlgLoading();
                                    ToastUtils.showShortToast(getContext() ,msg);
                                }
                            });
                    // The request is posted first and the loading dialog is shown right after;
                    // both callbacks close it.
                    exchange.postRequest();
                    ((BaseLoadingActivity) getContext()).showDloLoading("正在加载数据...");
                }else {
                    // The toast tells the user why the bind dialog is appearing instead of an
                    // exchange.
                    ToastUtils.showShortToast(getContext(), "积分兑换，请先绑定手机号");
                    //  弹出绑定窗口
                    mAlertDialogBind = new AlertDialogBind(getContext(), "1",
                            new AlertDialogBind.OnClickConfirmListener() {

                                @Override
                                public void onClickConfirmListener(String bindType, String account,
                                                                   String code,
                                                                   String password) {
                                    // The dialog passes the password last, but bindAccount takes
                                    // it second, as the bind request does, so the arguments are
                                    // reordered here.
                                    bindAccount(bindType, password, account, code);
                                }
                            });
                    // Back presses and outside taps do not close the dialog; it is dismissed when
                    // bindAccount's request succeeds.
                    mAlertDialogBind.setCancelable(false);
                    mAlertDialogBind.show();

                }

            }
        });

    }

    /**
     * Shows a "正在提交" loading dialog and posts the bind request. On success it closes the loading
     * dialog, dismisses the bind dialog and toasts success. On failure it only closes the loading
     * dialog and toasts the message, so the user can retry in the same dialog.
     */
    private void bindAccount(final String bindType ,final String password, String account ,
                             String code) {
        ((BaseActivity) getContext()).showDloLoading("正在提交");
        ProtocolPhoneOrEmailBind bindProtocol = new ProtocolPhoneOrEmailBind(getContext(), bindType  ,
                password , account ,code ,new
                ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        // The UI work is skipped once the activity is finishing.
                        if(!((BaseActivity) getContext()).isFinishing()){
                            ((BaseActivity) getContext()).closeDlgLoading();
                            mAlertDialogBind.dismiss();
                            ToastUtils.showShortToast(getContext() ,"绑定成功");
                        }
                    }
                    @Override
                    public void onFailure(int state, boolean cache, String msg)
                    {
                        if(!((BaseActivity) getContext()).isFinishing()){
                            ((BaseActivity) getContext()).closeDlgLoading();
                            ToastUtils.showShortToast(getContext() ,msg);
                        }
                    }

                });
        bindProtocol.postRequest();
    }
}
