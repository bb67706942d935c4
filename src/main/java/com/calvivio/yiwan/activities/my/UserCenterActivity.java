/*
 * Builds the user-center screen. initView binds the views, fills the header, gold and score from
 * UserManager, and registers this activity with UserManager, InstalledGameObserver,
 * UpdateableGameIgnoreObserver and JiFenStateManager; onDestroy2 removes each of those
 * registrations. The callbacks then push changes into the views: login state goes to the header,
 * gold and sign icon, score changes go to scoreText, and any installed-game or ignore change
 * rebuilds the update list. loadData, pull-to-refresh and every resume after the first re-read
 * server state. Menu taps go through one onClick switch, which opens the matching screen (login
 * first where an account is needed) and records a statistic.
 */
package com.calvivio.yiwan.activities.my;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.bean.CheckUpdateBean;
import com.calvivio.yiwan.bean.table.AppLatestInfo;
import com.calvivio.yiwan.dialog.AlertDialogUpdate;
import com.calvivio.yiwan.manager.JiFenStateManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.InstalledGameObserver;
import com.calvivio.yiwan.observer.UpdateableGameIgnoreObserver;
import com.calvivio.yiwan.protocol.ProtocolCheckUpdate;
import com.calvivio.yiwan.protocol.ProtocolGetNewerTask;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.MyFragmentHeaderLayout;

import org.json.JSONObject;

public class UserCenterActivity extends BaseTitleActivity implements View.OnClickListener,
        UserManager.IOnLogin, UserManager.IOnLoginOut, UserManager.IOnUserInfoChange,
        InstalledGameObserver.LocalGameChangeListener,
        UpdateableGameIgnoreObserver.OnUpdateableGameIgnoreStateChangeListener,
        SwipeRefreshLayout.OnRefreshListener, JiFenStateManager.OnJiFenStateChange {

    /**
     * Badge next to the game-update entry; refreshUpdateList swaps its background between two
     * mipmaps depending on whether any updatable game is listed.
     */
    private ImageView updateBadgeImage;
    /**
     * Its spinner is stopped either in onGoldChange or directly in onRefresh when nobody is logged
     * in.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set to null in onDestroy2, which is why the login callbacks check it for null before use.
     */
    private MyFragmentHeaderLayout headerLayout;
    private TextView goldText, scoreText;
    /**
     * Holds at most three icon rows, rebuilt from scratch on each refreshUpdateList call.
     */
    private LinearLayout updateListLayout;
    private LinearLayout checkUpdateLayout;
    private RelativeLayout gameUpdateLayout;
    private TextView myGameText, feedbackText;// 我的游戏、建议反馈
    private TextView earnMoneyText, settingsText;// 赚钱、功能设置
    private TextView myGiftText, gameRemindText;// 我的礼包、游戏预约
    private View transactionView, paymentPasswordView;
    private View rechargeView, exchangeView;
    private TextView guideText, cooperationText;// 游戏攻略、商务合作
    private TextView versionText;// 版本号
    /**
     * Gold string cached from UserManager in initView; it is only read there.
     */
    private String userGold;
    private View cashCouponView;

    /**
     * The most recent update-check request; its callbacks reset it to null unless the activity is
     * finishing.
     */
    ProtocolCheckUpdate checkUpdateProtocol;
    /**
     * Latest dialog built by checkUpdate; its own button listener dismisses it.
     */
    AlertDialogUpdate updateDialog;

    /**
     * Each tap creates a new request, and the callback reads its result from its own request rather
     * than from the field. The dialog appears only when the server's versionCode is strictly greater
     * than the installed one. For example, installed 12 with server 12 shows the "no update"
     * toast, while 12 with server 13 opens the dialog.
     */
    private void checkUpdate() {
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals, and the request it must read does not exist yet while the listener is
        // being built.
        final ProtocolCheckUpdate[] request = new ProtocolCheckUpdate[1];
        checkUpdateProtocol = new ProtocolCheckUpdate(this, new ProtocolBaseSignWithCache1.IProtocolListener() {

            public void onSuccess(int state, String msg, String response) {
                // Responses can arrive after the user has left, so all UI work is skipped once the
                // activity is finishing.
                if (!UserCenterActivity.this.isFinishing()) {
                    // A null bean falls through to the "no update" toast rather than failing.
                    CheckUpdateBean bean = request[0].mCheckUpdateBean;
                    if (bean != null && CommonHelper.getVersionCode(UserCenterActivity.this) < bean.versionCode) {
                        updateDialog = new AlertDialogUpdate(UserCenterActivity.this, bean, new AlertDialogUpdate.OnDialogListener() {

                            @Override
                            public void onClick() {
                                updateDialog.dismiss();
                            }
                        });
                        updateDialog.show();
                    } else {
                        ToastUtils.showShortToast(UserCenterActivity.this, "暂时没有更新!");
                    }
                    checkUpdateProtocol = null;

                }
            }

            public void onFailure(int state, boolean cache, String msg) {
                if (!UserCenterActivity.this.isFinishing()) {
                    ToastUtils.showShortToast(UserCenterActivity.this, msg);
                    checkUpdateProtocol = null;
                }
            }
        });
        // The slot is filled before postRequest is called, so the listener never reads an empty
        // array element.
        request[0] = checkUpdateProtocol;
        checkUpdateProtocol.postRequest();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center;
    }

    /**
     * True only until the first onResume, so that resume skips refreshSignState while each later
     * resume calls it.
     */
    private boolean firstResume = true;

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.public_tabhost_icon_imageview)).setImageResource(R.mipmap.page_icon_my);
        // 头部布局
        headerLayout = (MyFragmentHeaderLayout) findViewById(R.id.user_center_header_layout);
        // The header shows the nick name when it is non-empty and falls back to the login name;
        // onLogined applies the same rule.
        if (UserManager.getInst().isLogined()) {
            String nickName;
            if (!TextUtils.isEmpty(UserManager.getInst().getNickName())) {
                nickName = UserManager.getInst().getNickName();
            } else {
                nickName = UserManager.getInst().getLoginName();
            }
            headerLayout.setLoginedMode(nickName, UserManager.getInst().getUserIcon());
        } else {
            headerLayout.setUnLoginMode();
        }
        // Y币
        goldText = (TextView) findViewById(R.id.user_center_gold_textview);
        // The assignment inside the condition caches the gold string in userGold. When it is empty
        // and a user is logged in, a server request is made and goldText stays unset until
        // onGoldChange fills it. Otherwise updateGoldText shows the value, or 0 when it is empty
        // or nobody is logged in.
        if (TextUtils.isEmpty(userGold = UserManager.getInst().getmUserGole()) &&
                UserManager.getInst().isLogined()) {
            // 获取y币
            UserManager.getInst().requestUserGold();
        } else {
            updateGoldText(userGold);
        }

        // 交易记录、支付密码、充值、Y币兑换
        transactionView = findViewById(R.id.user_center_transaction_record_layout);
        paymentPasswordView = findViewById(R.id.user_center_payment_password_layout);
        rechargeView = findViewById(R.id.user_center_recharge_layout);
        exchangeView = findViewById(R.id.user_center_exchange_layout);

        // 下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.user_center_swipelayout);
        // SwipeRefreshLayout cycles the refresh spinner through these four colours.
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // 我的游戏与更新
        updateListLayout = (LinearLayout) findViewById(R.id.user_center_update_list_layout);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.user_center_check_update_layout);
        gameUpdateLayout = (RelativeLayout) findViewById(R.id.user_center_game_update_layout);
        // 我的游戏、赚钱
        myGameText = (TextView) findViewById(R.id.user_center_my_game_textview);
        earnMoneyText = (TextView) findViewById(R.id.user_center_try_games_textview);
        // 建议反馈
        feedbackText = (TextView) findViewById(R.id.user_center_feedback_textview);
        // 功能设置
        settingsText = (TextView) findViewById(R.id.user_center_settings_textview);
        // 游戏预约
        gameRemindText = (TextView) findViewById(R.id.user_center_set_remind_textview);
        // 我的礼包
        myGiftText = (TextView) findViewById(R.id.user_center_my_gift_textview);
        // 更新的角标图片
        updateBadgeImage = (ImageView) findViewById(R.id.user_center_update_image);
        // 游戏攻略
        guideText = (TextView) findViewById(R.id.user_center_guide_textview);
        // 版本号
        versionText = (TextView) findViewById(R.id.user_center_version_textview);

        // 积分相关
        scoreText = (TextView) findViewById(R.id.user_center_score_textview);
        // The initial score comes from UserManager; onChange, onLogined and onLoginOut overwrite
        // it later.
        scoreText.setText(UserManager.getInst().getYWScore());//积分数量
        // The statistic is logged before the login check, so a tap is counted even when the user
        // is redirected to login.
        findViewById(R.id.user_center_exchange_top_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(UserCenterActivity.this, "MemberCenterPage", "积分兑换商城");
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startJiFenExchangeActivity(UserCenterActivity.this);
                } else {
                    ActivityUtils.startLoginActivity(UserCenterActivity.this);
                }

            }
        });//兑换商城点击处理

        versionText.setText(" (当前版本：" + CommonHelper.getVersionName(this) + ")");

        // 我的现金券
        cashCouponView = findViewById(R.id.user_center_cash_coupon_layout);

        // The three task entries open the same activity and differ only in the string argument
        // passed to startNewerTaskActivity; each one is login-gated.
        findViewById(R.id.user_center_score_container_newer_task_layout).setOnClickListener(new View.OnClickListener() {//新手任务
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(UserCenterActivity.this, "MemberCenterPage", "新手任务");
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startNewerTaskActivity(UserCenterActivity.this, "2");
                } else {
                    ActivityUtils.startLoginActivity(UserCenterActivity.this);
                }
            }
        });

        findViewById(R.id.user_center_score_container_daily_task_layout).setOnClickListener(new View.OnClickListener() {//日常任务
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(UserCenterActivity.this, "MemberCenterPage", "日常任务");
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startNewerTaskActivity(UserCenterActivity.this, "3");
                } else {
                    ActivityUtils.startLoginActivity(UserCenterActivity.this);
                }
            }
        });

        findViewById(R.id.user_center_score_container_achievement_task_layout).setOnClickListener(new View.OnClickListener() {//成就
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(UserCenterActivity.this, "MemberCenterPage", "成就任务");
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startNewerTaskActivity(UserCenterActivity.this, "10000");
                } else {
                    ActivityUtils.startLoginActivity(UserCenterActivity.this);
                }
            }
        });

        // Only the rules page opens without a login check.
        findViewById(R.id.user_center_score_bottom_rules_layout).setOnClickListener(new View.OnClickListener() {//积分规则
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(UserCenterActivity.this, "MemberCenterPage", "积分任务规则");
                ActivityUtils.startJiFenGuiZeActivity(UserCenterActivity.this);
            }
        });

        findViewById(R.id.user_center_score_bottom_daily_left_layout).setOnClickListener(new View.OnClickListener() {//每日签到
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(UserCenterActivity.this, "MemberCenterPage", "每日签到");
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startDaylySignActivity(UserCenterActivity.this);
                } else {
                    ActivityUtils.startLoginActivity(UserCenterActivity.this);
                }
            }
        });

        // This icon is chosen only from the login state. refreshSignState later replaces it with
        // the server's today_has_sign answer, and onLoginOut repeats this block. All three places
        // must target the same TextView id.
        Drawable drawable = getResources().getDrawable(UserManager.getInst().isLogined() ?
                R.mipmap.daylysign_icon_clicked : R.mipmap.signin_icon);
        // setCompoundDrawables draws using the bounds already set on the drawable, so without this
        // call the icon would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView) findViewById(R.id.user_center_score_bottom_daily_left_layout)).setCompoundDrawables(null, drawable, null, null);

        // 商务合作
        cooperationText = (TextView) findViewById(R.id.user_center_cooperation_textview);

        // Each of these views is routed into the onClick(View) switch by its id. A view added here
        // needs a matching case, or the tap falls into the default branch and does nothing.
        cashCouponView.setOnClickListener(this);
        gameUpdateLayout.setOnClickListener(this);
        myGameText.setOnClickListener(this);
        earnMoneyText.setOnClickListener(this);
        settingsText.setOnClickListener(this);
        myGiftText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        gameRemindText.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        cooperationText.setOnClickListener(this);

        transactionView.setOnClickListener(this);
        paymentPasswordView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        guideText.setOnClickListener(this);
        exchangeView.setOnClickListener(this);

        // The managers are singletons that hold this activity. Every listener added here is
        // removed in onDestroy2, and any new registration needs a matching removal there.
        UserManager.getInst().addUserInfoListener(this);
        UserManager.getInst().addLoginListener(this);
        UserManager.getInst().addLoginOutListener(this);
        refreshLayout.setOnRefreshListener(this);

        InstalledGameObserver.getInst().addLocalApkUpdateObserver(this);
        UpdateableGameIgnoreObserver.getInstance()
                .addUpdateableGameIgnoreStateChangeListener(this);

        JiFenStateManager.getInstance().addJiFenStateListener(this);//积分变化监听

    }

    @Override
    protected void onDestroy2() {
        // The base-class teardown runs first, then each listener registered in initView is
        // removed.
        super.onDestroy2();
        UserManager.getInst().removeLoginListener(this);
        UserManager.getInst().removeLoginOutListener(this);
        UserManager.getInst().removeUserInfoListener(this);
        InstalledGameObserver.getInst().removeLocalApkUpdateObserver(this);
        UpdateableGameIgnoreObserver.getInstance()
                .removeUpdateableGameIgnoreStateChangeListener(this);
        JiFenStateManager.getInstance().removeJiFenStateListener(this);//移除积分变化监听
        // Clearing and nulling the header makes the null-checking login callbacks do nothing after
        // destruction.
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            headerLayout = null;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Both refreshes also run on pull-to-refresh, because onRefresh calls loadData.
        refreshUpdateList();
        refreshSignState();
    }

    @Override
    protected void setupContent() {
        // This screen draws its own header, so the base class's action bar is hidden.
        setActionBarLayoutVisibility(View.GONE);
    }

    /**
     * Every game-change callback (add, delete, update, ignore, unignore, refresh) rebuilds the
     * whole update list instead of patching one row.
     */
    @Override
    public void onAdd(AppLatestInfo appInfo) {
        refreshUpdateList();
    }

    @Override
    public void onAddIgnore(AppLatestInfo appInfo) {
        refreshUpdateList();
    }

    /**
     * 积分变化处理
     */
    @Override
    public void onChange(String changedScore) {
        // The score string from JiFenStateManager is shown exactly as received.
        scoreText.setText(changedScore);
    }

    @Override
    public void onClick(View v) {
        // The cases are matched by view id. Login-gated entries send logged-out users to the login
        // screen but still record their statistic.
        switch (v.getId()) {
            case R.id.user_center_cash_coupon_layout:// 我的现金券
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startMyCashCoupunActivity(this);
                } else {
                    ActivityUtils.startLoginActivity(this);
                }
                StatisticUtil.countMyFragment(this, "我的现金券");
                break;
            case R.id.user_center_game_update_layout:// 更新的游戏列表
                ActivityUtils.startToGameUpdateActivity(this);
                StatisticUtil.countMyFragment(this, "游戏更新");
                break;
            case R.id.user_center_my_game_textview:// 我的游戏
                ActivityUtils.startToMyGameActivity(this);
                StatisticUtil.countMyFragment(this, "我的游戏");
                break;
            // The trial URL is read from the "game_trial_url" preference with an empty default.
            // This entry is counted through countHomeClickUdplus rather than countMyFragment.
            case R.id.user_center_try_games_textview:// 赚钱（试玩游戏）
                ActivityUtils.startTryGamesActivity(this,
                        new PreferenceWrapper().getStringValue("game_trial_url", ""));
                StatisticUtil.countHomeClickUdplus(this, "赚钱");
                break;
            case R.id.user_center_transaction_record_layout:// 交易记录
                // This entry records two statistics: an analysis event before the login check and
                // a fragment count after it.
                StatisticUtil.generationAnalyse(this, "MemberCenterPage", "Y币|积分明细");
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startToTransactionRecordActivity(this);
                } else {
                    ActivityUtils.startLoginActivity(this);
                }
                StatisticUtil.countMyFragment(this, "交易记录");
                break;
            case R.id.user_center_payment_password_layout:// 支付密码
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startToPaymentPasswordActivity(this);
                } else {
                    ActivityUtils.startLoginActivity(this);
                }
                StatisticUtil.countMyFragment(this, "支付密码");
                break;
            case R.id.user_center_recharge_layout:// Y币充值
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startToMyRechargeActivity(this);
                } else {
                    ActivityUtils.startLoginActivity(this);
                }
                StatisticUtil.countMyFragment(this, "Y币充值");
                break;
            // No login check here; YTranslateActivity checks login itself when a code is
            // submitted.
            case R.id.user_center_exchange_layout:// Y币兑换
                StatisticUtil.countMyFragment(this, "Y币兑换");
                ActivityUtils.startYTranslateActivity(this);
                break;
            case R.id.user_center_my_gift_textview:// 我的礼包
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startMyGiftListActivity(this);
                } else {
                    ActivityUtils.startLoginActivity(this);
                }
                StatisticUtil.countMyFragment(this, "我的礼包");
                break;
            case R.id.user_center_settings_textview:// 功能设置
                ActivityUtils.startToSettingsActivity(this);
                StatisticUtil.countMyFragment(this, "功能设置");
                break;
            case R.id.user_center_set_remind_textview:// 游戏预约
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startToMySetRemindActivity(this);
                } else {
                    ActivityUtils.startLoginActivity(this);
                }
                StatisticUtil.countMyFragment(this, "游戏预约提醒");
                break;
            case R.id.user_center_guide_textview:// 游戏攻略
                ActivityUtils.startToHomePlayRaidersActivity(this, 0);
                StatisticUtil.countMyFragment(this, "弈玩游戏攻略");
                break;
            case R.id.user_center_cooperation_textview:// 商务合作
                // The fixed id string is passed to CommonHelper unchanged.
                CommonHelper.addQQFriend(this, "100000000");
                StatisticUtil.countMyFragment(this, "商务合作");
                break;
            case R.id.user_center_feedback_textview:// 建议反馈
                ActivityUtils.startFeedbackActivity(this);
                StatisticUtil.countMyFragment(this, "建议反馈");
                break;
            case R.id.user_center_check_update_layout:// 检查更新
                // Every tap starts a new request, even while an earlier one is still pending.
                checkUpdate();
                StatisticUtil.countMyFragment(this, "检查更新");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDelete(AppLatestInfo appInfo) {
        refreshUpdateList();
    }

    @Override
    public void onGoldChange(String golds) {
        // When a user is logged in, this is where a pull-to-refresh ends, since onRefresh leaves
        // the spinner running until gold arrives.
        refreshLayout.setRefreshing(false);
        updateGoldText(golds);
    }

    @Override
    public void onIconChange(String iconPath) {
        // Unlike the login callbacks, the icon and nick-name callbacks use headerLayout without a
        // null check.
        headerLayout.setIcon(iconPath);
    }

    @Override
    public void onLoginOut() {
        if (headerLayout != null) {
            headerLayout.setUnLoginMode();
        }
        // Logout resets the score to "0". Passing null to updateGoldText also makes it show a red
        // 0.
        scoreText.setText("0");
        updateGoldText(null);
        // The icon is picked from the current login state, the same way initView does.
        Drawable drawable = getResources().getDrawable(UserManager.getInst().isLogined() ?
                R.mipmap.daylysign_icon_clicked : R.mipmap.signin_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView) findViewById(R.id.user_center_score_bottom_daily_left_layout)).setCompoundDrawables(null, drawable, null, null);

    }

    @Override
    public void onLogined() {
        if (headerLayout != null) {
            String nickName;
            if (!TextUtils.isEmpty(UserManager.getInst().getNickName())) {
                nickName = UserManager.getInst().getNickName();
            } else {
                nickName = UserManager.getInst().getLoginName();
            }
            headerLayout.setLoginedMode(nickName, UserManager.getInst().getUserIcon());
        }

        scoreText.setText(UserManager.getInst().getYWScore());
        // Only the sign icon is re-read from the server here; gold is not requested in this
        // callback.
        refreshSignState();
    }

    @Override
    public void onLoginedFailed() {
        if (headerLayout != null) {
            headerLayout.setUnLoginMode();
        }
        // A failed login resets the header and shows 0 gold, but leaves the score text unchanged.
        updateGoldText(null);
    }

    @Override
    public void onLogining() {
        if (headerLayout != null) {
            // Shows the header's in-progress state while a login is running.
            headerLayout.setLoginning();
        }
    }

    @Override
    public void onNickNameChange(String nickName) {
        headerLayout.setNickName(nickName);
    }

    @Override
    public void onRefresh() {
        // loadData's requests do not stop the spinner. When a user is logged in, it stops in
        // onGoldChange once gold arrives. When nobody is logged in, nothing is requested, so it is
        // stopped here at once.
        loadData();
        if (UserManager.getInst().isLogined())
            UserManager.getInst().requestUserGold();
        else
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefreshGame() {
        refreshUpdateList();
    }

    @Override
    public void onRemoveIgnore(AppLatestInfo appInfo) {
        refreshUpdateList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume; after that, coming back from a screen such as daily sign
        // re-reads the sign state.
        if (!firstResume) {
            refreshSignState();
        }
        if (firstResume) {
            firstResume = false;
        }

    }

    @Override
    public void onUpdate(AppLatestInfo appInfo) {
        refreshUpdateList();

    }

    /**
     * Wraps the value in red HTML, so "120" shows as a red 120. A null or empty value, or any
     * value while nobody is logged in, shows a red 0. The goldText null guard keeps calls made
     * before initView from failing.
     */
    private void updateGoldText(String golds) {
        if (goldText != null) {
            if (TextUtils.isEmpty(golds) || !UserManager.getInst().isLogined()) {
                goldText.setText(Html.fromHtml("<font color='#ff0000'>0</font>"));
            } else {
                goldText.setText(Html.fromHtml("<font color='#ff0000'>" + golds + "</font>"));
            }
        }
    }

    /**
     * Walks the installed-game map in its own iteration order, keeps only entries whose canUpdate
     * equals 1, and shows at most three icons. For example, five updatable games give three icons
     * and the "new" badge; none gives a hidden list and the other badge.
     */
    private void refreshUpdateList() {
        updateListLayout.removeAllViews();
        int maxShowInts = 3;
        for (AppLatestInfo appInfo : InstalledGameObserver.getInst().getLocalAppLatestInfos().values()) {
            if (appInfo.canUpdate != 1) {
                continue;
            }

            View mView = LayoutInflaterUtils.inflateView(this, R.layout.view_gameconsole_update_item);
            ImageView iconImageView = (ImageView) mView.findViewById(R.id.view_gameconsole_update_item_icon_imageview);
            GlideImageLoadUtils.displayImage(this, appInfo.gameIconUrl, iconImageView, GlideImageLoadUtils.getGameIconOptions());
            updateListLayout.addView(mView);

            // The count is checked after each add, so the loop stops at exactly three rows.
            if (updateListLayout.getChildCount() >= maxShowInts) {
                break;
            }
        }

        if (updateListLayout.getChildCount() > 0) {
            updateListLayout.setVisibility(View.VISIBLE);
            updateBadgeImage.setBackgroundResource(R.mipmap.new_red_text_bg);
        } else {
            updateListLayout.setVisibility(View.GONE);
            updateBadgeImage.setBackgroundResource(R.mipmap.ic_red_draw_shape);
        }
    }

    private void refreshSignState() {
        // No request is made for logged-out users, so the icon keeps whatever the caller last set.
        if (!UserManager.getInst().isLogined()) {
            return;
        }
        ProtocolGetNewerTask newerProtocol = new ProtocolGetNewerTask(this, "1", new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!UserCenterActivity.this.isFinishing()) {
                    try {
                        // A missing key makes optInt return 0, which gives the unclicked icon.
                        // Only a value of exactly 1 counts as signed today. A parse error is
                        // caught below and leaves the icon unchanged.
                        boolean todaySign = new JSONObject(response).optInt("today_has_sign") == 1;


                        Drawable drawable = getResources().getDrawable(todaySign ?
                                R.mipmap.daylysign_icon_clicked : R.mipmap.signin_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) findViewById(R.id.user_center_score_bottom_daily_left_layout)).setCompoundDrawables(null, drawable, null, null);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {

                if (UserCenterActivity.this.isFinishing()) {
                }
            }
        });
        newerProtocol.postRequest();

    }

    @Override
    public String setPagerName() {
        // Name this page reports as its pager name.
        return "用户主页";
    }

}
