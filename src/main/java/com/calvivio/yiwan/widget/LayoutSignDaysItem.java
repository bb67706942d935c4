/*
 * Renders one reward box in the daily sign-in list from a NewerTaskBean and lets the user claim
 * it. setDataBean and setDataBeanBig style the title, state icon and points button from the bean's
 * available and receive flags, then install a click handler; the two differ only in their icons.
 * Tapping a claimable box either opens the reward video dialog (when double_reward is set) or
 * claims at once through getReward. Users whose bind flag is not 1 get the bind dialog instead,
 * which bindAccount handles. Both network paths drive the host activity's loading dialog, so this
 * view must sit inside an activity of the cast types.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.activities.make_money.DaylySignActivity;
import com.calvivio.yiwan.bean.NewerTaskBean;
import com.calvivio.yiwan.dialog.AlertDialogBind;
import com.calvivio.yiwan.dialog.RewardVideoDialog;
import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetReward;
import com.calvivio.yiwan.protocol.user.ProtocolPhoneOrEmailBind;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;

/**
 * The child-view fields stay null until onFinishInflate runs, so this view only works when
 * inflated from a layout that contains tv_title, iv_state and tv_get.
 */
public class LayoutSignDaysItem extends LinearLayout {
    private TextView mTitleText;
    private ImageView mStateImage;
    private TextView mGetButton;

    public LayoutSignDaysItem(Context context) {
        super(context);
    }

    public LayoutSignDaysItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutSignDaysItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The setters dereference these fields, so a LayoutSignDaysItem built in code without
        // these children would throw NullPointerException on its first setDataBean call.
        mTitleText = findViewById(R.id.tv_title);
        mStateImage = findViewById(R.id.iv_state);
        mGetButton = findViewById(R.id.tv_get);
    }

    public void setDataBean(NewerTaskBean dataBean) {
        mTitleText.setText(dataBean.title);
        // The three states are checked in order: not available (grey), available but not yet
        // received (green, the only state whose click goes past the analytics call), and received
        // (red). Example: available=true with receive=false gives the green button.
        if (!dataBean.available) {
            mStateImage.setImageResource(R.mipmap.list_icon_daylist_weijieshu);
            mGetButton.setTextColor(Color.parseColor("#B8B8B8"));
            mGetButton.setBackgroundResource(R.drawable.gray_little_round_corners_btn_check_in);
        } else if (!dataBean.receive) {
            mStateImage.setImageResource(R.mipmap.list_icon_daylist_yijieshu);
            mGetButton.setTextColor(Color.parseColor("#14CC00"));
            mGetButton.setBackgroundResource(R.drawable.green_little_round_corners_btn_check_in);
        } else {
            mStateImage.setImageResource(R.mipmap.list_icon_daylist_yijieshu_choosed);
            mGetButton.setTextColor(Color.parseColor("#FF2F00"));
            mGetButton.setBackgroundResource(R.drawable.red_little_round_corners_btn_check_in);
        }
        // The amount is joined directly to the unit text, so an amount of 20 shows "20积分".
        mGetButton.setText(dataBean.amount + "积分");
        // Each call replaces the previous listener, so a reused view reacts only to its latest
        // bean. The listener holds dataBean itself, so flags that getReward changes later are seen
        // by the next tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap is logged, whatever the box's state, before any check is made.
                StatisticUtil.generationAnalyse(getContext(), "DailySignInPage", "积分宝箱-" + dataBean.title);

                if (dataBean.available && !dataBean.receive) {
                    // Claiming requires the bind flag to be exactly 1; any other value, including
                    // 0, takes the bind branch below.
                    if (1 == UserManager.getInst().getmBindPhone()) {
                        if (dataBean.double_reward) {
                            RewardVideoDialog dialog = new RewardVideoDialog(getContext(), dataBean);
                            dialog.setOnDialogRewardCallBack(new OnRewardAdCompleteListener() {
                                @Override
                                public void onComplete(boolean reward) {
                                    // The flag passed to getReward selects the doubled claim.
                                    // onClose is empty, so only onComplete leads to a claim.
                                    getReward(dataBean, reward);
                                }

                                @Override
                                public void onClose() {

                                }
                            });
                            dialog.show();
                        } else {
                            getReward(dataBean, false);
                        }
                    } else {
                        ToastUtils.showShortToast(getContext(), "领取连续签到积分，需要绑定手机号");
                        // The dialog is stored in a field so that bindAccount's success callback
                        // can dismiss it later.
                        mAlertDialogBind = new AlertDialogBind(getContext(), "1", new AlertDialogBind.OnClickConfirmListener() {
                            @Override
                            public void onClickConfirmListener(String bindType, String account, String code, String password) {
                                bindAccount(bindType, password, account, code);
                            }
                        });
                        // Because the dialog cannot be cancelled, the back key and outside taps do
                        // not close it; bindAccount dismisses it once binding succeeds.
                        mAlertDialogBind.setCancelable(false);
                        mAlertDialogBind.show();
                    }
                }
            }
        });
    }

    /**
     * Same flow as setDataBean, differing only in the three state icons, so any change to the
     * click logic has to be made in both methods.
     */
    public void setDataBeanBig(NewerTaskBean dataBean) {
        mTitleText.setText(dataBean.title);
        if (!dataBean.available) {
            mStateImage.setImageResource(R.mipmap.list_icon_daylist_shuangbei_weijieshu);
            mGetButton.setTextColor(Color.parseColor("#B8B8B8"));
            mGetButton.setBackgroundResource(R.drawable.gray_little_round_corners_btn_check_in);
        } else if (!dataBean.receive) {
            mStateImage.setImageResource(R.mipmap.list_icon_daylist_shangbei_yijieshu_choosed);
            mGetButton.setTextColor(Color.parseColor("#14CC00"));
            mGetButton.setBackgroundResource(R.drawable.green_little_round_corners_btn_check_in);
        } else {
            mStateImage.setImageResource(R.mipmap.list_icon_daylist_shuangbei_received);
            mGetButton.setTextColor(Color.parseColor("#FF2F00"));
            mGetButton.setBackgroundResource(R.drawable.red_little_round_corners_btn_check_in);
        }
        mGetButton.setText(dataBean.amount + "积分");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(getContext(), "DailySignInPage", "积分宝箱-" + dataBean.title);

                if (dataBean.available && !dataBean.receive) {
                    if (1 == UserManager.getInst().getmBindPhone()) {
                        if (dataBean.double_reward) {
                            RewardVideoDialog dialog = new RewardVideoDialog(getContext(), dataBean);
                            dialog.setOnDialogRewardCallBack(new OnRewardAdCompleteListener() {
                                @Override
                                public void onComplete(boolean reward) {
                                    getReward(dataBean, reward);
                                }

                                @Override
                                public void onClose() {

                                }
                            });
                            dialog.show();
                        } else {
                            getReward(dataBean, false);
                        }
                    } else {
                        ToastUtils.showShortToast(getContext(), "领取连续签到积分，需要绑定手机号");
                        mAlertDialogBind = new AlertDialogBind(getContext(), "1", new AlertDialogBind.OnClickConfirmListener() {
                            @Override
                            public void onClickConfirmListener(String bindType, String account, String code, String password) {
                                bindAccount(bindType, password, account, code);
                            }
                        });
                        mAlertDialogBind.setCancelable(false);
                        mAlertDialogBind.show();
                    }
                }
            }
        });
    }

    /**
     * Posts the claim for dataBean.id with the doubled flag, after logging which choice was made.
     * The context must be a BaseLoadingActivity, and on success also a DaylySignActivity, or the
     * casts throw ClassCastException.
     */
    private void getReward(NewerTaskBean dataBean, boolean reward) {
        StatisticUtil.generationAnalyse(this.getContext(), "DailySignInPage", reward ? "领取弹窗-加倍领取" : "领取弹窗-基础领取");

        ProtocolGetReward reward1 = new ProtocolGetReward(getContext(), dataBean.id, reward, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // The callbacks check isFinishing so that no dialog or toast is touched on an
                // activity that is closing.
                if (!((Activity) getContext()).isFinishing()) {
                    ((BaseLoadingActivity) getContext()).closeDlgLoading();
                    ToastUtils.showLongToast(getContext(), msg);
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!((Activity) getContext()).isFinishing()) {
                    //更新view
                    dataBean.available = true;
                    dataBean.receive = true;
                    ((BaseLoadingActivity) getContext()).closeDlgLoading();
                    //刷新数据
                    ToastUtils.showLongToast(getContext(), msg);
                    ((DaylySignActivity) getContext()).loadData();
                }
            }
        });
        // The loading dialog is shown right after the request is posted, and each callback closes
        // it.
        reward1.postRequest();
        ((BaseLoadingActivity) getContext()).showDloLoading("加载中...");
    }


    /**
     * Holds the bind dialog opened by the most recent unbound tap; it stays null until such a tap
     * occurs.
     */
    private AlertDialogBind mAlertDialogBind;

    /**
     * Shows a loading dialog, then posts the bind request with the dialog's values. The argument
     * order here (password before account) differs from the listener's order, so both call sites
     * must keep that mapping.
     */
    private void bindAccount(String bindType, String password, String account, String code) {
        ((BaseActivity) getContext()).showDloLoading("正在提交");
        ProtocolPhoneOrEmailBind bind = new ProtocolPhoneOrEmailBind(getContext(), bindType, password, account, code, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!((BaseActivity) getContext()).isFinishing()) {
                    ((BaseActivity) getContext()).closeDlgLoading();
                    ToastUtils.showShortToast(getContext(), msg);
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!((BaseActivity) getContext()).isFinishing()) {
                    ((BaseActivity) getContext()).closeDlgLoading();
                    // The bind dialog is dismissed only on success; after a failure it stays open,
                    // and since it cannot be cancelled the user can try again.
                    mAlertDialogBind.dismiss();
                    ToastUtils.showShortToast(getContext(), "绑定成功");
                }
            }
        });

        bind.postRequest();
    }
}
