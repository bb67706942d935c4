/*
 * Static navigation helpers that mostly forward to ActivityUtils or UserManager; for the activity
 * comment list they build the Intent directly. Several method pairs are exact aliases that pass
 * identical arguments, so changing one without the other makes the pair diverge.
 */
package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvivio.yiwan.activities.game.GameActivityCommentListActivity;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.QuickPhrase;
import com.calvivio.yiwan.manager.UserManager;

import java.util.ArrayList;

/**
 * 页面跳转入口，按业务含义命名，具体启动方式见 ActivityUtils
 */
public class NavigationUtils {

    /**
     * 登录失效：清空本地登录信息并通知退出登录的监听者
     */
    public static void logout(Context context) {
        // Delegates to the UserManager singleton and starts no screen, so the caller decides where
        // to navigate afterwards.
        UserManager.getInst().logout(context);
    }

    /**
     * toLogin and openLogin are interchangeable aliases for the same login start.
     */
    public static void toLogin(Context context) {
        ActivityUtils.startLoginActivity(context);
    }

    public static void openLogin(Context context) {
        ActivityUtils.startLoginActivity(context);
    }

    public static void openUserInfo(Context context) {
        ActivityUtils.startToPersonalInfoActivity(context);
    }

    public static void toMyMessageList(Context context) {
        ActivityUtils.startMyMessageListActivity(context);
    }

    /**
     * startSearch and startSearchActivity forward the keyword and the gift flag in the same way.
     */
    public static void startSearch(Context context, String keyword, boolean isGift) {
        ActivityUtils.startToSearchActivity(context, keyword, isGift);
    }

    public static void startSearchActivity(Context context, String keyword, boolean isGift) {
        ActivityUtils.startToSearchActivity(context, keyword, isGift);
    }

    /**
     * 礼包详情，没有来源游戏
     */
    public static void toGiftDetail(Context context, String giftId, boolean taohao) {
        // toGiftDetail and openGift both pass an empty string as the third argument.
        ActivityUtils.startGiftDetailActivity(context, giftId, "", taohao);
    }

    public static void openGift(Context context, String giftId, boolean taohao) {
        ActivityUtils.startGiftDetailActivity(context, giftId, "", taohao);
    }

    /**
     * 游戏详情，bean 可以为 null，此时按 gameId 加载
     */
    public static void toGameDetail(Context context, BaseGameInfoBean bean, String gameId) {
        ActivityUtils.startNormalGameDetailActivity(context, bean, gameId);
    }

    public static void openActivity(Context context, String activityId) {
        // Always passes 0 and an empty string as the extra arguments, so callers cannot set them
        // through this helper.
        ActivityUtils.startToActivityDetailsActivity(context, activityId, 0, "");
    }

    public static void openSubject(Context context, String title, String subjectId) {
        ActivityUtils.startSubjectContentActivity(context, title, subjectId);
    }

    public static void openMoreSubjects(Context context) {
        ActivityUtils.startSubjectListActivity(context);
    }

    public static void shareGame(Context context, int type, String contentId, String title, String description,
                                 String url, String imgUrl, String webUrl) {
        ActivityUtils.startShareActivity(context, type, contentId, title, description, url, imgUrl, webUrl);
    }

    /**
     * 活动评论列表，快捷短语一并传入（该页面要求此参数存在）
     */
    public static void openComment(Context context, String activityId, ArrayList<QuickPhrase> quickPhrases) {
        Intent intent = new Intent(context, GameActivityCommentListActivity.class);
        intent.putExtra(GameActivityCommentListActivity.EXTRA_GAMEACTIVITY_ID, activityId);
        // A null phrase list is replaced by an empty ArrayList, so the extra is always present.
        intent.putExtra(GameActivityCommentListActivity.EXTRA_QUICK_PHRASE,
                quickPhrases != null ? quickPhrases : new ArrayList<QuickPhrase>());
        // Starting an Activity from a non-Activity context such as the application context needs
        // FLAG_ACTIVITY_NEW_TASK, and without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
