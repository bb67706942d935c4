package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.AESUtils;
import com.calvivio.yiwan.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Warns that the account logged in here is not the one the games last logged in with (the game
 * SDK keeps that one in the shared account file), so recharges and rebates would go to another
 * account than the user may expect.
 */
public class AlertAccountNoSame extends BaseDialog {

    /** Account file the game SDK shares with the app (also read by WelcomeActivity). */
    private static final String SDK_ACCOUNT_FILE = "/.com/huiwan/config/info.dat";

    private String gameAccount;

    public AlertAccountNoSame(Context context) {
        super(context, "");
    }

    /**
     * Shows the warning when a user is logged in here, the game SDK has an account, and the two
     * account names differ. Otherwise nothing happens.
     */
    public void checkAndShow() {
        if (!UserManager.getInst().isLogined()) {
            return;
        }
        gameAccount = readGameAccount();
        String appAccount = UserManager.getInst().getUserName();
        if (TextUtils.isEmpty(gameAccount) || TextUtils.isEmpty(appAccount) || gameAccount.equals(appAccount)) {
            return;
        }
        mContentText = "您当前登录的账号（" + appAccount + "）与游戏中登录的账号（" + gameAccount
                + "）不一致，充值和返利将记到当前登录的账号上，请确认。";
        show();
    }

    /**
     * First account of the game SDK's file, "" when there is none or it cannot be read.
     */
    private String readGameAccount() {
        String content = FileUtils.readContent(Environment.getExternalStorageDirectory().toString() + SDK_ACCOUNT_FILE);
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            String json = AESUtils.AES_Decrypt("YOUR_SDK_AES_KEY", content);
            if (TextUtils.isEmpty(json)) {
                return "";
            }
            JSONArray accounts = new JSONArray(json);
            JSONObject first = accounts.optJSONObject(0);
            return first == null ? "" : first.optString("userName");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void initCenterView(View centerView) {
        super.initCenterView(centerView);
        setTitleText("账号不一致");
        setCancelText("");
        setConfirmText("知道了");
    }

    @Override
    protected void release() {
        gameAccount = null;
    }
}
