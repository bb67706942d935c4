/*
 * Caches the welcome-screen and sign-dialog ads. The save methods store the ad JSON in preferences
 * under "welcome_ad" or "sign_dialog_ad" and ask for its image to be downloaded. The get methods
 * parse that JSON back into a WelcomeAdBean. getLocalAdImagePathByUrl tells whether the image file
 * is already on disk. Saving and lookup build the file path for a URL through the same
 * getAdImageDefaultPath, so both agree. startTargetActivity opens the screen an ad points to and
 * records the click.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.WelcomeAdBean;
import com.calvivio.yiwan.network.download.ImageDownloadUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 用于获取， 保存广告图片，所有url
 */
public class WelcomeAdUtils {

    /**
     * Returns the file path only when that file exists and is non-empty; otherwise, including for
     * a null or empty URL or any exception while building the path, returns "".
     */
    public static String getLocalAdImagePathByUrl(Context mContext, String adUrl) {
        String localImagePath = "";
        if (!TextUtils.isEmpty(adUrl)) {
            try {
                String defaultPath = getAdImageDefaultPath(mContext, adUrl);
                File file = new File(defaultPath);
                if (file.exists() && file.length() > 0) {
                    localImagePath = defaultPath;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localImagePath;
    }

    public static String getAdImageDefaultPath(Context context, String adUrl) {
        String adImageDir = "";

        // 默认存储位置为 /sdcard/yiwan/ad/images/
        if (CommonHelper.checkSDCard()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                adImageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                adImageDir = "/sdcard";
            }
        } else {
            adImageDir = context.getFilesDir().getAbsolutePath();
        }

        // Ensures one slash before the subdirectory, so /sdcard becomes /sdcard/yiwan/ad/images/.
        if (!adImageDir.endsWith("/")) {
            adImageDir += "/";
        }
        adImageDir += "yiwan/ad/images/";

        File dFile = new File(adImageDir);
        // The directory tree is created as a side effect, so even a plain lookup creates it.
        if (!dFile.exists()) dFile.mkdirs();

        // The file name is derived from the URL by FileUtils and appended to the directory.
        String fileName = FileUtils.getUrlFileName(adUrl);
        return adImageDir + fileName;
    }

    public static void saveUrlImageAsJPG(Context context, String adUrl) {
        // The image is requested only when external storage is available; otherwise nothing is
        // fetched, though the caller still stores the JSON.
        if (CommonHelper.checkSDCard()){
            String defaultPath = getAdImageDefaultPath(context,adUrl);
            ImageDownloadUtils.downloadImage(adUrl,defaultPath);
        }
    }

    public static WelcomeAdBean getWelcomeAd() {
        PreferenceWrapper preferenceWrapper = new PreferenceWrapper();
        WelcomeAdBean welcomeAdBean = null;
        // A missing or empty value yields null; malformed JSON or a failing bean constructor is
        // logged and also yields null.
        String adJson = preferenceWrapper.getStringValue("welcome_ad", "");
        if (!TextUtils.isEmpty(adJson)) {
            try{
                JSONObject jsonObject = new JSONObject(adJson);
                welcomeAdBean = new WelcomeAdBean(jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return welcomeAdBean;
    }

    public static void saveWelcomeAd(Context mContext, JSONObject object) {
        if (object != null){
            String adImage = object.optString("ad_url");
            // An ad without ad_url, like a null object, clears the stored value, so getWelcomeAd
            // then returns null.
            if(TextUtils.isEmpty(adImage)){
                new PreferenceWrapper().setStringValueAndCommit("welcome_ad", "");
            }else{
                // The image download is requested before the JSON is committed.
                WelcomeAdUtils.saveUrlImageAsJPG(mContext,adImage);
                new PreferenceWrapper().setStringValueAndCommit("welcome_ad", object.toString());
            }
        }else{
            new PreferenceWrapper().setStringValueAndCommit("welcome_ad", "");
        }
    }

    public static void saveSignDialogAd(Context mContext, JSONObject object) {
        if (object != null){
            // Same flow as saveWelcomeAd, but the image comes from adImage and the preference key
            // is sign_dialog_ad.
            String adImage = object.optString("adImage");
            if(TextUtils.isEmpty(adImage)){
                new PreferenceWrapper().setStringValueAndCommit("sign_dialog_ad", "");
            }else{
                WelcomeAdUtils.saveUrlImageAsJPG(mContext,adImage);
                new PreferenceWrapper().setStringValueAndCommit("sign_dialog_ad", object.toString());
            }
        }else{
            new PreferenceWrapper().setStringValueAndCommit("sign_dialog_ad", "");
        }
    }

    public static void startTargetActivity(Context context, WelcomeAdBean bean) {
        int jmpType = bean.jumpType;
        // Only the three listed jump types open a screen; any other value only records the click.
        switch (jmpType) {
            case WelcomeAdBean.PAGE_ACTIVITY_DETAIL:
                ActivityUtils.startToActivityDetailsActivity(context, bean.pageId, 0, "");
                break;
            case WelcomeAdBean.PAGE_NORMAL_GAME_DETAIL:
                ActivityUtils.startNormalGameDetailActivity(context, bean.baseGameInfo, bean.pageId, bean.adImage);
                break;
            case WelcomeAdBean.PAGE_SUBJECT_DETAIL:
                ActivityUtils.startSubjectContentActivity(context, bean.title, bean.pageId);
                break;
            default:
                break;
        }
        // The click is counted for every jump type and tagged with the ad title.
        StatisticUtil.countStartPageClick(context, "广告图："+ bean.title);
    }

    public static WelcomeAdBean getSignDialogAd() {
        PreferenceWrapper preferenceWrapper = new PreferenceWrapper();
        WelcomeAdBean welcomeAdBean = null;
        // Parsed the same way as getWelcomeAd, but from the sign_dialog_ad key.
        String json = preferenceWrapper.getStringValue("sign_dialog_ad", "");
        if (!TextUtils.isEmpty(json)) {
            try{
                JSONObject jsonObject = new JSONObject(json);
                welcomeAdBean = new WelcomeAdBean(jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return welcomeAdBean;
    }
}
