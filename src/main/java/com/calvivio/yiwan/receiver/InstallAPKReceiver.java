/*
 * Reacts to package install and uninstall broadcasts by passing the package name to the download
 * manager and to the installed-game observer. On install it may also delete the downloaded APK
 * recorded for that package.
 */
package com.calvivio.yiwan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.observer.InstalledGameObserver;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.ToastUtils;

import java.io.File;

public class InstallAPKReceiver extends BroadcastReceiver {

    private String mPackageName;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        mPackageName = intent.getDataString();
        // The data string has the form package:com.example.app, so removing the scheme leaves the
        // bare package name.
        mPackageName = mPackageName.replace("package:", "");
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            Log.e("TAG", "收到安装广播");
            DownloadManager.getInst().notifyInstall(mPackageName);
            InstalledGameObserver.getInst().addInstallAppInfo(mPackageName);
            DownloadGameInfoBean bean = DBTool.queryDownloadApkInfoByPkg(mPackageName);
            // Deleting after install is on by default; only an explicit false stored under
            // is_installed_delete keeps the file.
            boolean b = new PreferenceWrapper().getBooleanValue("is_installed_delete", true);
            if (b && bean != null) {
                File file = new File(bean.getSavePath());
                if (file.exists()) {
                    file.delete();
                    // The freed size shown is the record's end position, formatted by
                    // CommonHelper.
                    ToastUtils.showShortToast(mContext, "安装文件已删除，释放" + CommonHelper.formatSize(bean.getEndPos()) + "空间");
                }
            }
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Log.e("TAG", "收到卸载广播");
            // Uninstall notifies in the reverse order: the observer first, then the download
            // manager.
            InstalledGameObserver.getInst().removeGame(mPackageName);
            DownloadManager.getInst().notifyRemove(mPackageName);
        }
    }
}
