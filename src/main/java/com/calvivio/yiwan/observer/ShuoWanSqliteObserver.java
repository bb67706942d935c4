package com.calvivio.yiwan.observer;

import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Change feed of the download table. DBTool notifies after each insert, update or delete; the
 * call runs on the thread that changed the row, so listeners post to their own handler. A
 * listener gets only the rows whose download url it contains().
 */
public class ShuoWanSqliteObserver {

    private static ShuoWanSqliteObserver instance;

    private final CopyOnWriteArrayList<OnLitePalChangeListener> listeners = new CopyOnWriteArrayList<OnLitePalChangeListener>();

    private ShuoWanSqliteObserver() {
    }

    public static synchronized ShuoWanSqliteObserver getInstance() {
        if (instance == null) {
            instance = new ShuoWanSqliteObserver();
        }
        return instance;
    }

    public void registerLitePalChangeListener(OnLitePalChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregisterLitePalChangeListener(OnLitePalChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyAdd(DownloadGameInfoBean bean) {
        String url = bean == null ? null : bean.gameDownloadUrl;
        for (OnLitePalChangeListener listener : listeners) {
            if (listener.contains(url)) {
                listener.onAdd(bean);
            }
        }
    }

    public void notifyUpdate(DownloadGameInfoBean bean) {
        String url = bean == null ? null : bean.gameDownloadUrl;
        for (OnLitePalChangeListener listener : listeners) {
            if (listener.contains(url)) {
                listener.onUpdate(bean);
            }
        }
    }

    public void notifyDelete(DownloadGameInfoBean bean) {
        String url = bean == null ? null : bean.gameDownloadUrl;
        for (OnLitePalChangeListener listener : listeners) {
            if (listener.contains(url)) {
                listener.onDelete(bean);
            }
        }
    }

    public interface OnLitePalChangeListener {
        void onAdd(DownloadGameInfoBean bean);

        void onUpdate(DownloadGameInfoBean bean);

        void onDelete(DownloadGameInfoBean bean);

        /**
         * Whether the row with this download url concerns the listener; only those rows reach it.
         */
        boolean contains(String url);
    }
}
