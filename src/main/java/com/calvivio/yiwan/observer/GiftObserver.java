package com.calvivio.yiwan.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Broadcasts a gift's new state and code after it was claimed, so every row showing that gift
 * switches its button. The change also goes to GiftStateObserver for the compact rows.
 */
public class GiftObserver {

    private static GiftObserver instance;

    private final CopyOnWriteArrayList<OnGiftStateChange> listeners = new CopyOnWriteArrayList<OnGiftStateChange>();

    private GiftObserver() {
    }

    public static synchronized GiftObserver getInstance() {
        if (instance == null) {
            instance = new GiftObserver();
        }
        return instance;
    }

    public void registerGiftStateListener(OnGiftStateChange listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeGiftStateListener(OnGiftStateChange listener) {
        listeners.remove(listener);
    }

    public void notifyGiftStateChange(String giftId, int giftState, String giftCode) {
        for (OnGiftStateChange listener : listeners) {
            listener.onGiftStateChange(giftId, giftState, giftCode);
        }
        GiftStateObserver.getInstance().notifyGiftStateChange(giftId, giftState, giftCode);
    }

    public interface OnGiftStateChange {
        void onGiftStateChange(String giftId, int giftState, String giftCode);
    }
}
