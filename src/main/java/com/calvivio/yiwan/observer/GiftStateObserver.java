/*
 * A lazily created singleton that sends gift state changes to its registered listeners. Listeners
 * run at once on the thread that calls notifyGiftStateChange, in the order they registered. The
 * list is copy-on-write, so the loop walks a snapshot, and a listener can unregister itself inside
 * its callback without breaking the loop.
 */
package com.calvivio.yiwan.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gift state feed for the compact gift rows (LayoutGameGiftItem). GiftObserver forwards every
 * change here.
 */
public class GiftStateObserver {

    private static GiftStateObserver instance;

    private final CopyOnWriteArrayList<GiftStateListener> listeners = new CopyOnWriteArrayList<GiftStateListener>();

    private GiftStateObserver() {
    }

    /**
     * The method is synchronized so that two threads asking first at the same time cannot each
     * create their own instance.
     */
    public static synchronized GiftStateObserver getInstance() {
        if (instance == null) {
            instance = new GiftStateObserver();
        }
        return instance;
    }

    public void register(GiftStateListener listener) {
        if (listener != null) {
            // A null listener is ignored, and a listener that is already registered is not added
            // again, so it gets each change only once.
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(GiftStateListener listener) {
        listeners.remove(listener);
    }

    public void notifyGiftStateChange(String giftId, int giftState, String giftCode) {
        for (GiftStateListener listener : listeners) {
            listener.onGiftStateChange(giftId, giftState, giftCode);
        }
    }

    public interface GiftStateListener {
        void onGiftStateChange(String giftId, int giftState, String giftCode);
    }
}
