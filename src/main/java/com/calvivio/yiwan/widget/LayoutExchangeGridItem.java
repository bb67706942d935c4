/*
 * Shows one Y-coin exchange offer as a grid cell: the coin amount and the points it costs.
 * setDataBean fills the cell and wires the button. A tap logs an analytics event, then either
 * posts an exchange request or, if the user has no bound phone, opens a bind dialog whose confirm
 * leads to bindAccount. Callbacks cast getContext() to BaseActivity and BaseLoadingActivity to
 * show and close loading dialogs, so the cell must live in such an activity. setDataBean must run
 * after inflation, because it uses the views found in onFinishInflate.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.bean.ExchangeYBi;
import com.calvivio.yiwan.dialog.AlertDialogBind;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolExchange;
import com.calvivio.yiwan.protocol.user.ProtocolPhoneOrEmailBind;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;

public class LayoutExchangeGridItem extends LinearLayout {
    private TextView mYbText ,mJiFenText , mExchangeButton;
    /**
     * Kept as a field so the success callback in bindAccount can dismiss it; each tap while
     * unbound replaces it with a new dialog.
     */
    private AlertDialogBind mAlertDialogBind;

    public LayoutExchangeGridItem(Context context) {
        super(context);
    }

    public LayoutExchangeGridItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutExchangeGridItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mYbText = findViewById(R.id.yb_text);
        mJiFenText = findViewById(R.id.jf_text);
        mExchangeButton = findViewById(R.id.exchange_button);
    }

    /**
     * Each call sets a new click listener, so a reused cell always acts on the last bean it was
     * given; e.g. amount 10 and points 100 show "10Y币" and "消耗100积分".
     */
    public void setDataBean(final ExchangeYBi dataBean){
        mYbText.setText(dataBean.amount + "Y币");
        mJiFenText.setText("消耗" + dataBean.points + "积分");
        mExchangeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event is logged before the bind check, so every tap is counted whether or
                // not the exchange is sent.
                StatisticUtil.generationAnalyse(getContext(), "ExchangeMallPage","Y币兑换-"+dataBean.amount+"Y币");
                // Only the value 1 counts as a bound phone; any other value routes the tap to the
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
                    // both callbacks close it with closeDlgLoading.
                    exchange.postRequest();
                    ((BaseLoadingActivity) getContext()).showDloLoading("正在加载数据...");
                }else {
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
                    // Back presses and outside taps do not close the dialog; a successful bind
                    // dismisses it in bindAccount.
                    mAlertDialogBind.setCancelable(false);
                    mAlertDialogBind.show();
                }

            }
        });

    }

    /**
     * Shows a "正在提交" loading dialog and posts the bind request. On success it closes the loading
     * dialog, dismisses the bind dialog and toasts success. On failure it closes the loading
     * dialog and toasts the server message, leaving the bind dialog open.
     */
    private void bindAccount(final String bindType ,final String password, String account ,
                             String code) {
        ((BaseActivity) getContext()).showDloLoading("正在提交");
        ProtocolPhoneOrEmailBind bindProtocol = new ProtocolPhoneOrEmailBind(getContext(), bindType  ,
                password , account ,code ,new
                ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        // The UI work is skipped when the activity is already finishing.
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
