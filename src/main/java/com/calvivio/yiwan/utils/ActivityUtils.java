/*
 * Static helpers that build Intents and open the app's screens, plus start and stop its download
 * service, one method per destination. Each helper puts values under string keys that the target
 * screen reads back by the same name and type, and several keys are shared across helpers, such as
 * main_current_tab, extra_title, extra_game_base and gameId. Helpers that add
 * FLAG_ACTIVITY_NEW_TASK can run from any Context. Helpers that cast the context to Activity for
 * startActivityForResult or overridePendingTransition need an Activity. startAnyActivity turns a
 * JSON string into typed extras. startVideoPlayerActivity checks connectivity and a stored
 * preference, and may ask through a dialog before it plays.
 */
package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.calvivio.yiwan.activities.ActivityDetailsActivity;
import com.calvivio.yiwan.activities.BigImageBrowseActivity;
import com.calvivio.yiwan.activities.DialogActivity;
import com.calvivio.yiwan.activities.DownloadManagerActivity;
import com.calvivio.yiwan.activities.ForgetPswActivity;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.LoginPhoneActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.PersonalInfoActivity;
import com.calvivio.yiwan.activities.RankingActivity;
import com.calvivio.yiwan.activities.RegisterActivity;
import com.calvivio.yiwan.activities.ServiceCenterActivity;
import com.calvivio.yiwan.activities.ServiceCenterProblemDetailsActivity;
import com.calvivio.yiwan.activities.ShareActivity;
import com.calvivio.yiwan.activities.UserProtocolActivity;
import com.calvivio.yiwan.activities.VideoPlayerActivity;
import com.calvivio.yiwan.activities.classify.ClassInsideActivity;
import com.calvivio.yiwan.activities.classify.home.HomePlayRaidersActivity;
import com.calvivio.yiwan.activities.community.DetailCommunityActivity;
import com.calvivio.yiwan.activities.community.DetailPostActivity;
import com.calvivio.yiwan.activities.community.IntroduceCommunityActivity;
import com.calvivio.yiwan.activities.community.MainCommunityActivity;
import com.calvivio.yiwan.activities.community.MoreCommunityActivity;
import com.calvivio.yiwan.activities.community.PublishArticleActivity;
import com.calvivio.yiwan.activities.community.ReplyCommentActivity;
import com.calvivio.yiwan.activities.community.ReplyPostActivity;
import com.calvivio.yiwan.activities.community.search.SearchCommunityActivity;
import com.calvivio.yiwan.activities.community.space.MainSpaceActivity;
import com.calvivio.yiwan.activities.community.space.OtherSpaceActivity;
import com.calvivio.yiwan.activities.game.GameCommentListActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.game.MobInnerActivity;
import com.calvivio.yiwan.activities.gift.GiftDetailActivity;
import com.calvivio.yiwan.activities.gift.MyGiftListActivity;
import com.calvivio.yiwan.activities.hometag.AppSetsActivity;
import com.calvivio.yiwan.activities.hometag.AppSetsDetailActivity;
import com.calvivio.yiwan.activities.hometag.KaiFuKaiCeActivity;
import com.calvivio.yiwan.activities.hometag.NewActivity;
import com.calvivio.yiwan.activities.hometag.NewAppsActivity;
import com.calvivio.yiwan.activities.hometag.OnlineActivity;
import com.calvivio.yiwan.activities.hometag.ResourceAppActivity;
import com.calvivio.yiwan.activities.hometag.ShouChongActivity;
import com.calvivio.yiwan.activities.hometag.SpecialExchangeActivity;
import com.calvivio.yiwan.activities.hometag.XiuGaiActivity;
import com.calvivio.yiwan.activities.jianghu.multi.FileTraversal;
import com.calvivio.yiwan.activities.jianghu.multi.ImgFileListActivity;
import com.calvivio.yiwan.activities.jianghu.multi.ImgsActivity;
import com.calvivio.yiwan.activities.kaifukaice.MySetRemindActivity;
import com.calvivio.yiwan.activities.make_money.DaylySignActivity;
import com.calvivio.yiwan.activities.make_money.JiFenExchangeActivity;
import com.calvivio.yiwan.activities.make_money.JiFenGuiZeActivity;
import com.calvivio.yiwan.activities.make_money.JiFenRankingActivity;
import com.calvivio.yiwan.activities.make_money.MyMoneyInfoActivity;
import com.calvivio.yiwan.activities.make_money.NewerTaskActivity;
import com.calvivio.yiwan.activities.mod.DownloadAdActivity;
import com.calvivio.yiwan.activities.my.CashCouponDetailsActivity;
import com.calvivio.yiwan.activities.my.FeedbackActivity;
import com.calvivio.yiwan.activities.my.GameUpdateActivity;
import com.calvivio.yiwan.activities.my.MyCashCoupunActivity;
import com.calvivio.yiwan.activities.my.MyDiscountNotesActivity;
import com.calvivio.yiwan.activities.my.MyGameActivity;
import com.calvivio.yiwan.activities.my.MyMessageDetailsActivity;
import com.calvivio.yiwan.activities.my.MyMessageListActivity;
import com.calvivio.yiwan.activities.my.SettingsActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.activities.my.YTranslateActivity;
import com.calvivio.yiwan.activities.my.yb.MyRechargeActivity;
import com.calvivio.yiwan.activities.my.yb.PaymentPasswordActivity;
import com.calvivio.yiwan.activities.my.yb.TransactionRecordActivity;
import com.calvivio.yiwan.activities.rebate.ApplyRebateChangeGameActivity;
import com.calvivio.yiwan.activities.rebate.ApplyRebateGuideActivity;
import com.calvivio.yiwan.activities.rebate.ApplyRebateManualActivity;
import com.calvivio.yiwan.activities.rebate.ApplyRebateRecordActivity;
import com.calvivio.yiwan.activities.rebate.ApplyRebateRecordAndManualActivity;
import com.calvivio.yiwan.activities.search.SearchMainActivity;
import com.calvivio.yiwan.activities.search.SpeechSearchActivity;
import com.calvivio.yiwan.activities.subject.HomeInsideActivity;
import com.calvivio.yiwan.activities.subject.SubjectContentActivity;
import com.calvivio.yiwan.activities.subject.SubjectListActivity;
import com.calvivio.yiwan.activities.third_part.PoJieAwardActivity;
import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.CashCoupunBean;
import com.calvivio.yiwan.bean.CommunityDetailBean;
import com.calvivio.yiwan.bean.SpecialExchangeBean;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.dialog.DownloadNetworkNoticeDialog;
import com.calvivio.yiwan.manager.SearchActivityManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.service.DownloadApkService;
import com.calvivio.yiwan.try_game.TryGamesActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Has no fields and holds no state, so the static methods can be called in any order. Each call
 * builds a fresh Intent and hands it straight to the context.
 */
public class ActivityUtils {

    /**
     * Opens a screen named by a string and fills its extras from a JSON object passed in
     * classPath. Nothing happens when context is null or packageName is empty.
     * setClassName(Context, String) treats its second argument as a class name inside the calling
     * app's package. FLAG_ACTIVITY_NEW_TASK lets a Service or application context start it. The
     * outer catch prints and swallows every exception, so the caller gets no sign of failure, for
     * example when no activity has that name.
     */
    public static void startAnyActivity(Context context, String packageName, String classPath) {
        try {
            if (context != null && !TextUtils.isEmpty(packageName)) {
                Intent intent = new Intent();
                intent.setClassName(context, packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // An empty or null classPath skips parsing, and the screen starts with no extras.
                if (!TextUtils.isEmpty(classPath)) {
                    try {
                        // Text that is not a JSON object throws here. The inner catch logs it, and
                        // the screen still starts below, only without the extras that were not yet
                        // added.
                        JSONObject jsonObject = new JSONObject(classPath);
                        Iterator keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            // opt gives the parsed value, whose runtime class picks the extra
                            // type. optString gives its text form, which the boolean test below
                            // uses.
                            Object object = jsonObject.opt(key);
                            String tempValue = jsonObject.optString(key);
                            if (object != null) {
                                // The text test comes first, so a JSON boolean and the strings
                                // "true" and "false" both become boolean extras. For example,
                                // {"a":"true","b":5,"c":2.5,"d":"x"} gives a=true as a boolean,
                                // b=5 as an int, c=2.5 as a double and d="x" as a String.
                                if ("true".equals(tempValue) || "false".equals(tempValue)) {
                                    intent.putExtra(key, jsonObject.optBoolean(key));
                                } else if (object instanceof Integer) {
                                    intent.putExtra(key, jsonObject.optInt(key));
                                } else if (object instanceof Double) {
                                    intent.putExtra(key, jsonObject.optDouble(key));
                                } else if (object instanceof Long) {
                                    intent.putExtra(key, jsonObject.optLong(key));
                                } else {
                                    // Plain strings, nested objects and arrays all fall here and
                                    // are stored as their string text.
                                    intent.putExtra(key, jsonObject.optString(key));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This runs whether or not parsing succeeded. If the named class does not exist,
                // the failure is caught by the outer handler and only printed.
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startAppSetsActivity(Context context) {
        // Sets no extras and no new-task flag, so it is meant to be called with an Activity as the
        // context.
        context.startActivity(new Intent(context, AppSetsActivity.class));
    }

    /**
     * 大图浏览
     */
    public static void startBigImageBrowseActivity(Context context, ArrayList<String> imgUrl_list, String url) {
        // Delegates to the four-argument overload with showSave false, so the showSave extra is
        // always present and off for callers of this form.
        startBigImageBrowseActivity(context, imgUrl_list, url, false);
    }

    /**
     * 抵金券详情
     */
    public static void startCashCouponDetailsActivity(Context context, CashCoupunBean bean) {
        // A null bean is ignored and no screen opens. Otherwise the whole bean travels as one
        // extra under extra_cash_coupun_base.
        if (bean != null) {
            Intent intent = new Intent(context, CashCouponDetailsActivity.class);
            intent.putExtra("extra_cash_coupun_base", bean);

            context.startActivity(intent);
        }
    }

    /**
     * 分类
     */
    public static void startClassInsideActivity(Context context, int chanelId, String tag, String title) {
        // The title, channel id and tag go in under extra_title, extra_chanel_id and extra_tag.
        // extra_title is the same key the home-inside and app-set detail helpers write.
        Intent intent = new Intent(context, ClassInsideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_chanel_id", chanelId);
        intent.putExtra("extra_tag", tag);
        context.startActivity(intent);
    }

    /**
     * 每日签到
     */
    public static void startDaylySignActivity(Context context) {
        // Carries no extras. The new-task flag lets a non-Activity context open the daily sign-in
        // screen.
        Intent intent = new Intent(context, DaylySignActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 社区详情
     */
    public static void startDetailCommunityActivity(Context context, int zoneId) {
        // The Activity cast is needed for startActivityForResult, so an application or service
        // context throws ClassCastException. The result returns to the caller's onActivityResult
        // with request code 1, the same code startIntroduceCommunityActivity uses.
        Intent intent = new Intent(context, DetailCommunityActivity.class);
        intent.putExtra("zoneId", zoneId);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * 帖子详情
     */
    public static void startDetailPostActivity(Context context, int postId, int zoneId) {
        // Uses the same postId and zoneId keys as the reply helpers below, so a value read from
        // one screen can be passed on unchanged.
        Intent intent = new Intent(context, DetailPostActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("zoneId", zoneId);
        context.startActivity(intent);
    }

    /**
     * 开始供Dialog使用的Activity
     */
    public static void startDialogActivity(Context context, List<DownloadGameInfoBean> games) {
        // The cast needs the list object itself to be Serializable, as ArrayList is; any other
        // List type throws ClassCastException here. Each DownloadGameInfoBean must also serialize
        // when the intent is delivered.
        Intent intent = new Intent(context, DialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dialog_games", (Serializable) games);
        context.startActivity(intent);
    }

    /**
     * 广告
     */
    public static void startDownloadAdActivity(Context context, BaseGameInfoBean bean, String activityNo) {
        // activityNo is stored as extra_game_from, unlike the game-detail helpers, which put it
        // under gameId. The bean shares nothing with those helpers' keys.
        Intent intent = new Intent(context, DownloadAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_game_info", bean);
        intent.putExtra("extra_game_from", activityNo);
        context.startActivity(intent);
    }

    /**
     * 开启下载服务
     */
    public static void startDownloadApkService(Context context) {
        // Any exception from startService, for example when the platform refuses to start a
        // service from the background, is printed and swallowed. The caller cannot tell whether
        // the service started.
        try {
            Intent intent = new Intent(context, DownloadApkService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载管理
     */
    public static void startDownloadManagerActivity(Context context, int currentTab, int from, String game_id, String pkg, String url, String game_name) {
        // Writes the same keys startMainActivity uses: main_current_tab, from, game_id, pkg, url
        // and po_jie_game. Here game_name fills po_jie_game.
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        intent.putExtra("main_current_tab", currentTab);
        intent.putExtra("from", from);
        intent.putExtra("game_id", game_id);
        intent.putExtra("pkg", pkg);
        intent.putExtra("url", url);
        intent.putExtra("po_jie_game", game_name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 反馈
     */
    public static void startFeedbackActivity(Context context) {
        // Plain launch with no extras. The new-task flag allows any Context.
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 忘记密码
     */
    public static void startForgetPswActivity(Context context) {
        // Plain launch with no extras, in a new task when called outside an Activity.
        Intent intent = new Intent(context, ForgetPswActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 游戏评论列表
     */
    public static void startGameCommentListActivity(Context context, String game_id, String commentId, int comment_num, String gameName) {
        // gameName is stored under comment_name, not a name key. The Activity cast is required for
        // startActivityForResult, and the caller's onActivityResult must match request code 60821.
        Intent intent = new Intent(context, GameCommentListActivity.class);
        intent.putExtra("game_id", game_id);
        intent.putExtra("commentId", commentId);
        intent.putExtra("comment_num", comment_num);
        intent.putExtra("comment_name", gameName);
        ((Activity) context).startActivityForResult(intent, 60821);
    }

    /**
     * 礼包详情
     */
    public static void startGiftDetailActivity(Context context, String id, String from_where, boolean flag) {
        // from_where is stored under game_id and flag under taohao_flag. The receiver reads them
        // by those keys, whatever the parameter names suggest.
        Intent intent = new Intent(context, GiftDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("gift_id", id);
        intent.putExtra("taohao_flag", flag);
        intent.putExtra("game_id", from_where);
        context.startActivity(intent);
    }

    /**
     * 主题列表
     * HomeInsideActivity
     */
    public static void startHomeInsideActivity(Context context, String activityNo, int type) {
        // activityNo is stored under extra_title and type under extra_type, so the receiver gets
        // activityNo as its title value.
        Intent intent = new Intent(context, HomeInsideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_title", activityNo);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }

    /**
     * 多图上传
     * ImgFileListActivity
     */
    public static void startImgFileListActivityForResult(Activity context, int flagResultCode, int image_left){
        // Takes an Activity directly, so no cast is needed. flagResultCode is the request code
        // returned to that Activity's onActivityResult, and image_left is passed through
        // unchanged.
        Intent intent = new Intent(context, ImgFileListActivity.class);
        intent.putExtra("image_left", image_left);
        context.startActivityForResult(intent, flagResultCode);
    }

    /**
     * 多图上传TraversalFile
     * ImgsActivity
     */
    public static void startImgsActivityForResult(Activity context, FileTraversal file, int flagResultCode, int image_left){
        Intent intent = new Intent(context,ImgsActivity.class);
        // The FileTraversal goes into a Bundle under data, and putExtras merges it into the
        // intent. image_left is then added beside it, so both keys reach ImgsActivity.
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", file);
        intent.putExtras(bundle);
        intent.putExtra("image_left",image_left);
        context.startActivityForResult(intent, flagResultCode);
    }

    /**
     * 社区社区简介
     */
    public static void startIntroduceCommunityActivity(Context context, String logo, String name, String intro, String regulations) {
        // The four text values go in under logo, name, intro and regulations. The Activity cast is
        // required, and the request code 1 is the same one startDetailCommunityActivity uses.
        Intent intent = new Intent(context, IntroduceCommunityActivity.class);
        intent.putExtra("logo", logo);
        intent.putExtra("name", name);
        intent.putExtra("intro", intro);
        intent.putExtra("regulations", regulations);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * 我的积分->兑换记录
     */
    public static void startJiFenExchangeActivity(Context context) {
        // Sets no flags, so it expects an Activity as the context.
        context.startActivity(new Intent(context, JiFenExchangeActivity.class));
    }

    /**
     * 积分规则
     */
    public static void startJiFenGuiZeActivity(Context context) {
        // No extras. The new-task flag lets it open from any Context.
        Intent intent = new Intent(context, JiFenGuiZeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 积分排行榜
     * JiFenRankingActivity
     */
    public static void startJiFenRankingActivtiy(Context context) {
        // No extras, and a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, JiFenRankingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 登录
     */
    public static void startLoginActivity(Context context) {
        // Adds the new-task flag, which suits calls from a service or application context. Use
        // startLoginActivityResult when the caller needs the login outcome.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 登录返回结果
     */
    public static void startLoginActivityResult(Context context, int requestLogin) {
        // No new-task flag is set, because a result can only be delivered to an Activity in the
        // caller's own task. The Activity cast means context must be an Activity, and requestLogin
        // comes back in its onActivityResult.
        Intent intent = new Intent(context, LoginActivity.class);
        ((Activity) context).startActivityForResult(intent, requestLogin);
    }

    /**
     * 登录手机号
     */
    public static void startLoginPhoneActivity(Context context) {
        // Sets no flags, so it expects an Activity context.
        context.startActivity(new Intent(context, LoginPhoneActivity.class));
    }

    /**
     * Carries page_name and page_params but no sub-tab index. The other full overload writes
     * main_sub_tab and omits both page keys. No new-task flag is set, so the caller should be an
     * Activity.
     */
    public static void startMainActivity(Context context, int showTab, int from, String game_id, String pkg, String url, String activtiy_id,
                                         String po_jie, String page_name, String page_params, boolean fromAd) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("main_current_tab", showTab);
        intent.putExtra("from", from);
        intent.putExtra("game_id", game_id);
        intent.putExtra("pkg", pkg);
        intent.putExtra("url", url);
        intent.putExtra("activtiy_id", activtiy_id);
        intent.putExtra("po_jie_game", po_jie);
        intent.putExtra("from_ad", fromAd);
        intent.putExtra("page_name", page_name);
        intent.putExtra("page_params", page_params);
        context.startActivity(intent);
    }

    /**
     * 社区主页
     */
    public static void startMainCommunityActivity(Context context) {
        // Plain launch with the new-task flag and no extras.
        Intent intent = new Intent(context, MainCommunityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 我的社区主页面(发布)
     */
    public static void startMainSpaceActivity(Context context) {
        // Delegates with MainSpaceActivity.TAB_ONE. startSpaceActivity instead passes TAB_TWO when
        // it opens the current user's own space.
        startMainSpaceActivity(context, MainSpaceActivity.TAB_ONE);
    }

    /**
     * 手游专区
     */
    public static void startMobInnerActivity(Context context, int type, String typeName) {
        // The int type goes in under game_type and its display name under game_type_name.
        Intent intent = new Intent(context, MobInnerActivity.class);
        intent.putExtra("game_type", type);
        intent.putExtra("game_type_name", typeName);
        context.startActivity(intent);
    }

    /**
     * 更多社区
     */
    public static void startMoreCommunityActivity(Context context) {
        // Sets no flags, so it expects an Activity context.
        context.startActivity(new Intent(context, MoreCommunityActivity.class));
    }

    /**
     * 我的优惠券
     */
    public static void startMyCashCoupunActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, MyCashCoupunActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 我的礼包列表
     */
    public static void startMyGiftListActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, MyGiftListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动 message MyMessageListActivity
     */
    public static void startMyMessageListActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, MyMessageListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通过Activity启动MyMoneyInfoActivity
     */
    public static void startMyMoneyInfoActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, MyMoneyInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 新游活动
     */
    public static void startNewActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, NewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 新游推荐
     * */
    public static void startNewAppsActivity(Context context) {
        // Sets no flags, so it expects an Activity context.
        context.startActivity(new Intent(context, NewAppsActivity.class));
    }

    /**
     * 新手任务
     */
    public static void startNewerTaskActivity(Context context, String type) {
        // type is stored under task_type. No new-task flag is set.
        Intent intent = new Intent(context, NewerTaskActivity.class);
        intent.putExtra("task_type", type);
        context.startActivity(intent);
    }

    /**
     * 游戏详情
     * GameContentFragmentActivity
     */
    public static void startNormalGameDetailActivity(Context context, BaseGameInfoBean bean, String activityNo) {
        // The bean goes under extra_game_base, the key every game-detail helper shares. activityNo
        // goes under gameId as a String.
        Intent intent = new Intent(context, GameContentFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_game_base", bean);
        intent.putExtra("gameId", activityNo);
        context.startActivity(intent);
    }

    /**
     * 游戏详情 （首充活动）
     * GameContentFragmentActivity
     */
    public static void startNormalGameDetailActivityFromSongShouChong(Context context, BaseGameInfoBean bean, String activityNo) {
        Intent intent = new Intent(context, GameContentFragmentActivity.class);
        // This is the only detail variant that sets show_coupon, and it sets it to true. The
        // others leave the key out, so the receiver's default applies to them.
        intent.putExtra("show_coupon", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_game_base", bean);
        intent.putExtra("gameId", activityNo);
        context.startActivity(intent);
    }

    /**
     * 游戏详情(福利)
     * GameContentFragmentActivity
     */
    public static void startNormalGameDetailActivity_Fuli(Context context, BaseGameInfoBean bean, String activityNo, String position) {
        Intent intent = new Intent(context, GameContentFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_game_base", bean);
        intent.putExtra("gameId", activityNo);
        // 显示第2个Item福利
        intent.putExtra("tabIndex", 1);
        // position is stored under game_ad_url.
        intent.putExtra("game_ad_url", position);
        context.startActivity(intent);
    }

    /**
     * 游戏详情(开服开测)
     * GameContentFragmentActivity
     */
    public static void startNormalGameDetailActivity_KaiFu(Context context, BaseGameInfoBean bean, String acitvityNo) {
        Intent intent = new Intent(context, GameContentFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_game_base", bean);
        intent.putExtra("gameId", acitvityNo);
        // Picks tab position 3. Counting from zero as in the welfare variant, that is the fourth
        // tab.
        intent.putExtra("tabIndex", 3);
        context.startActivity(intent);
    }

    /**
     * OnlineActivity
     */
    public static void startOnlineActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, OnlineActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * OtherSpaceActivity 在这个界面
     * 其他人的主页 User_id
     */
    public static void startOtherSpaceActivity(Context context, String user_id, String userImg, String userName, boolean isKefu) {
        // user_id is stored under the key user_di, which OtherSpaceActivity must read with that
        // exact spelling. isKefu travels as the boolean is_kefu.
        Intent intent = new Intent(context, OtherSpaceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("user_di", user_id);
        intent.putExtra("user_icon", userImg);
        intent.putExtra("user_name", userName);
        intent.putExtra("is_kefu", isKefu);
        context.startActivity(intent);
    }

    /**
     * 破解奖励列表
     */
    public static void startPoJieAwardActivity(Context context, String game_id) {
        Intent intent = new Intent(context, PoJieAwardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 发布帖子
     */
    public static void startPublishArticleActivity(Context context, String zone_id, String zone_title, String zone_logo, ArrayList<CommunityDetailBean.CategoryBean> category_bean) {
        Intent intent = new Intent(context, PublishArticleActivity.class);
        // Adds a new-task flag and four extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("zone_id", zone_id);
        intent.putExtra("zone_title", zone_title);
        intent.putExtra("zone_logo", zone_logo);
        // The ArrayList is put as a single Serializable extra, so each CategoryBean in it must be
        // serializable at delivery time.
        intent.putExtra("category_bean", category_bean);
        context.startActivity(intent);
    }

    /**
     * 注册
     */
    public static void startRegisterActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 回复帖子评论
     */
    public static void startReplyCommentActivity(Context context, int postId, int commentId, int zoneId, int userId, String userNick) {
        // userId is stored under replyId and userNick under replyNick. postId and zoneId reuse the
        // keys of the post-detail helper.
        Intent intent = new Intent(context, ReplyCommentActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("zoneId", zoneId);
        intent.putExtra("replyId", userId);
        intent.putExtra("replyNick", userNick);
        context.startActivity(intent);
    }

    /**
     * 回复帖子
     */
    public static void startReplyPostActivity(Context context, int zoneId, int postId, String tittle, boolean authenticationFlag) {
        // tittle is stored under postTitle and authenticationFlag under user_authentication.
        Intent intent = new Intent(context, ReplyPostActivity.class);
        intent.putExtra("zoneId", zoneId);
        intent.putExtra("postId", postId);
        intent.putExtra("postTitle", tittle);
        intent.putExtra("user_authentication", authenticationFlag);
        context.startActivity(intent);
    }

    /**
     * ResourceAppActivity
     * */
    public static void startResourceAppActivity(Context context) {
        context.startActivity(new Intent(context, ResourceAppActivity.class));
    }

    /**
     * 搜索社区
     */
    public static void startSearchCommunityActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, SearchCommunityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 客服中心
     */
    public static void startServiceCenterActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, ServiceCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 客服中心内容描述
     */
    public static void startServiceCenterProblemDetailsActivity(Context context, String classifyTitle, String classifyId, String tableNo) {
        // classifyId is stored under problem_id, classifyTitle under problem_title and tableNo
        // under problem_index, all as Strings.
        Intent intent = new Intent(context, ServiceCenterProblemDetailsActivity.class);
        intent.putExtra("problem_id", classifyId);
        intent.putExtra("problem_title", classifyTitle);
        intent.putExtra("problem_index", tableNo);
        context.startActivity(intent);
    }

    /**
     * AppSetsDetailActivity
     */
    public static void startSetsDetailActivity(Context context, String title, String id) {
        // title uses the shared extra_title key and id uses extra_id.
        Intent intent = new Intent(context, AppSetsDetailActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_id", id);
        context.startActivity(intent);
    }

    /**
     * 分享布局
     */
    public static void startShareActivity(Context context, int type, String content_id, String title, String discription, String url, String img_url, String web_url) {
        // Seven share fields go in under share_* keys. type is the only int, and web_url and
        // img_url are written in the reverse order of the parameters, which makes no difference to
        // the receiver.
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("share_type", type);
        intent.putExtra("share_content_id", content_id);
        intent.putExtra("share_title", title);
        intent.putExtra("share_discription", discription);
        intent.putExtra("share_url", url);
        intent.putExtra("share_web_url", web_url);
        intent.putExtra("share_img_url", img_url);
        // overridePendingTransition must follow startActivity, because it applies to the
        // transition just requested. The Activity cast means context must be an Activity. The two
        // literal values are passed as the enter and exit animation resource ids.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(2130771999, 2130771998);  //分享动画
    }

    /**
     * ShouChongActivity
     * 首充
     */
    public static void startShouChongActivity(Context context) {
        // Sets no flags, so it expects an Activity context.
        context.startActivity(new Intent(context, ShouChongActivity.class));
    }

    /**
     * 跳入主页
     */
    public static void startSpaceActivity(Context context, String user_id, String userImg, String userName, boolean isKefu) {
        // String.valueOf turns a null user_id into the text "null" instead of throwing. An id
        // equal to the current user's opens that user's own space on TAB_TWO. Any other id opens
        // OtherSpaceActivity, and only that path uses userImg, userName and isKefu.
        if (String.valueOf(user_id).equals(UserManager.getInst().getUserId())) {
            startMainSpaceActivity(context, MainSpaceActivity.TAB_TWO);
        } else {
            startOtherSpaceActivity(context, user_id, userImg, userName, isKefu);
        }
    }

    /**
     * 专属兑换
     */
    public static void startSpecialExchangeActivity(Context context, SpecialExchangeBean bean) {
        Intent intent = new Intent(context, SpecialExchangeActivity.class);
        // The bean travels whole under special_bean.
        intent.putExtra("special_bean", bean);
        context.startActivity(intent);
    }

    /**
     * 主题详情
     */
    public static void startSubjectContentActivity(Context context, String title, String activityNo) {
        Intent intent = new Intent(context, SubjectContentActivity.class);
        // activityNo is stored as subId and title as subTitle.
        intent.putExtra("subId", activityNo);
        intent.putExtra("subTitle", title);
        context.startActivity(intent);
    }

    /**
     * 专题标签
     */
    public static void startSubjectListActivity(Context context) {
        context.startActivity(new Intent(context, SubjectListActivity.class));
    }

    /**
     * 活动详情
     */
    public static void startToActivityDetailsActivity(Context context, String id, int activity_form, String popupUrl) {
        // id is stored under activityId, and popupUrl under web_content.
        Intent intent = new Intent(context, ActivityDetailsActivity.class);
        intent.putExtra("activityId", id);
        intent.putExtra("activity_form", activity_form);
        intent.putExtra("web_content", popupUrl);
        context.startActivity(intent);
    }

    /**
     * 申请返利->手工申请->更换游戏
     */
    public static void startToApplyRebateChangeGameActivity(Context context, int gameId) {
        Intent intent = new Intent(context, ApplyRebateChangeGameActivity.class);
        // gameId is an int here, while the game-detail helpers put a String under the same gameId
        // key. Each receiver has to read the type its own sender wrote.
        intent.putExtra("gameId", gameId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 手机返利效果预览
     */
    public static void startToApplyRebateGuideActivity(Context context) {
        Intent intent = new Intent(context, ApplyRebateGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 申请手动返利
     */
    public static void startToApplyRebateManualActivity(Context context, ApplyRebateRecordBean bean) {
        // The bean reuses the extra_game_base key that the game-detail helpers use for a different
        // bean type. The Activity cast is needed for startActivityForResult, and results return
        // with request code 60823.
        Intent intent = new Intent(context, ApplyRebateManualActivity.class);
        intent.putExtra("extra_game_base", bean);
        ((Activity) context).startActivityForResult(intent, 60823);
    }

    /**
     * 申请返利->申请记录
     */
    public static void startToApplyRebateRecordActivity(Context context) {
        Intent intent = new Intent(context, ApplyRebateRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 我的返利申请记录
     */
    public static void startToApplyRebateRecordAndManualActivity(Context context, ApplyRebateRecordBean bean) {
        Intent intent = new Intent(context, ApplyRebateRecordAndManualActivity.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, an instance already on top of the task gets this intent
        // through onNewIntent instead of a second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With a null bean the extra is left off, so the receiver finds no extra_game_base key at
        // all.
        if (bean != null) {
            intent.putExtra("extra_game_base", bean);
        }
        context.startActivity(intent);
    }

    /**
     * 游戏更新
     */
    public static void startToGameUpdateActivity(Context context) {
        // Sets no flags, so it expects an Activity context.
        context.startActivity(new Intent(context, GameUpdateActivity.class));
    }

    /**
     * 启动首页玩家攻略
     */
    public static void startToHomePlayRaidersActivity(Context context, int currentPosition) {
        Intent intent = new Intent(context, HomePlayRaidersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // currentPosition goes in under raiders_curren_positon, spelled exactly that way.
        intent.putExtra("raiders_curren_positon", currentPosition);
        context.startActivity(intent);
    }

    /**
     * 开服开测
     */
    public static void startToKaiFuKaiCeActivity(Context context) {
        // Sets no flags, so it expects an Activity context.
        context.startActivity(new Intent(context, KaiFuKaiCeActivity.class));
    }

    /**
     * 启动我的 抵金券&回收订单
     * MyDiscountNotesActivity
     */
    public static void startToMyDiscountNotesActivity(Context context, int tabIndex) {
        Intent intent = new Intent(context, MyDiscountNotesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The key is the constant declared on MyDiscountNotesActivity, so sender and receiver use
        // the same name.
        intent.putExtra(MyDiscountNotesActivity.EXTRA_TAB, tabIndex);
        context.startActivity(intent);
    }

    /**
     * 我的游戏（已安装）
     * MyGameActivity
     */
    public static void startToMyGameActivity(Context context) {
        // Sets no flags, so it expects an Activity context.
        context.startActivity(new Intent(context, MyGameActivity.class));
    }

    /**
     * 启动我的消息详情
     */
    public static void startToMyMessageDetailsActivity(Context context, String message_activity_id, int message_type) {
        Intent intent = new Intent(context, MyMessageDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The message id is a String and the type an int, under message_activity_id and
        // message_type.
        intent.putExtra("message_activity_id", message_activity_id);
        intent.putExtra("message_type", message_type);
        context.startActivity(intent);
    }

    /**
     * 启动充值
     * MyRechargeActivity
     */
    public static void startToMyRechargeActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, MyRechargeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 我的预约
     * MySetRemindActivity
     */
    public static void startToMySetRemindActivity(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, MySetRemindActivity.class), 100);
    }

    /**
     * 启动设置 支付密码
     * PaymentPasswordActivity
     */
    public static void startToPaymentPasswordActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, PaymentPasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * UserCenter->PersonalInfoActivity
     */
    public static void startToPersonalInfoActivity(Context context) {
        // Sets no flags, so it expects an Activity context.
        context.startActivity(new Intent(context, PersonalInfoActivity.class));
    }

    /**
     * title travels as rank_activity_title, and type goes under the RankingActivity.EXTRA_TAB
     * constant.
     */
    public static void startToRankingActivity(Context context, String title, int type) { // 排行榜
        Intent intent = new Intent(context, RankingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("rank_activity_title", title);
        intent.putExtra(RankingActivity.EXTRA_TAB, type);
        context.startActivity(intent);
    }

    public static void startToSearchActivity(Context context, String key, boolean isGift) {
        // The search manager call runs before the new SearchMainActivity is created, so whatever
        // it does to existing search screens is finished first.
        SearchActivityManager.getInstance().popupSearchActivitys();

        Intent searchMainIntent = new Intent(context, SearchMainActivity.class);
        // key goes under keyword and isGift under flag. No new-task flag is set, so the caller
        // should be an Activity.
        searchMainIntent.putExtra("keyword", key);
        searchMainIntent.putExtra("flag", isGift);
        context.startActivity(searchMainIntent);
    }

    /**
     * 系统设置
     * SettingsActivity
     */
    public static void startToSettingsActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 语音搜索
     */
    public static void startToSpeechActivity(Context context) {
        // The manager's speech-search call runs first, and then a fresh SpeechSearchActivity
        // starts in a new task.
        SearchActivityManager.getInstance().popupSearchSpeechActivitys();

        Intent intent = new Intent(context, SpeechSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 交易记录
     * TransactionRecordActivity
     */
    public static void startToTransactionRecordActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, TransactionRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startTryGamesActivity(Context context, String url) {
        Intent intent = new Intent(context, TryGamesActivity.class);
        // Uses TryGamesActivity.EXTRA_URL, the key constant the receiving class declares. No flag
        // is set.
        intent.putExtra(TryGamesActivity.EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * 个人中心
     */
    public static void startUserCenterActivity(Context context) {
        // No extras, with a new-task flag for non-Activity callers.
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用户协议
     * UserProtocolActivity
     */
    public static void startUserProtocolActivity(Context context) {
        // Sets no flags, so it expects an Activity context.
        context.startActivity(new Intent(context, UserProtocolActivity.class));
    }

    /**
     * 通过Activity启动播放视频
     * VideoPlayerActivity
     */
    public static void startVideoPlayerActivity(final Context context, final String title, final String video_url) {
        // A single wrapper serves both reading the mobile-data flag below and writing it from the
        // checkbox listener.
        final PreferenceWrapper wrapper = new PreferenceWrapper();
        // There are three outcomes. With no network, a notice offers settings. On Wi-Fi, playback
        // starts at once. On mobile data, the stored download_method flag decides whether to ask
        // first or play directly.
        boolean isNetworkAvailable = CommonHelper.isNetworkAvailable();
        if (!isNetworkAvailable) {
            // The checkbox listener in this notice has an empty body, so ticking it stores
            // nothing.
            DownloadNetworkNoticeDialog dialog = new DownloadNetworkNoticeDialog(context, false, "您当前没有网络，无法观看视频", new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                }
            }) {

                @Override
                protected void onClickConfirmBtn() {
                    // super runs first so the dialog's own confirm handling still happens. Then
                    // the system settings screen opens.
                    super.onClickConfirmBtn();
                    ActivityUtils.startWifiSetting(context);

                }
            };
            // The button texts are set after show. Confirm is labeled to open the network, and
            // cancel only acknowledges the notice.
            dialog.show();
            dialog.setConfirmText("打开网络");
            dialog.setCancelText("知道了");
        } else {
            boolean wifi = CommonHelper.isWifi();
            if (!wifi) {
                // download_method defaults to true, so the first play on mobile data always asks
                // before it starts.
                final boolean isConnect = wrapper.getBooleanValue("download_method", true);
                if (isConnect) {
                    DownloadNetworkNoticeDialog dialog = new DownloadNetworkNoticeDialog(context, true, "当前使用的是移动网络,是否继续播放?", new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Ticking the box stores false. Later plays on mobile data then skip this
                            // dialog and start at once.
                            wrapper.setBooleanValueAndCommit("download_method", !isChecked);
                        }
                    }) {
                        @Override
                        protected void onClickConfirmBtn() {
                            // On the mobile-data path, the player starts only from this confirm
                            // override, after super has run.
                            super.onClickConfirmBtn();
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("video_url", video_url);
                            context.startActivity(intent);
                        }

                    };
                    dialog.show();
                    dialog.setCancelText("取消播放");
                    dialog.setConfirmText("继续播放");
                } else {
                    // With the flag false, the player starts without asking, using the same intent
                    // as the Wi-Fi branch.
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("video_url", video_url);
                    context.startActivity(intent);
                }
            } else {
                // Wi-Fi needs no confirmation. title and video_url go straight to the player.
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("video_url", video_url);
                context.startActivity(intent);
            }
        }
    }

    /**
     * WiFi 跳入设置选项界面
     */
    public static void startWifiSetting(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the general system settings screen through Settings.ACTION_SETTINGS. The
        // no-network notice in startVideoPlayerActivity reaches this.
        context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
    }

    /**
     * 修改信息
     * XiuGaiActivity
     */
    public static void startXiuGaiActivity(Context context, int tab, int currentTab) {
        Intent intent = new Intent(context, XiuGaiActivity.class);
        // tab uses the XiuGaiActivity.EXTRA_TYPE constant, and currentTab uses the shared
        // main_current_tab key.
        intent.putExtra(XiuGaiActivity.EXTRA_TYPE, tab);
        intent.putExtra("main_current_tab", currentTab);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * YTranslateActivity
     * Y译
     */
    public static void startYTranslateActivity(Context context) {
        // Sets no flags, so it expects an Activity context.
        context.startActivity(new Intent(context, YTranslateActivity.class));
    }

    /**
     * 通知停止下载服务
     */
    public static void stopDownloadApkService(Context context) {
        // Stops the service class that startDownloadApkService starts. Exceptions from stopService
        // reach the caller, since this call is not wrapped the way the start call is.
        context.stopService(new Intent(context, DownloadApkService.class));
    }

    /**
     * 大图浏览(重载）
     *
     * @param showSave 是否显示保存图片的按钮
     */
    public static void startBigImageBrowseActivity(Context context, ArrayList<String> imgUrl_list, String url, boolean showSave) {
        Intent intent = new Intent(context, BigImageBrowseActivity.class);
        // The list goes in with putStringArrayListExtra under imgUrlList. url and showSave go
        // beside it under their own names.
        intent.putStringArrayListExtra("imgUrlList", imgUrl_list);
        intent.putExtra("url", url);
        intent.putExtra("showSave", showSave);
        context.startActivity(intent);
    }

    /**
     * 跳入主页
     */
    public static void startMainSpaceActivity(Context context, int tag) {
        // tag is stored under main_space_tab. The single-argument overload and startSpaceActivity
        // both end up here, with TAB_ONE and TAB_TWO.
        Intent intent = new Intent(context, MainSpaceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("main_space_tab", tag);
        context.startActivity(intent);
    }

    /**
     * Matches the three-argument detail helper and adds game_ad_url, with no tabIndex, so the
     * receiver's default tab applies. from_where is stored under gameId.
     */
    public static void startNormalGameDetailActivity(Context context, BaseGameInfoBean base, String from_where, String position) {
        Intent intent = new Intent(context, GameContentFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_game_base", base);
        intent.putExtra("gameId", from_where);
        intent.putExtra("game_ad_url", position);
        context.startActivity(intent);
    }

    /**
     * A bare start with no extras and no flags, so MainActivity gets none of the tab or source
     * keys.
     */
    public static void startMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Adds main_sub_tab next to main_current_tab. page_name and page_params are not set by this
     * overload.
     */
    public static void startMainActivity(Context context, int showTab, int subIndex, int from, String game_id, String pkg, String url, String activtiy_id,
                                         String po_jie, boolean fromAd) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("main_current_tab", showTab);
        intent.putExtra("main_sub_tab", subIndex);
        intent.putExtra("from", from);
        intent.putExtra("game_id", game_id);
        intent.putExtra("pkg", pkg);
        intent.putExtra("url", url);
        intent.putExtra("activtiy_id", activtiy_id);
        intent.putExtra("po_jie_game", po_jie);
        intent.putExtra("from_ad", fromAd);
        context.startActivity(intent);
    }

}
