/*
 * Runs the app's launch screen: on the very first open it shows a service agreement, then checks
 * runtime permissions, then works out how the app was started from the intent's URI and extras.
 * After that it uploads the device id, tries an auto-login, initialises the third-party SDKs, and
 * either opens the main screen at once or shows a splash ad with a skip button. The flag started
 * makes that setup run once. The flags paused and adClicked decide who opens the main screen after
 * an ad click. The flags waitingPermission and firstResume decide when onResume asks for
 * permissions again.
 */
package com.calvivio.yiwan.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechUtility;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.dialog.OpenServerProtocol;
import com.calvivio.yiwan.dialog.PermissionDialog;
import com.calvivio.yiwan.manager.JPushMassageManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.InstalledGameObserver;
import com.calvivio.yiwan.protocol.ProtocolSaveImei;
import com.calvivio.yiwan.protocol.user.ProtocolLogin;
import com.calvivio.yiwan.three_part.ThirdPartUtil;
import com.calvivio.yiwan.utils.ADSplashCeLueUtils;
import com.calvivio.yiwan.utils.AESUtils;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.FileUtils;
import com.calvivio.yiwan.utils.MachineInfoUtil;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.UmengDBTool;
import com.calvivio.yiwan.utils.other.DeviceUuidFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    private String startFrom = "";
    private PreferenceWrapper preferences;
    private TextView skipButton;

    private String fromUrl;
    private String fromId;
    private String fromPkg;
    /**
     * Launch source, with 0 meaning a normal start. Any nonzero value opens the main screen
     * directly and skips the splash ad.
     */
    private int fromType;

    // 是否已启动
    private boolean started = false;
    /**
     * Set in onPause and cleared in onResume. If the ad is dismissed while the user is away after
     * clicking it, the main screen is not opened there, and onResume opens it instead.
     */
    private boolean paused = false;
    private boolean adClicked = false;
    /**
     * True while the agreement dialog or permission dialog is showing, so that onResume does not
     * start a second permission check on top of it.
     */
    private boolean waitingPermission = true;
    /**
     * The first onResume is skipped by both checks there, because initView has already started the
     * agreement or permission flow.
     */
    private boolean firstResume = true;

    /**
     * Below API 23 permissions are granted at install time, so setup starts at once.
     */
    private void checkPermissions() {
        // 6.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMissingPermissions();
        } else {
            initAfterPermissions();
        }
    }

    /**
     * Becomes true once any permission result comes back denied, and is passed to the next
     * permission dialog.
     */
    private boolean openSetting;

    /**
     * The dialog cannot be cancelled. Dismissing it clears waitingPermission, so the next onResume
     * calls requestMissingPermissions again, and the dialog keeps coming back until the list is
     * empty.
     */
    private void showPermissionDialog(List<String> permissionList) {
        waitingPermission = true;
        PermissionDialog dialog = new PermissionDialog(this, permissionList);
        dialog.setCancelable(false);
        dialog.setOpenSetting(openSetting);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                waitingPermission = false;
            }
        });
        dialog.show();
    }


    /**
     * Posts the device UUID. Only on success does it set the push alias and save the protocol's
     * mImei under key_imei. Failures are ignored.
     */
    private void uploadImei() {
        String deviceId = DeviceUuidFactory.getInstance(WelcomeActivity.this).getDeviceUuid().toString();
        imeiProtocol = new ProtocolSaveImei(this, deviceId, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                // 设置推送的别名
                JPushMassageManager.getInstance().setAlias(MachineInfoUtil.getInstance().IMEI);
                try {
                    // preferences may have been nulled by releaseResources before this
                    // asynchronous callback runs, so it is recreated here.
                    if (preferences == null) {
                        preferences = new PreferenceWrapper();
                    }
                    preferences.setStringValueAndCommit("key_imei", imeiProtocol.mImei);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
            }
        });
        // Sends the launch source string, which initAfterPermissions sets to "5" or "6" for those
        // starts and otherwise leaves empty.
        imeiProtocol.mStartFrom = startFrom;
        imeiProtocol.postRequest();
    }

    private ProtocolSaveImei imeiProtocol;

    /**
     * Reads an encrypted account file from external storage and decrypts it. It takes the first
     * entry of the JSON array, re-encrypts "userName,pwd" with another key, and posts a login of
     * type "sdk2app" whose results are ignored. A missing file, failed decryption, bad JSON or
     * empty array stops it without any error shown.
     */
    private void autoLoginFromFile() {
        String fileDir = Environment.getExternalStorageDirectory().toString() + "/.com/huiwan/config/"; // 存储目录

        String fileName = "info.dat";
        String result = FileUtils.readContent(fileDir + fileName);

        // 读信息
        if (result != null) {
            result = AESUtils.AES_Decrypt("YOUR_SDK_AES_KEY", result);
        }

        // 获取成功
        if (result != null && !TextUtils.isEmpty(result)) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                // 只取第一个记录
                if (jsonArray.length() > 0) {
                    JSONObject jo = jsonArray.optJSONObject(0);

                    final String userName = jo.optString("userName");
                    final String pwd = jo.optString("pwd");

                    // 加密账号和密码
                    String cPwd = AESUtils.AES_Encrypt("YOUR_APP_AES_KEY", userName + "," + pwd);
                    // Only the user name and the encrypted result are checked, so an empty pwd
                    // still produces a login attempt.
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(cPwd)) {
                        // 开始登录
                        final ProtocolLogin login = new ProtocolLogin(this, "sdk2app", userName, cPwd, new ProtocolBaseSignWithCache1.IProtocolListener() {
                            @Override
                            public void onSuccess(int state, String msg, String response) {
                            }

                            @Override
                            public void onFailure(int state, boolean cache, String msg) {
                            }
                        });
                        login.postRequest();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false at the first denied result and records that in openSetting. An empty
     * grantResults array returns true.
     */
    private boolean isAllPermissionsGranted(String[] permissions, int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                openSetting = true;
                return false;
            }
        }

        return true;
    }

    /**
     * Keys looked up both as URI query parameters and as intent extras.
     */
    public final static String START_FROM = "from";
    public final static String GAME_ID = "game_id";
    public final static String PO_JIE_GAME = "po_jie_game";
    public final static String GAME_URL = "url";
    public final static String GAME_PKG = "pkg";
    public final static String ACTIVIYT_ID = "activtiy_id";

    /**
     * Static, and set only when a URI with from=0 carries a page_name longer than 16 characters.
     */
    public static String mFromPageName;

    public final static String ID = "id";
    public final static String PAGE_NAME = "page_name";
    public final static String PAGE_PARAMS = "page_params";

    private String pageName;
    private String pageParams;
    private String activityId;


    /**
     * Values of the "from" parameter. 0 is a normal start, and 5 is reset to 0 after being
     * recorded.
     */
    public static final int FROM_HIGHT_SPEED_DOWNLOAD = 2;   // 点击极速下载按钮启动
    public static final int FROM_BROSER = 3;  // 点击网页启动
    public static final int FROM_ACTIVITY = 4;
    public static final int FROM_PO_JIE_BAN = 5;    //通过破解版快捷方式跳转
    public static final int FROM_ANY_PAGE = 6;       // 打开指定页面

    /**
     * This can be reached from checkPermissions, requestMissingPermissions (also called from
     * onResume) and onRequestPermissionsResult. The started guard keeps the requests and SDK setup
     * from running twice.
     */
    private void initAfterPermissions() {
        if (started) {
            return;
        }
        started = true;

        if (getIntent() != null) {
            // 0 从自身启动
            // 2 极速下载按钮启动
            // 3 点击网页启动
            Uri data = getIntent().getData();

            //根据 scheme 判断开启方式（是点击极速下载还是外部网页）
            try {
                Log.e("TAG", "位置1");
                // With no data URI this throws a NullPointerException, which the empty catch below
                // swallows, leaving fromType at 0 so the extras are tried next.
                Log.e("TAG", "位置11 = " + data.getQueryParameter(START_FROM));
                if (!TextUtils.isEmpty(data.getQueryParameter(START_FROM))) {
                    // A non-numeric "from" throws NumberFormatException and is swallowed in the
                    // same way.
                    fromType = Integer.valueOf(data.getQueryParameter(START_FROM));
                    if (fromType == FROM_HIGHT_SPEED_DOWNLOAD) {
                        fromId = data.getQueryParameter(ID);
                        fromUrl = data.getQueryParameter(GAME_URL);
                        fromPkg = data.getQueryParameter(GAME_PKG);
                    } else if (fromType == FROM_ACTIVITY) {
                        activityId = data.getQueryParameter(ACTIVIYT_ID);
                    } else if (fromType == 0) {
                        //指定页面跳转
                        try {
                            Log.e("TAG", "位置2");
                            pageName = data.getQueryParameter(PAGE_NAME);
                            pageParams = data.getQueryParameter(PAGE_PARAMS);
                            Log.e("TAG", "位置3");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Example: from=0 with a 20-character page_name becomes FROM_ANY_PAGE with
                        // startFrom "6". A 10-character name leaves fromType at 0.
                        if (!TextUtils.isEmpty(pageName) && pageName.length() > 16) {
                            mFromPageName = pageName;
                            fromType = FROM_ANY_PAGE;
                            startFrom = "6";
                        }
                    }
                }
            } catch (Exception e) {

            }

            // Falls back to the int extra when the URI gave no source. A shortcut start (5) is
            // only recorded as startFrom "5" and reset to 0, so it still gets the splash ad.
            if (fromType == 0) {
                try {
                    fromType = getIntent().getIntExtra(START_FROM, 0);

                    if (fromType == FROM_PO_JIE_BAN) {
                        startFrom = "5";
                        fromType = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Appending "" turns a null URI into "null", which contains no "http". Any other URI
            // that contains "http" counts as a browser start, and its full text becomes fromUrl.
            if (fromType == 0) {
                try {
                    String dataInfo = getIntent().getData() + "";
                    if (!TextUtils.isEmpty(dataInfo) && dataInfo.contains("http")) {
                        fromType = FROM_BROSER;
                        fromId = "";
                        fromUrl = dataInfo;
                        fromPkg = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 外链启动的时候，就不用预下载了
        if (fromType == 0 && preferences.getBooleanValue("need_to_pre_download_game", true)) {
            String gameId = FileUtils.getDownloadGameId(this);
            if (!TextUtils.isEmpty(gameId)) {
                fromType = FROM_HIGHT_SPEED_DOWNLOAD;
                fromId = gameId;
            }
            preferences.setBooleanValueAndCommit("need_to_pre_download_game", false);
        }

        String path = CommonHelper.getApkPathBoder(this);
        CommonHelper.writePathJsonToTXT(this, path);

        // 初始化第三方联运配置
       ThirdPartUtil.getInstance();

        // 初始化应用信息列表
        InstalledGameObserver.getInst().getAppInfo();

        // Bound here rather than in initView because initSdksAndStart uses it right after this.
        skipButton = (TextView) findViewById(R.id.tv_skip);

        // 设置推送的别名
        if (!"0000000000000000".equals(MachineInfoUtil.getInstance().IMEI)) {
            JPushMassageManager.getInstance().setAlias(MachineInfoUtil.getInstance().IMEI);
        }

        // Both requests are asynchronous and are started before initSdksAndStart, which may finish
        // this activity straight away.
        uploadImei();

        autoLogin();

        initSdksAndStart();
    }


    /**
     * Registers receivers and initialises the analytics, speech and push SDKs, then decides how to
     * reach the main screen.
     */
    private void initSdksAndStart() {
        HuiWanApplication.registerInstallReceiver();
        // 删除过期的通知消息
        UmengDBTool.deleteOutdateMessage();

        UMConfigure.init(HuiWanApplication.getAppContext(), null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        SpeechUtility.createUtility(HuiWanApplication.getAppContext(), "appid=YOUR_IFLYTEK_APP_ID");

        JPushInterface.init(this);

        preferences = new PreferenceWrapper();

        // 直接进入
        if (fromType != 0) {
            // 跳转指定页面的时候，传入不同参数
            if (fromType == FROM_ANY_PAGE && TextUtils.isEmpty(pageName)) {
                pageName = getIntent().getStringExtra(PAGE_NAME);
                pageParams = getIntent().getStringExtra(PAGE_PARAMS);
            }

            // Every nonzero source goes straight to the main screen with the same arguments, and
            // the ad path is never used.
            ActivityUtils.startMainActivity(WelcomeActivity.this, 0, fromType, fromId, fromPkg, fromUrl, activityId, "", pageName, pageParams, false);
            finish();
        } else {
            // The same startMainActivity call appears in the skip, dismiss, no-ad and onResume
            // paths, so a change to the arguments must be made in all of them.
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startMainActivity(WelcomeActivity.this, 0, fromType, fromId, fromPkg, fromUrl, activityId, "", pageName, pageParams, false);
                    StatisticUtil.countStartPageClick(WelcomeActivity.this, "跳过");
                    finish();
                }
            });
            //ad
            ADSplashCeLueUtils.showSplashAD(this, "YOUR_AD_APP_ID", "YOUR_SPLASH_POS_ID", (ViewGroup) findViewById(R.id.ad_container), skipButton, new SplashADListener() {
                @Override
                public void onADClicked() {
                    Log.e("TAG", "onADClicked ");
                    adClicked = true;
                }

                @Override
                public void onADDismissed() {
                    Log.e("TAG", "onADDismissed ");
                    // Opens the main screen unless the ad was clicked and the user has left the
                    // app. In that case onResume opens it on return.
                    if (!(adClicked && paused)) {
                        ActivityUtils.startMainActivity(WelcomeActivity.this, 0, fromType, fromId, fromPkg, fromUrl, activityId, "", pageName, pageParams, false);
                        finish();
                    }
                }

                @Override
                public void onADExposure() {
                    Log.e("TAG", "onADExposure ");
                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                    Log.e("TAG", "onADLoaded ");
                }

                @Override
                public void onADPresent() {
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    // Integer division truncates, so 3500 ms left shows "跳过 3s".
                    skipButton.setText("跳过 " + millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.e("TAG", "onNoAD ");
                    // When no ad is available, the main screen opens immediately.
                    ActivityUtils.startMainActivity(WelcomeActivity.this, 0, fromType, fromId, fromPkg, fromUrl, activityId, "", pageName, pageParams, false);
                    finish();
                }
            });
        }

    }

    /**
     * For login types normal, phone2token and phone, UserManager logs in with its stored
     * credentials when not logged in and auto-login is allowed. Any other type falls back to the
     * account file. The results are ignored in both cases.
     */
    private void autoLogin() {
        if (UserManager.getInst().getLoginType().equals("normal") || UserManager.getInst().getLoginType().equals("phone2token") || UserManager.getInst().getLoginType().equals("phone")) {
            if (!UserManager.getInst().isLogined() && UserManager.getInst().canAutoLogin()) {
                UserManager.getInst().createLoginProtocol(WelcomeActivity.this, new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onSuccess(int state, String msg, String response) {

                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {

                    }
                }).postRequest();
            }
        } else {
            //自动登录（从外部文件读取数据）
            // 还没登录时，尝试用文件中的账号登录
            if (!UserManager.getInst().isLogined()) {
                autoLoginFromFile();
            }
        }
    }

    /**
     * Compared in onRequestPermissionsResult. Any other request code is treated as not granted.
     */
    private final static int READ_PHONE_STATE_REQUEST_CODE = 0x400;

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        // Checked again here because onResume and onRequestPermissionsResult call this directly,
        // without going through checkPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WAKE_LOCK);
            }
            //定位服务
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            // Only when none of the six permissions is missing does setup continue. Otherwise the
            // dialog is shown.
            if (permissionList.size() == 0) {
                initAfterPermissions();
            } else {
                showPermissionDialog(permissionList);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A wrong request code or any denial rebuilds the missing list, and the dialog is shown
        // again, now with openSetting set.
        if (requestCode == READ_PHONE_STATE_REQUEST_CODE
                && isAllPermissionsGranted(permissions, grantResults)) {
            initAfterPermissions();
        } else {
            requestMissingPermissions();
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        final PreferenceWrapper prefs = new PreferenceWrapper();
        // On first open the agreement must be accepted before any permission check. Refusing
        // closes the screen, and agreeing clears first_open so it is not asked again.
        if (prefs.getBooleanValue("first_open", true)) {
            OpenServerProtocol protocol = new OpenServerProtocol(this, new OpenServerProtocol.OnServerAgreeListener() {
                @Override
                public void onAgree() {
                    waitingPermission = false;
                    prefs.setBooleanValueAndCommit("first_open", false);
                    checkPermissions();
                }

                @Override
                public void onRefuse() {
                    finish();
                }
            });
            protocol.show();
            // Set so that the first onResume after the dialog is shown does not request
            // permissions while the agreement is still open.
            waitingPermission = true;
            return;
        }

        checkPermissions();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Nulled here. uploadImei's callback recreates it if it is needed later.
        preferences = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen settings must be applied before any content is added to the
        // window, so they come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Created before super.onCreate, because initAfterPermissions reads preferences without a
        // null check.
        preferences = new PreferenceWrapper();

        super.onCreate(savedInstanceState);
    }

    @Override
    public String setPagerName() {
        return "欢迎界面";
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("TAG", "onPause");

        // Tells onResume and onADDismissed that the user left, for example after clicking the ad.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // After a permission dialog has been dismissed, for example when returning from the
        // settings screen, the permissions are checked again on every resume.
        if (!waitingPermission && !firstResume) {
            requestMissingPermissions();
        }

        // Coming back after an ad click opens the main screen, which covers the dismissal that was
        // skipped while paused.
        if (adClicked && !firstResume) {
            ActivityUtils.startMainActivity(WelcomeActivity.this, 0, fromType, fromId, fromPkg, fromUrl, activityId, "", pageName, pageParams, false);
            finish();
        }

        // Only the first resume is skipped, and every later one runs both checks above.
        if (firstResume) {
            firstResume = false;
        }
    }
}
