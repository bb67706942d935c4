/*
 * Keeps a map from package name to AppLatestInfo for the installed packages the server returns,
 * and tells listeners when it changes. getAppInfo collects the installed packages, leaving out
 * system apps and the host app, sends their names through requestGames and replaces the whole map
 * when the reply comes. addInstallAppInfo does the same for one package and merges the result.
 * removeGame drops an entry locally without any request. For each returned game, requestGames
 * fills the local version fields and canUpdate from the PackageInfo that was asked about.
 * Listeners run on the thread that delivers the protocol callback, or on the caller's thread for
 * removeGame.
 */
package com.calvivio.yiwan.observer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.bean.table.AppLatestInfo;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolAppUpdateGameInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the installed games that the portal knows. The installed packages are sent to
 * Games/getGameByPackage; every game the server returns is kept by package name with the
 * installed version beside the server's latest one (canUpdate 1 when the server has a newer
 * versionCode). Install and uninstall broadcasts keep the registry up to date.
 */
public class InstalledGameObserver {

    private static InstalledGameObserver inst;

    /**
     * The map is concurrent because the protocol callback writes it. getLocalAppLatestInfos
     * returns this live map itself, so readers see later changes.
     */
    private final Map<String, AppLatestInfo> localAppLatestInfos = new ConcurrentHashMap<String, AppLatestInfo>();

    private final CopyOnWriteArrayList<LocalGameChangeListener> listeners = new CopyOnWriteArrayList<LocalGameChangeListener>();

    private InstalledGameObserver() {
    }

    public static synchronized InstalledGameObserver getInst() {
        if (inst == null) {
            inst = new InstalledGameObserver();
        }
        return inst;
    }

    public Map<String, AppLatestInfo> getLocalAppLatestInfos() {
        return localAppLatestInfos;
    }

    public void addLocalApkUpdateObserver(LocalGameChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeLocalApkUpdateObserver(LocalGameChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Rebuilds the registry from every user-installed package. Listeners get onRefreshGame when
     * the server has answered.
     */
    public void getAppInfo() {
        // Without an application context there is no package manager, so the call does nothing and
        // listeners get no refresh.
        Context context = HuiWanApplication.getAppContext();
        if (context == null) {
            return;
        }
        final Map<String, PackageInfo> installed = new HashMap<String, PackageInfo>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // System apps are skipped. A package whose applicationInfo is null is still kept.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (context.getPackageName().equals(info.packageName)) {
                continue;
            }
            installed.put(info.packageName, info);
        }
        // When there are no candidate packages, no request is sent. The map is emptied at once and
        // listeners still get onRefreshGame.
        if (installed.isEmpty()) {
            localAppLatestInfos.clear();
            notifyRefresh();
            return;
        }
        requestGames(context, installed, new OnGamesReceived() {
            @Override
            public void onReceived(List<AppLatestInfo> games) {
                // The map is cleared only inside the callback, so the old entries stay visible
                // until a reply arrives. If the request fails or the reply cannot be parsed, the
                // callback never runs and the previous registry stays in place.
                localAppLatestInfos.clear();
                for (AppLatestInfo game : games) {
                    localAppLatestInfos.put(game.pkgName, game);
                }
                notifyRefresh();
            }
        });
    }

    /**
     * Called when a package was installed or replaced. If the server knows it as a game, the
     * entry is added (onAdd) or refreshed (onUpdate).
     */
    public void addInstallAppInfo(String pkgName) {
        Context context = HuiWanApplication.getAppContext();
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        PackageInfo packageInfo;
        try {
            // If the package is gone by the time of this lookup, it is ignored.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Map<String, PackageInfo> installed = new HashMap<String, PackageInfo>();
        installed.put(pkgName, packageInfo);
        requestGames(context, installed, new OnGamesReceived() {
            @Override
            public void onReceived(List<AppLatestInfo> games) {
                for (AppLatestInfo game : games) {
                    // put returns the previous entry, and that decides the callback: a package
                    // already in the registry gives onUpdate, a new one gives onAdd. If the server
                    // does not return the package, games is empty and no listener is called.
                    AppLatestInfo old = localAppLatestInfos.put(game.pkgName, game);
                    for (LocalGameChangeListener listener : listeners) {
                        if (old == null) {
                            listener.onAdd(game);
                        } else {
                            listener.onUpdate(game);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called when a package was uninstalled.
     */
    public void removeGame(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // Only a package that is in the registry produces onDelete. Unknown packages are ignored,
        // and no server call is made.
        AppLatestInfo removed = localAppLatestInfos.remove(pkgName);
        if (removed == null) {
            return;
        }
        for (LocalGameChangeListener listener : listeners) {
            listener.onDelete(removed);
        }
    }

    private void notifyRefresh() {
        for (LocalGameChangeListener listener : listeners) {
            listener.onRefreshGame();
        }
    }

    private void requestGames(Context context, final Map<String, PackageInfo> installed, final OnGamesReceived callback) {
        JSONArray packages = new JSONArray();
        // Only package names are sent. The local versions stay in the installed map and are
        // matched back by pkgName.
        for (String pkg : installed.keySet()) {
            packages.put(pkg);
        }
        new ProtocolAppUpdateGameInfo(context, packages, 0, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                List<AppLatestInfo> games = new ArrayList<AppLatestInfo>();
                try {
                    // The reply must be a JSON array. Any exception, from parsing or from the
                    // AppLatestInfo constructor, drops the whole batch, and the callback does not
                    // run.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        if (array.optJSONObject(i) == null) {
                            continue;
                        }
                        AppLatestInfo game = new AppLatestInfo(array.optJSONObject(i));
                        // Entries whose pkgName was not in the request are dropped, so the
                        // registry only holds packages that were sent.
                        PackageInfo local = installed.get(game.pkgName);
                        if (local == null) {
                            continue;
                        }
                        game.oldVersionCode = local.versionCode;
                        game.oldVersionName = local.versionName;
                        // For example, a server versionCode of 12 with 10 installed gives
                        // canUpdate 1, while 10 or lower on the server gives 0.
                        game.canUpdate = game.versionCode > local.versionCode ? 1 : 0;
                        // 变态版 games are the ones that can claim rebates
                        game.isAbnormal = "变态".equals(game.revisedGame);
                        games.add(game);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                callback.onReceived(games);
            }

            // A failure is swallowed. The caller's callback never runs, so no listener is told and
            // the registry keeps its last contents.
            @Override
            public void onFailure(int state, boolean cache, String msg) {
            }
        }).postRequest();
    }

    private interface OnGamesReceived {
        void onReceived(List<AppLatestInfo> games);
    }

    /**
     * Each callback has one source in this class: onAdd and onUpdate come only from
     * addInstallAppInfo, onDelete only from removeGame, and onRefreshGame only from getAppInfo.
     */
    public interface LocalGameChangeListener {
        void onAdd(AppLatestInfo info);

        void onUpdate(AppLatestInfo info);

        void onDelete(AppLatestInfo info);

        /**
         * The whole registry was rebuilt.
         */
        void onRefreshGame();
    }
}
