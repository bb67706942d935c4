/*
 * Shows one redeemable offer passed in through the intent: its background image, title, points
 * cost and HTML description. The exchange button checks whether the user has a bound phone. If so,
 * it posts an exchange request for the offer id, and on success stores the returned score in
 * UserManager and shows a success dialog with the order id. If not, it opens a non-cancelable bind
 * dialog whose confirmation calls bindPhoneOrEmail, which dismisses that dialog once binding
 * succeeds. A contact button opens the service center.
 */
package com.calvivio.yiwan.activities.hometag;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leto.game.ad.lightingbox.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.bean.SpecialExchangeBean;
import com.calvivio.yiwan.dialog.AlertDialogBind;
import com.calvivio.yiwan.dialog.ExchangeSuccessDialog;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolExchange;
import com.calvivio.yiwan.protocol.user.ProtocolPhoneOrEmailBind;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;

import org.json.JSONObject;

public class SpecialExchangeActivity extends BaseActivity {

    /**
     * Intent key for the SpecialExchangeBean. setupViews reads the bean's fields with no null
     * check, so callers must supply it.
     */
    public static final String EXTRA_SPECIAL_BEAN = "special_bean";

    private SpecialExchangeBean bean;

    private ImageView backButton;
    private ImageView backgroundImage;
    private TextView titleView;
    private TextView pointsView;
    private TextView contentView;
    private Button exchangeButton;
    private ImageView serviceButton;

    /**
     * Shows a loading dialog and posts the bind request. The dialog callback delivers (bindType,
     * account, code, password), and this method passes them on in the protocol's order (bindType,
     * password, account, code).
     */
    private void bindPhoneOrEmail(String bindType, String password, String account, String code) { //绑定手机或邮箱
        showDloLoading("正在提交");
        new ProtocolPhoneOrEmailBind(this, bindType, password, account, code,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (!SpecialExchangeActivity.this.isFinishing()) {
                            closeDlgLoading();
                            ToastUtils.showShortToast(SpecialExchangeActivity.this, msg);
                        }
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (!SpecialExchangeActivity.this.isFinishing()) {
                            closeDlgLoading();
                            // bindDialog is always set here, because this path is reached only
                            // from that dialog's confirm callback.
                            bindDialog.dismiss();
                            ToastUtils.showShortToast(SpecialExchangeActivity.this, "绑定成功");
                        }
                    }
                }).postRequest();
    }

    @Override
    protected void setupViews() {
        bean = (SpecialExchangeBean) getIntent().getSerializableExtra(EXTRA_SPECIAL_BEAN);

        // Pushes the back button down by the status bar height. The cast requires the button's
        // parent to be a RelativeLayout.
        backButton = (ImageView) findViewById(R.id.back_button);
        ((RelativeLayout.LayoutParams)backButton.getLayoutParams()).topMargin =
                DisplayUtils.getStatusBarHeight(this);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        titleView = (TextView) findViewById(R.id.title_text);
        pointsView = (TextView) findViewById(R.id.points_text);
        contentView = (TextView) findViewById(R.id.content_text);
        exchangeButton = (Button) findViewById(R.id.exchange_btn);
        serviceButton = (ImageView) findViewById(R.id.service_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GlideImageLoadUtils.displayImage(this, bean.background_img, backgroundImage,
                GlideImageLoadUtils.getIconNormalOptions());
        titleView.setText(bean.title);
        // For example, 100 points gives the text "消耗100积分".
        pointsView.setText("消耗" + bean.points + "积分");
        // The description is HTML markup, so it is rendered with Html.fromHtml rather than shown
        // as raw text.
        contentView.setText(Html.fromHtml(bean.content));
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startServiceCenterActivity(SpecialExchangeActivity.this);
                StatisticUtil.countApplyRebateChangeGameActivityClick(SpecialExchangeActivity.this, "联系客服");
            }
        });

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(SpecialExchangeActivity.this, "ExchangeMallPage", bean.title + "-立即兑换");
                // A bound-phone flag of exactly 1 allows the exchange; any other value sends the
                // user to the bind dialog instead.
                if (1 == UserManager.getInst().getmBindPhone()) { //绑定手机了
                    //发起兑换请求
                    new ProtocolExchange(SpecialExchangeActivity.this, bean.id,
                            new ProtocolBaseSignWithCache1.IProtocolListener() {
                                @Override
                                public void onFailure(int state, boolean cache, String msg) {
                                    closeDlgLoading();
                                    ToastUtils.showShortToast(SpecialExchangeActivity.this, msg);
                                }

                                @Override
                                public void onSuccess(int state, String msg, String response) {
                                    // The loading dialog is closed and the server message is shown
                                    // before the response is parsed. optString returns an empty
                                    // string for a missing order_id or yw_score, and that value is
                                    // stored and shown as is.
                                    try {
                                        closeDlgLoading();
                                        ToastUtils.showShortToast(SpecialExchangeActivity.this, msg);

                                        JSONObject result = new JSONObject(response);
                                        String order_id = result.optString("order_id");
                                        String yw_score = result.optString("yw_score");

                                        UserManager.getInst().setYWScore(yw_score);
                                        new ExchangeSuccessDialog(SpecialExchangeActivity.this, bean.title, order_id).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).postRequest();

                    // The loading dialog is shown after the request is posted; both exchange
                    // callbacks close it.
                    showDloLoading("正在加载数据...");
                } else {
                    //绑定手机或邮箱
                    bindDialog = new AlertDialogBind(SpecialExchangeActivity.this, "1", new AlertDialogBind.OnClickConfirmListener() {
                        @Override
                        public void onClickConfirmListener(String bindType, String account, String code, String password) {
                            bindPhoneOrEmail(bindType, password, account, code);
                        }
                    });
                    // Not cancelable, so it closes only through its own controls or when binding
                    // succeeds.
                    bindDialog.setCancelable(false);
                    bindDialog.show();
                }
            }
        });
    }

    /**
     * Holds the most recent bind dialog so bindPhoneOrEmail can dismiss it when binding succeeds.
     */
    private AlertDialogBind bindDialog;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_special_exchange;
    }

    @Override
    public String setPagerName() {
        return "好礼兑换";
    }
}
