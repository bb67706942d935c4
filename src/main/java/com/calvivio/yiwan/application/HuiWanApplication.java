package com.calvivio.yiwan.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ledong.lib.leto.Leto;
import com.qq.e.comm.managers.GDTADManager;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.network.DesDeclaration;
import com.calvivio.yiwan.observer.InstalledGameObserver;
import com.calvivio.yiwan.observer.NetOberver;
import com.calvivio.yiwan.utils.ClientUtil;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.MiitHelper;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.ToastUtils;

import java.io.File;

import org.litepal.LitePalApplication;

/**
 * Sets up process-wide state when the app starts and exposes the context and main-thread handler
 * through static getters, which return null until onCreate has run. attachBaseContext installs
 * multidex and the device-ID library before anything else. onCreate stores the context, resets
 * download state, requests the device ID, listens for network changes on API 24 and up,
 * initialises Leto and the ad SDKs, and registers activity callbacks. Network changes reach
 * NetOberver as a connected flag and a Wi-Fi flag. registerInstallReceiver is static and reads
 * appContext, so it must run after onCreate.
 */
public class HuiWanApplication extends LitePalApplication {

    private static Context appContext;// 程序上下文
    private static Handler mainHandler;// 主线程
    /**
     * Created once in onCreate and shared through this public static field.
     */
    public static DesDeclaration mDeclaration;// 加密实例
    /**
     * Kept so that onTerminate can unregister the same callback instance.
     */
    private ConnectivityManager.NetworkCallback networkCallback;// API VERSION >= 24

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);// 分包
        JLibrary.InitEntry(base);// MSA统计设备信息库
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // onCreate runs on the main thread, so this handler posts to the main looper.
        mainHandler = new Handler();
        mDeclaration = new DesDeclaration();
        // Runs before any download work starts, so stored download state from an earlier process
        // is reset first.
        DBTool.resetDownloadState();// 重置下载状态
        try {
            //MSA统计设备ID
            new MiitHelper(idSupplier -> {
                // The device ID is written into the static ClientUtil.OAID whenever the helper
                // delivers it; a failure is only printed and startup goes on.
                ClientUtil.OAID = idSupplier;
            }).getDeviceIds(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 监听网络变化
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // The callback field is assigned inline so onTerminate can unregister it; loss and
            // gain both re-read the active network instead of trusting the Network argument.
            connectivityManager.registerDefaultNetworkCallback(networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    updateNetworkState();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    updateNetworkState();
                }
            });
        }

        Leto.init(getApplicationContext());// 小程序

        // Must come after appContext is set, because initAdSdk passes that static field to the
        // second ad SDK.
        initAdSdk();

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                if ("TTRewardExpressVideoActivity".equals(activity.getClass().getSimpleName())) {// 激励视频
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if ("TTRewardExpressVideoActivity".equals(activity.getClass().getSimpleName())) {

                }
            }
        });
    }

    /**
     * Maps the active network to (connected, wifi): no network or an unavailable one gives (false,
     * false), Wi-Fi gives (true, true), and any other type gives (true, false).
     */
    private void updateNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (null != netInfo && netInfo.isAvailable()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {// WIFI
                NetOberver.getInstance().notityNetChange(true, true);
            } else {
                NetOberver.getInstance().notityNetChange(true, false);
            }
        } else {
            NetOberver.getInstance().notityNetChange(false, false);
        }
    }

    /**
     * 初始化广告SDK
     */
    private void initAdSdk() {
        TTAdSdk.init(getApplicationContext(), new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .useTextureView(false)
                .appName("演示应用")
                .titleBarTheme(1)
                .allowShowNotify(true) //展示通知栏
                .allowShowPageWhenScreenLock(true) //锁屏时展示落地页Activity
                .debug(false)
                .directDownloadNetworkType(4, 3) //允许直接下载的网络环境
                .supportMultiProcess(false) //不支持多进程
                .build());

        // 广点通
        GDTADManager.getInstance().initWith(appContext, "YOUR_GDT_APP_ID");
    }

    @Override
    public void onTerminate() {
        // Both registrations happen only on API 24 and up, so this check matches them and avoids
        // unregistering something never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (networkCallback != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            if (installReceiver != null) {
                unregisterReceiver(installReceiver);
            }
        }
        super.onTerminate();
    }

    /**
     * 获得程序上下文
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 获得全局主线程
     */
    public static Handler getHandler() {
        return mainHandler;
    }

    /**
     * Static so that the static registerInstallReceiver can set it and onTerminate can unregister
     * it.
     */
    private static BroadcastReceiver installReceiver;
    private static String installedPackageName;

    /**
     * 安装、卸载广播监听
     */
    public static void registerInstallReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter filter = new IntentFilter();
            installReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.e("TAG", "收到广播 action = " + intent.getAction());
                    // The data string has the form "package:com.example.game"; stripping the
                    // prefix leaves the bare package name used for all lookups below.
                    installedPackageName = intent.getDataString();
                    installedPackageName = installedPackageName.replace("package:", "");
                    if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                        Log.e("TAG", "收到安装广播");
                        // Download manager and installed-game observer both hear about the install
                        // before the downloaded APK may be deleted.
                        DownloadManager.getInst().notifyInstall(installedPackageName);
                        InstalledGameObserver.getInst().addInstallAppInfo(installedPackageName);
                        DownloadGameInfoBean bean = DBTool.queryDownloadApkInfoByPkg(installedPackageName);
                        // Deletion is on by default: the preference defaults to true when it was
                        // never set.
                        if (new PreferenceWrapper().getBooleanValue("is_installed_delete", true)) {
                            if (bean != null) {
                                File file = new File(bean.getSavePath());
                                if (file.exists()) {
                                    file.delete();
                                    // The freed size shown comes from the record's end position,
                                    // not from the file length on disk.
                                    ToastUtils.showShortToast(appContext, "安装文件已删除，释放" + CommonHelper.formatSize(bean.getEndPos()) + "空间");
                                }
                            }
                        }
                    }

                    if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                        Log.e("TAG", "收到卸载广播");
                        // On removal the observer is updated first, then the download manager.
                        InstalledGameObserver.getInst().removeGame(installedPackageName);
                        DownloadManager.getInst().notifyRemove(installedPackageName);
                    }

                }
            };
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: data URI, so the filter must name that scheme or
            // none of these actions would match.
            filter.addDataScheme("package");
            appContext.registerReceiver(installReceiver, filter);
        }
    }
}
