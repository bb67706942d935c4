package com.calvivio.yiwan.utils;

import android.content.Context;

/**
 * 通过 MSA（移动安全联盟）设备标识服务获取 OAID。
 * 本构建只带 MSA 的 JLibrary 初始化入口（在 Application.attachBaseContext 中调用），没有设备标识服务，
 * 因此取不到 OAID：getDeviceIds 回调空串。
 */
public class MiitHelper {

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        if (appIdsUpdater != null) {
            appIdsUpdater.onIdsValid("");
        }
    }

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }
}
