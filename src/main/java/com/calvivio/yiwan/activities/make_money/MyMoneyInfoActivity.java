/*
 * Drives the earn-points home page. It shows the user's points, monthly sign-in count and today's
 * sign-in state, and lets the user sign in (through a reward-video dialog when the task offers a
 * doubled reward) or claim a video reward; it also jumps to exchange, ranking, task, trial-game
 * and game-center screens. initViews binds views, wires the static click handlers and registers
 * the page with the login, logout and points-change listeners that onDestroy removes. loadData
 * then posts one info request, and its success callback fills the user block and, on the first
 * load only, the trial-game slots, three cloud-game items and the scrolling log. A login or logout
 * sets needsReload and reloads, so later loads refresh only the user block, while sign-in and
 * video-reward responses update the shown points and sign state in place.
 */
package com.calvivio.yiwan.activities.make_money;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ledong.lib.leto.Leto;
import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.bean.DuoYouItemBean;
import com.calvivio.yiwan.bean.NewerTaskBean;
import com.calvivio.yiwan.bean.SmalGameItemBean;
import com.calvivio.yiwan.dialog.DialogVideoReward;
import com.calvivio.yiwan.dialog.RewardVideoDialog;
import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;
import com.calvivio.yiwan.manager.JiFenStateManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetMakeMoneyInfo;
import com.calvivio.yiwan.protocol.ProtocolGetReward;
import com.calvivio.yiwan.utils.ADByteDanceUtils;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.CustomScrollView;
import com.calvivio.yiwan.widget.LayoutSmailGameItem;
import com.calvivio.yiwan.widget.ViewFlipperText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the points-change, login and logout callbacks so the page refreshes itself while
 * open; the three registrations happen at the end of initViews and are undone in onDestroy.
 */
public class MyMoneyInfoActivity extends BaseLoadingActivity implements JiFenStateManager.OnJiFenStateChange, UserManager.IOnLogin, UserManager.IOnLoginOut {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_money_info;
    }

    private View topBarView;
    /**
     * Scroll offset in pixels at which the top bar switches from transparent to white; computed in
     * initViews from the screen width and density.
     */
    private float scrollThreshold = 0; // 滑动阈值
    private View loginView, loggedInView, logContainer;
    private ImageView signImage;
    /**
     * Read by the sign image click handler: false starts a sign-in, true opens the daily sign
     * screen instead. Set from sign_today on each load and forced true after a successful sign-in.
     */
    private boolean signedToday; // 今日是否已签到
    private TextView scoreText, signCountText;
    /**
     * Monthly sign count shown in signCountText; loaded from sign_times and then incremented
     * locally on each successful sign-in rather than fetched again.
     */
    private int signTimes;
    /**
     * Replaced by a newly built request on every loadData call, including the reloads triggered by
     * login and logout.
     */
    private ProtocolGetMakeMoneyInfo moneyInfoProtocol;
    private boolean needsReload = false; // 登录状态变化后置为true，之后只刷新用户信息
    private ViewFlipperText logFlipper;
    private LinearLayout adContainer; // 信息流广告容器

    @Override
    public void onChange(String newJiFen) {
        // Guards against a points change arriving before initViews has bound the score view.
        if (scoreText != null) {
            scoreText.setText(newJiFen);
        }
    }

    // 签到请求
    private void requestSignIn(String id, boolean needDouble) {
        // Posts the sign-in reward request for the given task id, with needDouble asking for the
        // doubled amount. Both callbacks close the loading dialog and toast the server message,
        // but only success changes page state.
        new ProtocolGetReward(this, id, needDouble, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.showLongToast(MyMoneyInfoActivity.this, msg);
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.showLongToast(MyMoneyInfoActivity.this, msg);
                    // Success updates the sign state locally without a reload: the image switches
                    // to the signed icon and the count goes up by one, so 5 days becomes
                    // "本月已签到6天".
                    signedToday = true;
                    signImage.setImageResource(R.mipmap.ic_my_money_info_activity_sign_image_151);
                    signTimes += 1;
                    signCountText.setText("本月已签到" + signTimes + "天");
                }
            }
        }).postRequest();
        // The loading dialog is shown right after posting; whichever callback handles the response
        // closes it.
        showDloLoading("加载中...");
    }

    // 显示视频奖励弹窗
    private void showRewardVideoDialog() {
        // Opens the reward-video dialog; only a completion with needVerify true goes on to claim
        // the reward, starting the retry count at 0. Closing the dialog does nothing.
        new DialogVideoReward(this, R.style.ClipboardManagerDialogTheme, new OnRewardAdCompleteListener() {
            @Override
            public void onComplete(boolean needVerify) {
                if (needVerify) {
                    StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "视频赚钱-观看视频");
                    claimVideoReward(0);
                }
            }

            @Override
            public void onClose() {
            }
        }).show();
    }

    // 领取视频奖励
    private void claimVideoReward(final int retryCount) {
        // Claims the video reward under a fixed id, never asking for a doubled amount.
        new ProtocolGetReward(this, "116", false, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // 领奖失败：最多重新领取3次
                if (MyMoneyInfoActivity.this != null && !MyMoneyInfoActivity.this.isFinishing()) {
                    // Retries while the count is below 3: failures at counts 0, 1 and 2 each send
                    // another request, and a failure at 3 stops silently, so at most four requests
                    // go out per watched video and no error is shown.
                    if (retryCount < 3) {
                        claimVideoReward(retryCount + 1);
                    }
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MyMoneyInfoActivity.this != null && !MyMoneyInfoActivity.this.isFinishing()) {
                    ToastUtils.showShortToast(MyMoneyInfoActivity.this, msg);
                    try {
                        JSONObject object = new JSONObject(response);
                        // yw_score in the response is the new points total; a body that does not
                        // parse as JSON only prints the stack trace and leaves the old total on
                        // screen.
                        scoreText.setText(object.optString("yw_score"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).postRequest();
    }

    // 处理签到点击事件
    private void handleSignClick(NewerTaskBean task) {
        // Tasks flagged for a double reward go through the reward-video dialog first; other tasks
        // sign in at once without doubling.
        if (task.double_reward) {
            RewardVideoDialog dialog = new RewardVideoDialog(this, task);
            dialog.setOnDialogRewardCallBack(new OnRewardAdCompleteListener() {
                @Override
                public void onComplete(boolean needVerify) {
                    // The doubled reward only after a watched video (needVerify), as on the sign page.
                    requestSignIn(task.id, needVerify);
                }

                @Override
                public void onClose() {
                }
            });
            dialog.show();
        } else {
            requestSignIn(task.id, false);
        }
    }

    // 加载广告
    private void loadBannerAd() {
        // Ad width is the screen width less 30dp, and the height keeps a 1.78 width-to-height
        // ratio, both passed in dp. At 1080px wide and density 3: 1080 − 90 = 990px, about 330dp
        // wide; 990 / 1.78 ≈ 556px, about 185dp tall.
        float adWidth = DisplayUtils.screenWidth(this) - DisplayUtils.dip2px(this, 30);
        // Fills adContainer, which initViews binds just before calling this method.
        ADByteDanceUtils.showXinXiLiuAd(this, "945363025", adContainer,
                DisplayUtils.px2dip(this, adWidth), DisplayUtils.px2dip(this, adWidth / 1.78f));
    }

    @Override
    protected void initViews() {
        // Scales 277 units of a 720-wide layout to the real screen width and subtracts 48dp. At
        // 1080px and density 3: 1080 / 720 × 277 = 415.5, minus 144 gives a threshold of 271.5px
        // of scroll.
        scrollThreshold = DisplayUtils.screenWidth(this) / 720f * 277 - DisplayUtils.dip2px(this, 48);
        topBarView = findViewById(R.id.top_bar);
        loggedInView = findViewById(R.id.layout_mine);
        loginView = findViewById(R.id.layout_login);
        signCountText = findViewById(R.id.layout_mine_sign_count);
        logContainer = findViewById(R.id.layout_mine_root);
        logFlipper = findViewById(R.id.layout_mine_flipper);
        signImage = findViewById(R.id.layout_mine_sign);
        scoreText = findViewById(R.id.layout_mine_score_num);

        // 兑换商城
        findViewById(R.id.layout_mine_score_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "兑换商城");
                ActivityUtils.startJiFenExchangeActivity(MyMoneyInfoActivity.this);
            }
        });

        // 视频赚钱
        findViewById(R.id.layout_mine_video_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "视频赚钱-按钮");
                // Video earning needs a login; a guest tap is logged as a login event and sent to
                // the login screen instead.
                if (UserManager.getInst().isLogined()) {
                    showRewardVideoDialog();
                } else {
                    StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "登录");
                    ActivityUtils.startLoginActivity(MyMoneyInfoActivity.this);
                }
            }
        });

        // 云小游戏
        findViewById(R.id.layout_mine_cloud_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "云小游戏-按钮");
                // Opens the game center with no login check, unlike the video, ranking and task
                // entries.
                Leto.getInstance().startGameCenter(MyMoneyInfoActivity.this);
            }
        });

        // 试玩赚钱
        findViewById(R.id.layout_mine_try_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "试玩赚钱-按钮");
                // The trial URL is read from preferences on every click, so a value saved after
                // the page opened is still used.
                String url = new PreferenceWrapper().getStringValue("game_trial_url", "");
                ActivityUtils.startTryGamesActivity(MyMoneyInfoActivity.this, url);
            }
        });

        // 积分土豪
        findViewById(R.id.layout_mine_ranking_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "积分土豪-按钮");
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startJiFenRankingActivtiy(MyMoneyInfoActivity.this);
                } else {
                    StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "登录");
                    ActivityUtils.startLoginActivity(MyMoneyInfoActivity.this);
                }
            }
        });

        // 立即游戏
        findViewById(R.id.layout_mine_cloud_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as the cloud-game item but without the statistics event.
                Leto.getInstance().startGameCenter(MyMoneyInfoActivity.this);
            }
        });

        // 前往试玩
        findViewById(R.id.layout_mine_try_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the trial item above, without the statistics event.
                String url = new PreferenceWrapper().getStringValue("game_trial_url", "");
                ActivityUtils.startTryGamesActivity(MyMoneyInfoActivity.this, url);
            }
        });

        // 列表样式的View
        LinearLayout listView = findViewById(R.id.layout_mine_list_item);

        // 日常任务
        View dailyTaskView = listView.getChildAt(1);
        ((ImageView) dailyTaskView.findViewById(R.id.item_image)).setImageResource(R.mipmap.ic_my_money_info_activity_image_2c);
        ((TextView) dailyTaskView.findViewById(R.id.item_title)).setText("日常任务");
        ((TextView) dailyTaskView.findViewById(R.id.item_content)).setText("每日动动手，福利就到手");
        // The task rows are children 1, 3 and 5 of the list layout; getChildAt returns null for an
        // index past the end, so the layout must keep rows at exactly these positions.
        dailyTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "日常任务");
                if (UserManager.getInst().isLogined()) {
                    // All three rows open the same task screen with their own type string: "3"
                    // here, "2" for newer tasks and "10000" for achievements.
                    ActivityUtils.startNewerTaskActivity(MyMoneyInfoActivity.this, "3");
                } else {
                    StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "登录");
                    ActivityUtils.startLoginActivity(MyMoneyInfoActivity.this);
                }
            }
        });

        // 新手任务
        View newerTaskView = listView.getChildAt(3);
        ((ImageView) newerTaskView.findViewById(R.id.item_image)).setImageResource(R.mipmap.ic_my_money_info_activity_image_dc);
        ((TextView) newerTaskView.findViewById(R.id.item_title)).setText("新手任务");
        ((TextView) newerTaskView.findViewById(R.id.item_content)).setText("1分钟了解弈玩游戏，积分轻松送到手");
        newerTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "新手任务");
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startNewerTaskActivity(MyMoneyInfoActivity.this, "2");
                } else {
                    StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "登录");
                    ActivityUtils.startLoginActivity(MyMoneyInfoActivity.this);
                }
            }
        });

        // 成就任务
        View achieveTaskView = listView.getChildAt(5);
        ((ImageView) achieveTaskView.findViewById(R.id.item_image)).setImageResource(R.mipmap.ic_my_money_info_activity_image_148);
        ((TextView) achieveTaskView.findViewById(R.id.item_title)).setText("成就任务");
        ((TextView) achieveTaskView.findViewById(R.id.item_content)).setText("一看你就是一个有成就的人");
        achieveTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "成就任务");
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startNewerTaskActivity(MyMoneyInfoActivity.this, "10000");
                } else {
                    StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "登录");
                    ActivityUtils.startLoginActivity(MyMoneyInfoActivity.this);
                }
            }
        });

        // 根据是否登录来显示view
        if (UserManager.getInst().isLogined()) {
            // Sets the initial panels from the current login state; loadData's success callback
            // sets them again, so a reload after a login change flips them too.
            loggedInView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
        } else {
            loggedInView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
        }
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "登录");
                ActivityUtils.startLoginActivity(MyMoneyInfoActivity.this);
            }
        });

        adContainer = findViewById(R.id.activity_mine_ad_container);
        // The ad loads once here; login and logout reload the data but not the ad.
        loadBannerAd();

        ((CustomScrollView) findViewById(R.id.layout_mine_scroll)).setOnCustomScrollListener(new CustomScrollView.OnCustomScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // At or past the threshold the bar turns white with a dark back icon and a dark
                // title; below it, the bar is transparent with a white title. Every scroll event
                // applies the resources again and looks the views up again.
                if (t >= scrollThreshold) {
                    topBarView.setBackgroundColor(getResources().getColor(R.color.white));
                    ((ImageView) findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_my_money_info_activity_image_93);
                    ((TextView) findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.my_money_info_activity_text_color));
                } else {
                    topBarView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    ((ImageView) findViewById(R.id.iv_back)).setImageResource(R.mipmap.ic_my_money_info_activity_image_14a);
                    ((TextView) findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        ((ImageView) findViewById(R.id.iv_back)).setImageResource(R.mipmap.ic_my_money_info_activity_image_14a);
        // Back closes the page; the icon set just above matches the below-threshold style because
        // no scroll event has fired yet.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Registered last in setup; onDestroy removes all three, so each add keeps its matching
        // remove.
        UserManager.getInst().addLoginListener(this);
        UserManager.getInst().addLoginOutListener(this);
        JiFenStateManager.getInstance().addJiFenStateListener(this);
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_mine_scroll_container;
    }

    @Override
    public void loadData() {
        // Calls the base version first, then posts the info request; the page leaves its loading
        // state only through loadingComplete or loadingFailed in the callbacks.
        super.loadData();
        moneyInfoProtocol = new ProtocolGetMakeMoneyInfo(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!isFinishing()) {
                    loadingFailed();
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!isFinishing()) {
                    try {
                        // Visibility is set again on every response so a reload after login or
                        // logout shows the matching panel.
                        if (UserManager.getInst().isLogined()) {
                            loggedInView.setVisibility(View.VISIBLE);
                            loginView.setVisibility(View.GONE);
                        } else {
                            loggedInView.setVisibility(View.GONE);
                            loginView.setVisibility(View.VISIBLE);
                        }
                        JSONObject mObject = new JSONObject(response);

                        // 用户信息
                        scoreText.setText(mObject.optJSONObject("user_info").optString("yw_score"));
                        // Each user_info read calls optJSONObject again; if user_info is missing
                        // it returns null, the chained call throws, and the catch below reports
                        // loadingFailed.
                        signTimes = mObject.optJSONObject("user_info").optInt("sign_times");
                        signCountText.setText("本月已签到" + signTimes + "天");
                        // sign_today and double_reward count only when equal to 1; any other value
                        // or a missing key reads as false.
                        signedToday = 1 == mObject.optJSONObject("user_info").optInt("sign_today");
                        signImage.setImageResource(signedToday ? R.mipmap.ic_my_money_info_activity_sign_image_151 : R.mipmap.ic_my_money_info_activity_image_28);
                        // Builds the task bean that handleSignClick needs; its id comes from
                        // integration_id and is what the sign-in request sends.
                        NewerTaskBean newerTaskBean = new NewerTaskBean();
                        newerTaskBean.amount = mObject.optJSONObject("user_info").optLong("amount");
                        newerTaskBean.watch_amount = mObject.optJSONObject("user_info").optLong("watch_amount");
                        newerTaskBean.double_reward = 1 == mObject.optJSONObject("user_info").optInt("double_reward");
                        newerTaskBean.id = mObject.optJSONObject("user_info").optString("integration_id");
                        // The bean travels on the view tag, and the listener is set again on every
                        // load, so a click always uses the latest response.
                        signImage.setTag(newerTaskBean);
                        signImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "点我签到");
                                if (UserManager.getInst().isLogined()) {
                                    if (!signedToday) {
                                        handleSignClick((NewerTaskBean) v.getTag());
                                    } else {
                                        ActivityUtils.startDaylySignActivity(MyMoneyInfoActivity.this);
                                    }
                                } else {
                                    StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "登录");
                                    ActivityUtils.startLoginActivity(MyMoneyInfoActivity.this);
                                }
                            }
                        });

                        // needsReload is never reset to false, so only loads before the first
                        // login change build the game slots and the log; later loads leave them as
                        // they were.
                        if (!needsReload) {
                            // 多游四个游戏
                            JSONArray mDuoyouArr = mObject.optJSONArray("duoyou_game");
                            // Entries 0 to 3 fill the fixed slots item0 to item3, each with a
                            // title, a tagged bean and an icon.
                            if (mDuoyouArr != null && mDuoyouArr.length() > 0) {
                                DuoYouItemBean itemBean;
                                for (int i = 0; i < mDuoyouArr.length(); i++) {
                                    itemBean = new DuoYouItemBean(mDuoyouArr.optJSONObject(i));
                                    View mView = null;
                                    TextView title = null;
                                    ImageView image = null;
                                    if (i == 0) {
                                        mView = findViewById(R.id.item0);
                                        title = findViewById(R.id.item0_title);
                                        image = findViewById(R.id.item0_image);
                                    } else if (i == 1) {
                                        mView = findViewById(R.id.item1);
                                        title = findViewById(R.id.item1_title);
                                        image = findViewById(R.id.item1_image);
                                    } else if (i == 2) {
                                        mView = findViewById(R.id.item2);
                                        title = findViewById(R.id.item2_title);
                                        image = findViewById(R.id.item2_image);
                                    } else if (i == 3) {
                                        mView = findViewById(R.id.item3);
                                        title = findViewById(R.id.item3_title);
                                        image = findViewById(R.id.item3_image);
                                    }
                                    title.setText(itemBean.title);
                                    mView.setTag(itemBean);
                                    mView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            StatisticUtil.generationAnalyse(MyMoneyInfoActivity.this, "MakeMoneyPage", "试玩赚钱-游戏");
                                            // The bean is read back from the clicked view's tag,
                                            // so each slot opens its own game URL.
                                            ActivityUtils.startTryGamesActivity(MyMoneyInfoActivity.this, ((DuoYouItemBean) v.getTag()).url);
                                        }
                                    });
                                    GlideImageLoadUtils.displayImage(MyMoneyInfoActivity.this, itemBean.image, image, GlideImageLoadUtils.getIconNormalOptions());
                                }
                            }

                            // 云游戏
                            JSONArray mGameArr = mObject.optJSONArray("mgc_game");
                            LinearLayout cloudLayout = findViewById(R.id.layout_mine_cloud_container);
                            if (mGameArr != null && mGameArr.length() > 0) {
                                SmalGameItemBean itemBean;
                                // Runs exactly three times whatever the array length, filling the
                                // first three children of the cloud container; optJSONObject
                                // returns null for indices past the end of the array.
                                for (int i = 0; i < 3; i++) {
                                    itemBean = new SmalGameItemBean(mGameArr.optJSONObject(i));
                                    ((LayoutSmailGameItem) cloudLayout.getChildAt(i)).setDate(itemBean, i);
                                    ((LayoutSmailGameItem) cloudLayout.getChildAt(i)).setMakeMoneyMode(i);
                                }
                            }

                            // 滚动公告
                            JSONArray scrollArr = mObject.optJSONArray("user_log");
                            // The log row is shown only when there are entries and hidden
                            // otherwise.
                            if (scrollArr != null && scrollArr.length() > 0) {
                                logContainer.setVisibility(View.VISIBLE);
                                JSONObject object;
                                String name;
                                String money;
                                List<String> nameList = new ArrayList<>();
                                for (int i = 0; i < scrollArr.length(); i++) {
                                    object = scrollArr.optJSONObject(i);
                                    // Name and amount are each wrapped in braces before going into
                                    // the sentence: username abc and amount 50 give
                                    // "恭喜{abc}赚到啦！获得{50}积分".
                                    name = "{" + object.optString("username") + "}";
                                    money = "{" + object.optString("amount") + "}";
                                    nameList.add("恭喜" + name + "赚到啦！获得" + money + "积分");
                                }
                                logFlipper.startWithList(nameList);
                            } else {
                                logContainer.setVisibility(View.GONE);
                            }
                        }
                        // Reached only when every step above ran without throwing; any exception
                        // is printed and turns into loadingFailed instead.
                        loadingComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingFailed();
                    }
                }
            }
        });
        moneyInfoProtocol.postRequest();
    }

    @Override
    protected void hideActionBar() {
        // The page draws its own top bar with back icon and title, so the base action bar is
        // hidden.
        setActionBarLayoutVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removes the three listeners registered in initViews so the managers stop calling back
        // into a destroyed page.
        super.onDestroy();
        JiFenStateManager.getInstance().removeJiFenStateListener(this);
        UserManager.getInst().removeLoginListener(this);
        UserManager.getInst().removeLoginOutListener(this);
    }

    @Override
    public void onLogining() {
    }

    @Override
    public void onLogined() {
        // Marks the page for a user-only refresh, shows the loading view and reloads; onLoginOut
        // does the same three steps.
        needsReload = true;
        showLoadingView();
        loadData();
    }

    @Override
    public void onLoginOut() {
        needsReload = true;
        showLoadingView();
        loadData();
    }

    @Override
    public void onLoginedFailed() {
    }

    @Override
    public String setPagerName() {
        return "赚金主页";
    }
}
