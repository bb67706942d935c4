/*
 * Static helpers grouped by the section markers, with no state of their own. Some helpers read the
 * application context from HuiWanApplication or preferences through PreferenceWrapper. Formatting
 * helpers turn byte counts, seconds and timestamps into text, and every timestamp passes through
 * toMillis, so second and millisecond values are both accepted. Package helpers go through
 * getInstalledPackage or getArchiveInfo, which return null instead of throwing, and the public
 * callers turn null into "" or 0. The download-directory helpers try candidate paths in order with
 * prepareDir. The jump helpers start other apps by intent and show a toast when none can handle
 * it.
 */
package com.calvivio.yiwan.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.BuildConfig;
import com.calvivio.yiwan.application.HuiWanApplication;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具：大小/时间格式化、渠道与版本、安装包路径、网络状态、第三方跳转等
 */
public class CommonHelper {

    private static final String TAG = "CommonHelper";
    private static final String APK_SUFFIX = ".apk";
    /** 图片裁剪的 requestCode，与 PersonalInfoActivity.PHOTO_REQUEST_CUT 一致 */
    private static final int REQUEST_CROP = 3;
    /** 小于这个值的时间戳按秒处理，否则按毫秒处理(1e11 毫秒是 1973 年，1e11 秒是 5138 年) */
    private static final long SECONDS_LIMIT = 100000000000L;

    // ---------------------------------------------------------------- 格式化

    /**
     * 字节数转成可读大小，例如 512 -> "512B"，1536 -> "1.50K"，52428800 -> "50.00M"
     */
    public static String formatSize(long size) {
        // The unit is chosen before rounding, so 1048575 stays in K and prints "1024.00K". A
        // negative size prints as "0B".
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        }
        if (size < 1024L * 1024) {
            // Locale.US keeps a dot as the decimal separator whatever the device language.
            return String.format(Locale.US, "%.2fK", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fM", size / 1024.0 / 1024.0);
        }
        return String.format(Locale.US, "%.2fG", size / 1024.0 / 1024.0 / 1024.0);
    }

    /**
     * 应用列表用的短格式，保留一位小数，例如 1536 -> "1.5KB"，52428800 -> "50.0MB"
     */
    public static String formatSize2(long size) {
        // Same thresholds as formatSize but with one decimal: 1023 gives "1023B" and 1024 gives
        // "1.0KB".
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / 1024.0 / 1024.0);
        }
        return String.format(Locale.US, "%.1fGB", size / 1024.0 / 1024.0 / 1024.0);
    }

    /**
     * 整数除法，除数不大于 0 时返回 0(用于进度百分比)
     */
    public static int longDivision(long dividend, long divisor) {
        // The quotient is truncated toward zero and then cast to int; for example, 199/200 gives 0
        // and 450/200 gives 2.
        if (divisor <= 0) {
            return 0;
        }
        return (int) (dividend / divisor);
    }

    /**
     * 四舍五入保留两位小数；NaN 或无穷大返回 0
     */
    public static double doubleDeal(double value) {
        // BigDecimal.valueOf throws for NaN or infinity, which is why those values return 0 first.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        // valueOf starts from the double's shortest decimal text, so 2.675 rounds HALF_UP to 2.68
        // instead of drifting down to 2.67.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 保留两位小数的文本，例如 5 -> "5.00"
     */
    public static String formatNumTwo(double value) {
        // Locale.US fixes the dot separator, and the sign is kept, so -0.5 gives "-0.50".
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * 是否为数字(整数或小数)，例如 "5"、"4.5"
     */
    public static boolean isNumeric(String text) {
        // After trimming, only ASCII digits with an optional fractional part match, so "4.", ".5",
        // "-1" and "1e3" are all rejected.
        return text != null && text.trim().matches("\\d+(\\.\\d+)?");
    }

    /**
     * 转成 int，无法转换时返回 0
     */
    public static int string2Int(String text) {
        try {
            // Null text throws inside trim and is caught. A decimal such as "4.5" or a value
            // beyond the int range also gives 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 播放时长(秒)转成 "mm:ss"，超过一小时为 "h:mm:ss"
     */
    public static String formatPlayTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 seconds is 1 hour, 2 minutes and 5 seconds, printed as "1:02:05"; 125
        // seconds prints as "02:05".
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * 时间戳统一成毫秒：接口返回的时间是秒，本地时间是毫秒
     */
    private static long toMillis(long time) {
        // Example: 1500 is below the limit, so it is read as seconds and becomes 1500000 ms.
        // Values at or above 1e11 are taken as milliseconds. abs makes negative second values
        // convert the same way.
        return Math.abs(time) < SECONDS_LIMIT ? time * 1000 : time;
    }

    private static String format(long time, String pattern) {
        // A new SimpleDateFormat is built on each call, so no formatter is shared between threads.
        // The output uses the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(toMillis(time)));
    }

    /**
     * @param dateOnly true 为 "yyyy-MM-dd"，false 为 "yyyy-MM-dd HH:mm"
     */
    public static String formatTime(long time, boolean dateOnly) {
        return format(time, dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm");
    }

    /**
     * "yyyy-MM-dd HH:mm"
     */
    public static String formatTimeMoment(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatTimeMoment(long time, String pattern) {
        return format(time, pattern);
    }

    /**
     * 精确到秒："yyyy-MM-dd HH:mm:ss"
     */
    public static String formatTimeSecond(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 年月日：dash 为 true 时 "yyyy-MM-dd"(与接口的签到日期相同)，否则 "yyyy年MM月dd日"
     */
    public static String formatTimeYMD(long time, boolean dash) {
        return format(time, dash ? "yyyy-MM-dd" : "yyyy年MM月dd日");
    }

    /**
     * 按 pattern 解析日期，返回毫秒
     */
    public static long stringToLong(String date, String pattern) throws ParseException {
        // Throws ParseException when the text does not match the pattern; the text is read in the
        // device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
    }

    /**
     * 当前是几点(0-23)
     */
    public static int getTimeHours() {
        // Reads the hour in the device's default time zone.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    // ---------------------------------------------------------------- 文本颜色

    /**
     * 显示 text，并把其中所有的 keyword(不区分大小写)标成 color 颜色
     */
    public static void setTextMultiColor(Context context, TextView textView, String keyword, String text, int color) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            textView.setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int start = 0;
        // The loop stops once fewer characters remain than the keyword has. After a match the scan
        // jumps past it, so matches never overlap: keyword "aa" in "aaa" colors only the first two
        // characters.
        while (start <= text.length() - keyword.length()) {
            if (text.regionMatches(true, start, keyword, 0, keyword.length())) {
                // Each match gets its own span object, because setting the same span instance
                // again would move it, not add another range.
                spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += keyword.length();
            } else {
                start++;
            }
        }
        textView.setText(spannable);
    }

    /**
     * 多段不同颜色的文字，colors[i] 为 texts[i] 的颜色(如 "#21aaff")
     */
    public static CharSequence mutilColorString(String[] colors, String[] texts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The loop walks texts, not colors, so extra colors are ignored and texts without a color
        // stay plain. Color.parseColor throws IllegalArgumentException for a malformed color.
        for (int i = 0; i < texts.length; i++) {
            int start = builder.length();
            builder.append(texts[i] == null ? "" : texts[i]);
            if (i < colors.length && !TextUtils.isEmpty(colors[i])) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(colors[i])), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * 同 mutilColorString，返回 html 文本，例如 "<font color='#333333'>余额：</font>"
     */
    public static String htmlColorString(String[] colors, String[] texts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            // Each text is HTML-escaped before it is wrapped, so a "<" in a text shows as a
            // literal character.
            String text = TextUtils.htmlEncode(texts[i] == null ? "" : texts[i]);
            if (i < colors.length && !TextUtils.isEmpty(colors[i])) {
                builder.append("<font color='").append(colors[i]).append("'>").append(text).append("</font>");
            } else {
                builder.append(text);
            }
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- 应用信息

    /**
     * 渠道名：取清单 meta-data UMENG_CHANNEL，没有时用构建渠道(flavor)
     */
    public static String getChannel(Context context) {
        try {
            // Any failure in the lookup is printed and falls through to the build flavor.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                // The meta-data value may be stored as a non-string such as a number, so it is
                // read through toString.
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BuildConfig.FLAVOR;
    }

    /**
     * 推广标识(Home/getAppJumpConfig 的 keyword)：安装包注释里的 keyword，没有时用渠道名
     */
    public static String getTuiTarget(Context context) {
        // An empty or null keyword falls back to getChannel.
        String keyword = FileUtils.getApkCommentValue(context, "keyword");
        return TextUtils.isEmpty(keyword) ? getChannel(context) : keyword;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            // Reads this app's own package; on any failure the BuildConfig value compiled into the
            // app is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return BuildConfig.VERSION_CODE;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return BuildConfig.VERSION_NAME;
        }
    }

    /**
     * 已安装应用的版本名，未安装时返回 ""
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getInstalledPackage(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 已安装应用的版本号，未安装时返回 0
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCodeByPackage(Context context, String packageName) {
        PackageInfo info = getInstalledPackage(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Shared by the installed-app queries. A null context, an empty name or NameNotFoundException
     * all give null, which the callers turn into "", 0 or false.
     */
    private static PackageInfo getInstalledPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalledPackage(Context context, String packageName) {
        return getInstalledPackage(context, packageName) != null;
    }

    public static boolean isInstallQQ(Context context) {
        // true when either of the two package names is installed.
        return isInstalledPackage(context, "com.tencent.mobileqq") || isInstalledPackage(context, "com.tencent.tim");
    }

    private static PackageInfo getArchiveInfo(Context context, String apkPath) {
        // The path must be an existing regular file before PackageManager parses it. A file it
        // cannot parse also comes back as null.
        if (context == null || TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            return null;
        }
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    /**
     * 安装包的包名，文件不存在或无法解析时返回 ""
     */
    public static String getPkgByPath(String apkPath) {
        // No context is passed in, so the application context is used.
        PackageInfo info = getArchiveInfo(HuiWanApplication.getAppContext(), apkPath);
        return info == null || info.packageName == null ? "" : info.packageName;
    }

    /**
     * 安装包的版本号，无法解析时返回 0
     */
    @SuppressWarnings("deprecation")
    public static int getVersionByPath(Context context, String apkPath) {
        PackageInfo info = getArchiveInfo(context, apkPath);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 安装包的版本名，无法解析时返回 ""
     */
    public static String getPackageVersion(Context context, String apkPath) {
        PackageInfo info = getArchiveInfo(context, apkPath);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 启动已安装的游戏，并在本地统计里记一次打开
     */
    public static void openApp(Context context, String packageName, String gameId) {
        // An empty package name and an app without a launch intent both end in the same toast.
        Intent intent = TextUtils.isEmpty(packageName) ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtils.showShortToast(context, "打开失败，请确认游戏已安装");
            return;
        }
        // NEW_TASK lets this be called with a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            // The open is recorded only after startActivity returns without throwing.
            StatisticUtil.record(context, "OpenGame", gameId, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(context, "打开失败，请确认游戏已安装");
        }
    }

    /**
     * 调起系统安装界面；7.0 起通过 FileProvider("包名.fileProvider")提供文件
     */
    public static void installApk(Context context, String apkPath) {
        File file = TextUtils.isEmpty(apkPath) ? null : new File(apkPath);
        if (file == null || !file.isFile()) {
            ToastUtils.showShortToast(context, "安装包不存在");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(file);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(context, "无法打开安装程序");
        }
    }

    // ---------------------------------------------------------------- 存储路径

    /**
     * 可用(已挂载且可写)的存储卷
     */
    public static ArrayList<StorageInfo> getAvaliableStorages(Context context) {
        ArrayList<StorageInfo> storages = new ArrayList<>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // StorageVolume.getDirectory exists from Android 11, so this branch needs no
            // reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                for (StorageVolume volume : storageManager.getStorageVolumes()) {
                    File dir = volume.getDirectory();
                    if (dir != null) {
                        addStorage(storages, dir.getAbsolutePath(), volume.getState(), volume.isRemovable());
                    }
                }
            } else {
                // 11 以下 StorageVolume 没有公开的目录接口，改用隐藏方法 getVolumeList/getPath
                Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
                Object[] volumes = (Object[]) getVolumeList.invoke(storageManager);
                if (volumes != null) {
                    for (Object volume : volumes) {
                        // A reflection failure on any volume ends the whole loop, keeping the
                        // volumes already added; the fallback below applies only when none were
                        // added.
                        String path = (String) volume.getClass().getMethod("getPath").invoke(volume);
                        boolean removable = (Boolean) volume.getClass().getMethod("isRemovable").invoke(volume);
                        String state = (String) StorageManager.class.getMethod("getVolumeState", String.class).invoke(storageManager, path);
                        addStorage(storages, path, state, removable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (storages.isEmpty()) {
            // 取不到存储卷列表时至少提供主外部存储
            addStorage(storages, Environment.getExternalStorageDirectory().getAbsolutePath(),
                    Environment.getExternalStorageState(), false);
        }
        return storages;
    }

    private static void addStorage(List<StorageInfo> storages, String path, String state, boolean removable) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        // Missing or unwritable directories are dropped before the mount check.
        if (!dir.isDirectory() || !dir.canWrite()) {
            return;
        }
        StorageInfo info = new StorageInfo(path);
        info.state = state;
        info.isRemoveable = removable;
        // Only entries whose StorageInfo.isMounted returns true, judged from the state set just
        // above, are kept.
        if (info.isMounted()) {
            storages.add(info);
        }
    }

    /**
     * 创建目录并检查可写
     */
    private static boolean prepareDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // An existing path is not created again, and a failed mkdirs returns false. A plain file
        // at the path fails the isDirectory check.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        return dir.isDirectory() && dir.canWrite();
    }

    private static String withSlash(String path) {
        // For example, "/sdcard" becomes "/sdcard/" and "/sdcard/" stays as it is.
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * 下载目录(以 "/" 结尾)：优先用设置里选的目录(download_apk_direction)，
     * 否则依次为 内置存储/yiwan/download/、SD 卡 Android/data/包名/files/、应用私有目录 files/yiwan/download/
     */
    public static String getApkPathBoder(Context context) {
        // Example: the chosen directory is not writable and the non-removable volume is
        // "/storage/emulated/0"; that volume's path is tried next and gives
        // "/storage/emulated/0/yiwan/download/".
        List<String> candidates = new ArrayList<>();
        String chosen = new PreferenceWrapper().getStringValue("download_apk_direction", "");
        if (!TextUtils.isEmpty(chosen)) {
            candidates.add(withSlash(chosen));
        }
        ArrayList<StorageInfo> storages = getAvaliableStorages(context);
        for (StorageInfo storage : storages) {
            if (!storage.isRemoveable) {
                candidates.add(withSlash(storage.path) + "yiwan/download/");
            }
        }
        for (StorageInfo storage : storages) {
            if (storage.isRemoveable) {
                candidates.add(withSlash(storage.path) + "Android/data/" + context.getPackageName() + "/files/");
            }
        }
        for (String path : candidates) {
            if (prepareDir(path)) {
                return path;
            }
        }
        // The private path is returned even if creating it fails, so callers always get a path;
        // only the log records the failure.
        String path = withSlash(context.getFilesDir().getAbsolutePath()) + "yiwan/download/";
        if (!prepareDir(path)) {
            Log.e(TAG, "create " + path + " fail");
        }
        return path;
    }

    /**
     * 游戏安装包保存路径：下载目录 + 游戏名 + ".apk"
     */
    public static String getApkPath(Context context, String gameName) {
        // gameName is appended unchanged; for example, "Foo" gives the download directory followed
        // by "Foo.apk".
        return getApkPathBoder(context) + gameName + APK_SUFFIX;
    }

    /**
     * 把下载目录写到 SD 卡 .com/huiwan/config/path.txt(JSON：{"path":..., "package":...})，
     * 与游戏 SDK 共用的配置目录，供 SDK 找到本应用下载的安装包
     */
    public static void writePathJsonToTXT(Context context, String path) {
        try {
            // Nothing is written unless external storage is mounted. JSON or write errors are only
            // printed.
            if (!checkSDCard()) {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("path", path);
            json.put("package", context.getPackageName());
            String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.com/huiwan/config/path.txt";
            FileUtils.writeFile(file, json.toString(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口缓存目录(应用缓存目录下的 json)
     */
    public static String getJsonCacheDir(Context context) {
        if (context == null) {
            // A null context falls back to the application context.
            context = HuiWanApplication.getAppContext();
        }
        File dir = new File(context.getCacheDir(), "json");
        // The path is returned whether or not mkdirs succeeds.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 拍照保存路径：DCIM/Pictures/fileName；外部存储不可用时放在应用私有图片目录
     */
    public static String getFileJPGPath(Context context, String fileName) {
        File dir;
        if (checkSDCard()) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Pictures");
        } else {
            // getExternalFilesDir can return null when shared storage is unavailable, which is why
            // internal files/Pictures is the last fallback.
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(context.getFilesDir(), "Pictures");
            }
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * 外部存储是否已挂载
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 推送消息原文的本地保存路径
     */
    public static String getUmengMsgLocalPath(Context context, String msgId) {
        // msgId becomes the file name, so "abc" maps to files/umeng_msg/abc.json in internal
        // storage.
        return new File(new File(context.getFilesDir(), "umeng_msg"), msgId + ".json").getAbsolutePath();
    }

    /**
     * 保存推送消息原文，点击通知时再读出来上报点击
     */
    public static void saveUmengMsg(String msg, Context context, String msgId) {
        FileUtils.writeFile(getUmengMsgLocalPath(context, msgId), msg, false);
    }

    /**
     * 读取保存的推送消息原文，没有时返回 null
     */
    public static String readUmengMsg(Context context, String msgId) {
        return FileUtils.readContent(getUmengMsgLocalPath(context, msgId));
    }

    // ---------------------------------------------------------------- 图片裁剪

    /**
     * 调起系统裁剪(requestCode 3)，裁成 300x300 的 JPEG，返回裁剪结果将写入的文件
     */
    public static File crop(Uri uri, Activity activity) {
        // The external cache is preferred; when it is null the output goes to files/crop.
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "crop");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond time in the name gives each crop its own output file.
        File output = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Same FileProvider rule as installApk: a content Uri from Android 7.0, a file Uri
            // before that.
            outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", output);
        } else {
            outputUri = Uri.fromFile(output);
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // 裁剪应用要写输出文件，需单独授权
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            // Every activity that can handle the crop intent gets read and write access, because
            // which one the user picks is not known here.
            activity.grantUriPermission(info.activityInfo.packageName, outputUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            // The caller matches REQUEST_CROP in onActivityResult. The File is returned even when
            // no crop app exists, so it may never be written.
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(activity, "没有可用的图片裁剪应用");
        }
        return output;
    }

    // ---------------------------------------------------------------- 网络与设备

    private static NetworkInfo activeNetwork() {
        // Uses the application context, so these checks need no caller context; a null context is
        // reported as no network.
        Context context = HuiWanApplication.getAppContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Only TYPE_WIFI counts, so a connected mobile or other network returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 本机号码(去掉 +86)，没有权限或读不到时返回 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        try {
            // From Android 8.0 READ_PHONE_NUMBERS is checked, and READ_PHONE_STATE is accepted on
            // every version; either one is enough to continue.
            String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? Manifest.permission.READ_PHONE_NUMBERS : Manifest.permission.READ_PHONE_STATE;
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            if (TextUtils.isEmpty(number)) {
                return "";
            }
            // Only a leading "+86" is removed; for example, "+86123" gives "123", and other
            // prefixes are kept.
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        // Values come from the current display metrics in pixels, so width and height swap when
        // the orientation changes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 震动 milliseconds 毫秒
     */
    @SuppressLint("MissingPermission")
    public static void startVibrator(Context context, long milliseconds) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {
            // 没有 VIBRATE 权限时忽略
            e.printStackTrace();
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void clipboardCopy(String text) {
        Context context = HuiWanApplication.getAppContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // ClipData gets the label "text" and the plain string as its only item.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 把第 position 项滚动到列表顶部
     */
    public static void MoveToPosition(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        // stopScroll comes first so that an ongoing fling does not carry the list past the target;
        // offset 0 puts the item at the top edge.
        recyclerView.stopScroll();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    // ---------------------------------------------------------------- 第三方跳转

    public static boolean startView(Context context, String url) {
        // Any failure, such as no app handling the scheme, returns false instead of throwing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打开与该 QQ 号的临时会话
     */
    public static void addQQFriend(Context context, String qq) {
        // qq is inserted into the query string without encoding.
        if (!startView(context, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1")) {
            ToastUtils.showShortToast(context, "未安装手Q或安装的版本不支持");
        }
    }

    /**
     * 加 QQ 群。key 是完整的跳转地址时直接打开，否则作为群 key 拼成手Q加群地址
     */
    public static void joinQQGroup(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String url = key.contains("://") ? key
                : "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key;
        if (!startView(context, url)) {
            ToastUtils.showShortToast(context, "未安装手Q或安装的版本不支持");
        }
    }

    /**
     * 微信客服/小程序：target 是跳转地址时直接打开，否则打开微信
     */
    public static void jumpWXminiprogram(Context context, String target) {
        // A target without "://", or one no app can open, falls through to launching the WeChat
        // app itself.
        if (!TextUtils.isEmpty(target) && target.contains("://") && startView(context, target)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            ToastUtils.showShortToast(context, "未安装微信");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(context, "无法打开微信");
        }
    }
}
