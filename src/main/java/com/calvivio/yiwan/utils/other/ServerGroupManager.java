/*
 * Opens a customer-service group link held in a static field, fetching it from the server on first
 * use. openServerGroup shows a shared loading dialog, then either opens the stored link at once or
 * requests it and opens it from the success callback. getServerGroupUrl fetches the link without
 * opening it, and setServerGroupUrl lets callers supply the link directly.
 */
package com.calvivio.yiwan.utils.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.ServerBean;
import com.calvivio.yiwan.dialog.DlgLoading;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCustomerServser;
import com.calvivio.yiwan.utils.ToastUtils;

import org.json.JSONObject;

public class ServerGroupManager {

    /**
     * Only one dialog exists at a time: showLoading creates it only when this is null, and
     * dismissLoading closes it and clears the field so the next open can show a new one.
     */
    private static DlgLoading loadingDialog;

    private static String serverGroupUrl;//客服群URL

    /**
     * 显示打开的loadding
     */
    private static void showLoading(Context context, String str) {
        if (null == loadingDialog) {
            loadingDialog = DlgLoading.createDlg(context, str);
            loadingDialog.showDlg();
        }
    }

    /**
     * 关闭打开的loadding
     */
    private static void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.closeDlg();
            loadingDialog = null;
        }
    }

    /**
     * 加入客服群
     * 客服群链接放在内存中
     */
    public static void openServerGroup(final Context context) {
        showLoading(context, "打开中...");

        if (TextUtils.isEmpty(serverGroupUrl)) {
            requestServerGroupUrl(context, true);
        } else {
            openUrl(context, serverGroupUrl);
        }

    }

    /**
     * 获取服务群的客服链接
     */
    private static void requestServerGroupUrl(final Context context, final boolean isOpenServerGroup) {
        // isOpenServerGroup decides whether a successful reply launches the link and whether a
        // parse error shows a toast; a network failure shows a toast either way.
        new ProtocolCustomerServser(context, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    ServerBean mServerBean = new ServerBean(json);
                    serverGroupUrl = mServerBean.targetUrl;
                    if (isOpenServerGroup) {
                        openUrl(context, serverGroupUrl);
                    }
                } catch (Exception e) {
                    dismissLoading();
                    if (isOpenServerGroup) {
                        ToastUtils.showShortToast(context, "重新尝试");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                dismissLoading();
                ToastUtils.showShortToast(context, "打开失败");
            }
        }).postRequest();
    }

    /**
     * 打开客服链接
     */
    private static boolean openUrl(Context context, String url) {
        // Closing the dialog first means it is gone whether or not the launch below succeeds.
        dismissLoading();
        boolean canSend = true;
        try {
            // The intent carries only a data URI and no action. If no activity accepts it,
            // startActivity throws and the method returns false after showing a toast.
            Intent mIntent = new Intent();
            mIntent.setData(Uri.parse(url));
            context.startActivity(mIntent);
        } catch (Exception e) {
            canSend = false;
            ToastUtils.showShortToast(context, "未安装手Q或安装的版本不支持");
        }
        return canSend;
    }

    /**
     * 获取客服群的Url地址
     */
    public static String getServerGroupUrl(Context context) {
        if (TextUtils.isEmpty(serverGroupUrl)) {
            requestServerGroupUrl(context, false);
        }
        return serverGroupUrl;
    }

    /**
     * 设置客服群链接地址
     */
    public static void setServerGroupUrl(String url) {
        serverGroupUrl = url;
    }
}
