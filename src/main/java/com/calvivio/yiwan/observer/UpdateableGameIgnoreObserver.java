/*
 * A singleton that passes on two events to its listeners: an updatable game was put on the ignore
 * list, or taken off it. It keeps no record of which games are ignored and only forwards the
 * AppLatestInfo it is given. Listeners run at once on the caller's thread over a copy-on-write
 * snapshot, so they can unregister while being notified.
 */
package com.calvivio.yiwan.observer;

import com.calvivio.yiwan.bean.table.AppLatestInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners that an updatable game was put on, or taken off, the "暂不更新" list.
 */
public class UpdateableGameIgnoreObserver {

    private static UpdateableGameIgnoreObserver instance;

    private final CopyOnWriteArrayList<OnUpdateableGameIgnoreStateChangeListener> listeners = new CopyOnWriteArrayList<OnUpdateableGameIgnoreStateChangeListener>();

    private UpdateableGameIgnoreObserver() {
    }

    public static synchronized UpdateableGameIgnoreObserver getInstance() {
        if (instance == null) {
            instance = new UpdateableGameIgnoreObserver();
        }
        return instance;
    }

    public void addUpdateableGameIgnoreStateChangeListener(OnUpdateableGameIgnoreStateChangeListener listener) {
        if (listener != null) {
            // A null listener is ignored, and one already registered is not added twice, so each
            // event reaches it once.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeUpdateableGameIgnoreStateChangeListener(OnUpdateableGameIgnoreStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyAddIgnore(AppLatestInfo info) {
        for (OnUpdateableGameIgnoreStateChangeListener listener : listeners) {
            listener.onAddIgnore(info);
        }
    }

    public void notifyRemoveIgnore(AppLatestInfo info) {
        for (OnUpdateableGameIgnoreStateChangeListener listener : listeners) {
            listener.onRemoveIgnore(info);
        }
    }

    public interface OnUpdateableGameIgnoreStateChangeListener {
        void onAddIgnore(AppLatestInfo info);

        void onRemoveIgnore(AppLatestInfo info);
    }
}
