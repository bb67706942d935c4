/*
 * A singleton that caches the last reported network state and tells listeners about it.
 * notityNetChange stores the new values before it notifies, so a listener that reads
 * isNetAvailable or isWifi inside its callback sees the values it was passed. Both flags read
 * false until the first report.
 */
package com.calvivio.yiwan.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the last network state reported by HuiWanApplication and tells listeners when it
 * changes.
 */
public class NetOberver {

    private static NetOberver instance;

    private final CopyOnWriteArrayList<OnNetTypeChangeListener> listeners = new CopyOnWriteArrayList<OnNetTypeChangeListener>();

    /**
     * The flags are volatile so that a reader on any thread sees the latest write without taking a
     * lock.
     */
    private volatile boolean netAvailable;
    private volatile boolean wifi;

    private NetOberver() {
    }

    public static synchronized NetOberver getInstance() {
        if (instance == null) {
            instance = new NetOberver();
        }
        return instance;
    }

    public void addNetTypeChangeListener(OnNetTypeChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeNetTypeChangeListener(OnNetTypeChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean isNetAvailable() {
        return netAvailable;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void notityNetChange(boolean available, boolean isWifi) {
        netAvailable = available;
        // wifi is forced to false when the network is unavailable. For example, a report of
        // (false, true) is stored and sent as (false, false).
        wifi = available && isWifi;
        // Listeners are called on every report, even when the state did not change.
        for (OnNetTypeChangeListener listener : listeners) {
            listener.onNetChange(netAvailable, wifi);
        }
    }

    public interface OnNetTypeChangeListener {
        void onNetChange(boolean isAvailable, boolean isWifi);
    }
}
