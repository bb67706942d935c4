/*
 * Runs the Y-coin top-up screen: once the user is logged in, loadData fetches the recharge config
 * (coin range, mode, coins-per-yuan proportion, preset quotas and payment methods) and fills two
 * three-column grids from it. The yuan amount is held in the shared field amount, set either by
 * tapping a preset through onGetProportion or by typing a coin count that the text watcher divides
 * by the proportion, while onGetPay records the chosen payment. The pay button checks both and
 * hands off to YBChongzhi; a reported success asks UserManager for fresh gold, and the resulting
 * onGoldChange shows the success dialog only while pendingRechargeSuccess is set. A completed
 * login reloads the config.
 */
package com.calvivio.yiwan.activities.my.yb;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.PaymentsAdapter;
import com.calvivio.yiwan.adapter.QuotaAdapter;
import com.calvivio.yiwan.bean.RechargeBean;
import com.calvivio.yiwan.chongzhi.UnionPay;
import com.calvivio.yiwan.chongzhi.YBChongzhi;
import com.calvivio.yiwan.dialog.AlertAccountNoSame;
import com.calvivio.yiwan.dialog.RechargeSuccessDialog;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolUserRecharge;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.IMMUtils;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for both adapters and for UserManager's user-info and login events; the
 * UserManager registrations are made in initView and dropped in releaseListeners.
 */
public class MyRechargeActivity extends BaseLoadingActivity implements View.OnClickListener, PaymentsAdapter.OnGetPayListener, QuotaAdapter.OnGetProportionListener, UserManager.IOnUserInfoChange, UserManager.IOnLogin {

    private QuotaAdapter quotaAdapter;
    private PaymentsAdapter paymentsAdapter;
    private TextView modeView;
    private TextView rateView;
    private RecyclerView quotaList;
    private EditText amountInput;
    private TextView payAmountView;
    private TextView rechargeButton;
    private RecyclerView paymentList;
    private RechargeBean rechargeBean;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Payment code of the chosen method; empty means none is chosen, which blocks the recharge in
     * onClick.
     */
    private String selectedPayment = "";
    /**
     * Amount to pay in yuan, not coins; coins are amount times rechargeBean.proportion. Zero means
     * nothing is chosen.
     */
    private int amount = 100;
    /**
     * Holds up to three segments of the server's range text, filled in loadData.
     */
    private TextView[] rangeViews = new TextView[3];
    private TextView accountView;
    private ProtocolUserRecharge rechargeRequest;
    private View amountSelectedView;
    private MyTextwatcher textWatcher;
    private RechargeSuccessDialog successDialog;
    /**
     * Set when a payment starts and cleared on the first gold update or on failure, so only a gold
     * refresh caused by a payment opens the success dialog.
     */
    private boolean pendingRechargeSuccess = false;
    private TextView balanceView;
    private String account;
    private String maskedAccount;
    /**
     * Copy of the payment methods from the last config load, handed to YBChongzhi.
     */
    private List<RechargeBean.PaymentBean> paymentBeans = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_recharge;
    }

    @Override
    protected void initTitle() {
        setTitle("Y币充值");
        createMenuItem(R.mipmap.ic_my_recharge_activity_image_117);
    }

    @Override
    protected void initView() {
        accountView = (TextView) findViewById(R.id.my_account_recharge_account);
        balanceView = (TextView) findViewById(R.id.my_account_recharge_balance);
        if (UserManager.getInst().isLogined()) {
            // Phone masking keeps the first three characters and everything from index 7, so an
            // 11-digit number shows as its first 3 digits, ****, then its last 4.
            if(UserManager.getInst().getmBindPhone()==1){ // 绑定了手机号
                account = UserManager.getInst().mPhoneNum;
                if (!TextUtils.isEmpty(account)) {
                    maskedAccount = account.substring(0, 3) + "****" + account.substring(7);
                    accountView.setText(" 手机号 : " + maskedAccount);
                }
            }else if(UserManager.getInst().getmBindEmail()==1){ // 绑定了邮箱
                account = UserManager.getInst().mEmail;
                if (!TextUtils.isEmpty(account)) {
                    String nowInfo  = account.substring(0, account.indexOf("@"));
                    String showInfo = account.substring(account.indexOf("@"));
                    maskedAccount = nowInfo.substring(0, 1) + "****" + nowInfo.substring(nowInfo.length()-1) + showInfo;
                    accountView.setText(" 账号 : " + maskedAccount);
                }
            }else{ // 都没有绑定
                // With neither phone nor email bound, the login name is shown unmasked when
                // present.
                if(!TextUtils.isEmpty(UserManager.getInst().getLoginName())){
                    accountView.setText(" 账号 : " +UserManager.getInst().getLoginName());
                }else{
                    accountView.setText(" 手机号 : 未绑定");
                }
            }
        } else {
            accountView.setText(" 账号 : 未登录");
        }

        // Shows the cached gold at once, before the config request returns.
        showBalance(UserManager.getInst().getmUserGole());

        rangeViews[0] = (TextView) findViewById(R.id.rang_one);
        rangeViews[1] = (TextView) findViewById(R.id.rang_two);
        // The third range slot is the view with id pay_way.
        rangeViews[2] = (TextView) findViewById(R.id.pay_way);

        modeView = (TextView) findViewById(R.id.pay_mode);
        rateView = (TextView) findViewById(R.id.pay_rate);
        quotaList = (RecyclerView) findViewById(R.id.grid_money);
        amountInput = (EditText) findViewById(R.id.input_money);
        amountSelectedView = findViewById(R.id.input_selected);
        payAmountView = (TextView) findViewById(R.id.pay_money);
        paymentList = (RecyclerView) findViewById(R.id.grid_paymensts);
        rechargeButton = (TextView) findViewById(R.id.pay_recharge);

        // Each RecyclerView gets its own GridLayoutManager because one layout manager cannot be
        // attached to two lists; the field ends up holding the second.
        layoutManager = new GridLayoutManager(this, 3);
        quotaList.setLayoutManager(layoutManager);
        layoutManager = new GridLayoutManager(this, 3);
        paymentList.setLayoutManager(layoutManager);

        textWatcher = new MyTextwatcher();
        amountInput.addTextChangedListener(textWatcher);

        rechargeButton.setOnClickListener(this);

        // The button look stays unselected until onGetPay finds a usable payment and an amount
        // above the minimum.
        rechargeButton.setSelected(false);

        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the input switches to custom entry: amount resets to 0, the custom
                // indicator lights, and the preset grid is cleared with position -1.
                if (hasFocus) {
                    amount = 0;
                    amountSelectedView.setSelected(true);
                    quotaAdapter.setPosition(-1);
                    paymentsAdapter.setMoney(amount);
                } else {
                    // Clearing the text fires the watcher, which sets amount to 0 and passes that
                    // to the payments adapter.
                    amountInput.setText("");
                    amountSelectedView.setSelected(false);
                    IMMUtils.hideSoftInput(MyRechargeActivity.this, amountInput);
                }
            }
        });
        // Registered here and removed in releaseListeners.
        UserManager.getInst().addUserInfoListener(this);
        UserManager.getInst().addLoginListener(this);
    }

    @Override
    public void loadData() {
        super.loadData();

        // Nothing is requested while logged out or mid-login; onLogined calls loadData again once
        // login completes.
        if (!UserManager.getInst().isLogined() || UserManager.getInst().isLogining()) {
            return;
        }

        AlertAccountNoSame accountNoSame=new AlertAccountNoSame(this);
        accountNoSame.checkAndShow();
        rechargeRequest = new ProtocolUserRecharge(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                // Skips view updates if the activity is closing when the response arrives.
                if (MyRechargeActivity.this != null && !MyRechargeActivity.this.isFinishing()) {
                    if (rechargeRequest.mRechargeBean != null) {
                        rechargeBean = rechargeRequest.mRechargeBean;
                        String range = rechargeBean.range;

                        // A range such as a-b-c is split on each dash and each part is shown in
                        // the view with the same index; without a dash only the first view is used
                        // and the other two are hidden.
                        if (range.contains("-")) {
                            String[] ranges = range.split("-");
                            for (int i = 0; i < ranges.length; i++) {
                                rangeViews[i].setVisibility(View.VISIBLE);
                                rangeViews[i].setText(Html.fromHtml(ranges[i]));
                            }
                        } else {
                            for (int i = 0; i < rangeViews.length; i++) {
                                if (i == 0) {
                                    rangeViews[i].setVisibility(View.VISIBLE);
                                    rangeViews[i].setText(Html.fromHtml(range));
                                } else {
                                    rangeViews[i].setVisibility(View.GONE);
                                }
                            }
                        }

                        modeView.setText(Html.fromHtml(rechargeBean.mode));
                        // For a proportion of 10 this reads 1元=10Y币.
                        rateView.setText("1元=" + (rechargeBean.proportion * 1) + "Y币");
                        // The hint shows the coin bounds; onClick checks the same minNumber
                        // against coins.
                        amountInput.setHint(rechargeBean.minNumber + "~" + rechargeBean.maxNumber);

                        quotaAdapter = new QuotaAdapter(MyRechargeActivity.this, 0,rechargeBean.mQuotas);
                        quotaList.setAdapter(quotaAdapter);
                        quotaAdapter.setProportion(rechargeBean.proportion);
                        quotaAdapter.setOnGetProportionListener(MyRechargeActivity.this);
                        quotaAdapter.notifyDataSetChanged();

                       paymentBeans.clear();
                       paymentBeans.addAll(rechargeBean.paymentBeens);
                        // The payments adapter is seeded with 100, the same as the default amount.
                        paymentsAdapter = new PaymentsAdapter(MyRechargeActivity.this, 0,100,rechargeBean.paymentBeens);
                        paymentList.setAdapter(paymentsAdapter);
                        paymentsAdapter.setOnGetPayListener(MyRechargeActivity.this);
                        paymentsAdapter.notifyDataSetChanged();

                        // Repeats the account-line logic from initView so the header reflects the
                        // user data current when the config arrives.
                        if (UserManager.getInst().isLogined()) {
                            if(UserManager.getInst().getmBindPhone()==1){ // 绑定了手机号
                                account = UserManager.getInst().mPhoneNum;
                                if (!TextUtils.isEmpty(account)) {
                                    maskedAccount = account.substring(0, 3) + "****" + account.substring(7);
                                    accountView.setText(" 手机号 : " + maskedAccount);
                                }
                            }else if(UserManager.getInst().getmBindEmail()==1){ // 绑定了邮箱
                                account = UserManager.getInst().mEmail;
                                if (!TextUtils.isEmpty(account)) {
                                    String nowInfo  = account.substring(0, account.indexOf("@"));
                                    String showInfo = account.substring(account.indexOf("@"));
                                    maskedAccount = nowInfo.substring(0, 1) + "****" + nowInfo.substring(nowInfo.length()-1) + showInfo;
                                    accountView.setText(" 账号 : " + maskedAccount);
                                }
                            }else{ // 都没有绑定
                                if(!TextUtils.isEmpty(UserManager.getInst().getLoginName())){
                                    accountView.setText(" 账号 : " +UserManager.getInst().getLoginName());
                                }else{
                                    accountView.setText(" 手机号 : 未绑定");
                                }
                            }
                        } else {
                            accountView.setText(" 账号 : 未登录");
                        }

                        showBalance(UserManager.getInst().getmUserGole());

                        showContentView();
                        // Dropping the reference marks the request as finished.
                        rechargeRequest = null;
                    }
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (MyRechargeActivity.this != null && !MyRechargeActivity.this.isFinishing()) {
                    showLoadFailView();
                    rechargeRequest = null;
                }
            }
        });
        rechargeRequest.postRequest();
    }

    @Override
    protected void releaseListeners() {
        super.releaseListeners();
        UserManager.getInst().removeUserInfoListener(this);
        UserManager.getInst().removeLoginListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_recharge:
                // Amount is 0 when nothing is chosen, when the input is empty, or when the typed
                // coins are fewer than one yuan's worth.
                if (amount == 0) {
                    ToastUtils.showShortToast(MyRechargeActivity.this, "请选择要充值的金额");
                } else {
                    // Coins, not yuan, are checked: amount 5 at proportion 10 is 50 coins, which
                    // is rejected if minNumber is 100.
                    if (amount * rechargeBean.proportion < rechargeBean.minNumber) {
                        ToastUtils.showShortToast(MyRechargeActivity.this, "Y币数量不能低于" + rechargeBean.minNumber);
                        return;
                    }
                    if (TextUtils.isEmpty(selectedPayment)) {
                        ToastUtils.showShortToast(MyRechargeActivity.this, "请选择充值方式");
                    } else {
                        startRecharge(selectedPayment, this.amount);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void startRecharge(String payment, int quota) {
        // Every payment route starts here, UnionPay's answer in onActivityResult and a charge from
        // AlertNoInstallWechat included, so only the gold refresh after a paid order shows success.
        pendingRechargeSuccess = true;
        // Receives the payment code, the yuan amount and the payment list from the last config
        // load.
        YBChongzhi ybChongzhi=new YBChongzhi(this,payment,quota,paymentBeans);
        ybChongzhi.setOnPayResultCallBack(new YBChongzhi.PayResultCallBack() {
            @Override
            public void onFailure(String failResult) {
                // A failed or cancelled payment shows the failure dialog, which also clears
                // pendingRechargeSuccess.
                setInitData(false);
            }
            @Override
            public void onSuccess() {
                // Success is not shown yet: the loading dialog stays up until requestUserGold
                // leads to onGoldChange, which closes it and opens the success dialog.
                showDloLoading("请稍候...");
                UserManager.getInst().requestUserGold();
            }
        });
        ybChongzhi.startChongzhi();
    }

    @Override
    public void onGetPay(int position) {
        // Position -1 or a method whose isPay is false clears the selection and leaves the button
        // unselected.
        if (position <= -1 || !rechargeBean.paymentBeens.get(position).isPay) {
            selectedPayment = "";
            rechargeButton.setSelected(false);
        } else {
            selectedPayment = rechargeBean.paymentBeens.get(position).payment;
            rechargeButton.setSelected(true);
        }
        // Even with a valid payment, the button stays unselected while the amount is below the
        // coin minimum.
        if (amount * rechargeBean.proportion < rechargeBean.minNumber) {
            rechargeButton.setSelected(false);
        }
        // Shows the current amount in yuan each time a payment is picked.
        payAmountView.setText(this.amount + "元");
    }

    @Override
    public void onGetProportion(int proportion) {
        // Focus is cleared first because losing focus empties the input, and the watcher then
        // resets amount to 0; setting amount afterwards keeps the tapped preset value.
        amountInput.clearFocus();
        amount = proportion;
        paymentsAdapter.setMoney(amount);
    }

    private class MyTextwatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable)) {
                amount = 0;
            } else {
                // The typed number is a coin count converted to whole yuan by integer division:
                // 1055 coins at proportion 10 gives amount 105, and 5 coins gives 0.
                int temp = Integer.parseInt(editable.toString());

                if (rechargeBean.proportion != 0) {
                    amount = temp / rechargeBean.proportion;
                } else {
                    amount = 0;
                }

            }

            // Every edit, including clearing, passes the new yuan amount to the payments adapter.
            paymentsAdapter.setMoney(amount);
        }
    }


    @Override
    public void onNickNameChange(String nickname) {
        // A nickname change refreshes the account header and balance by running initView again.
        initView();
    }

    @Override
    public void onIconChange(String headIcon) {

    }

    @Override
    public void onGoldChange(String gold) {
        // Only a gold update that follows a payment started by startRecharge opens the success
        // dialog, and it does so once.
        if (pendingRechargeSuccess) {
            pendingRechargeSuccess = false;
            setInitData(true);
        }
        showBalance(gold);
        closeDlgLoading();
    }

    /**
     * 支付成功与失败后回调
     */
    public void setInitData(boolean isSeccess) {
        if (isSeccess) {
            successDialog = new RechargeSuccessDialog(MyRechargeActivity.this, "充值成功");
            successDialog.setIsSuccess(true);
            // The dialog reports coins as amount times proportion, so 105 yuan at proportion 10
            // reads 充值1050Y币成功, with the balance falling back to 0.00 when empty.
            successDialog.setTextOne("充值" + amount * rechargeBean.proportion + "Y币成功!");
            successDialog.setTextTwo(CommonHelper.htmlColorString(new String[]{"#333333", "#ff1f1f", "#333333"}, new String[]{"余额：", (!TextUtils.isEmpty(UserManager.getInst().getmUserGole()) ? UserManager.getInst().getmUserGole():"0.00") + "", "币"}));
            successDialog.show();
        } else {
            // Clearing the flag here keeps a later unrelated gold update from opening a success
            // dialog.
            pendingRechargeSuccess = false;
            successDialog = new RechargeSuccessDialog(MyRechargeActivity.this, "充值失败");
            successDialog.setIsSuccess(false);
            successDialog.show();
        }
    }

    private void showBalance(String gole) {
        if (balanceView != null) {
            // An empty gold value or a logged-out user shows 0.00.
            if (!TextUtils.isEmpty(gole) && UserManager.getInst().isLogined()) {
                balanceView.setText("余额 : " + gole + "币");
            } else {
                balanceView.setText("余额 : 0.00币");
            }
        }
    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onLogined() {
        // After login finishes, the loading view comes back and the config is fetched again.
        if (UserManager.getInst().isLogined()) {
            showLoadingView();
            loadData();
        }
    }

    @Override
    public void onLoginedFailed() {
        //登录失败
        if (!UserManager.getInst().isLogined()) {
            // A failed login sends the user to the login screen.
            ActivityUtils.startLoginActivity(this);
        }
    }

    @Override
    public String setPagerName() {
        return "Y币充值";
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // Retrying from the failure view shows loading again and reissues the request.
        showLoadingView();
        loadData();
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.my_account_recharge_line;
    }

    @Override
    protected void onMenuAction2(int state) {
        super.onMenuAction2(state);
        ActivityUtils.startToHomePlayRaidersActivity(this, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 89 returns from a screen after which the page reloads if the user is logged
        // in, and closes otherwise.
        if (requestCode == 89) {
            if(UserManager.getInst().isLogined()){
                loadData();
            }else{
                finish();
            }
        } else {
            // 银联支付结果回调
            UnionPay pay=new UnionPay(this);
            // Any other request code is passed on with its Intent to UnionPay.queryOrder.
            pay.queryOrder(data);
        }
    }
}
