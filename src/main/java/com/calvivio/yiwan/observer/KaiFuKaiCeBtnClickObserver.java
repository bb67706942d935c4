/*
 * A singleton that passes a reminder state for one entry of one game to every registered listener.
 * It runs at once on the caller's thread. notifyChange does no filtering, so each listener has to
 * compare kaifukaiceId and gameId with the row it shows. The list is copy-on-write, so a listener
 * can add or remove itself during a broadcast without disturbing it.
 */
package com.calvivio.yiwan.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Broadcasts a changed 开服开测 reminder state (0 not set, 1 set) so every row showing the same
 * entry of the same game shows the same button.
 */
public class KaiFuKaiCeBtnClickObserver {

    private static KaiFuKaiCeBtnClickObserver instance;

    private final CopyOnWriteArrayList<OnClickKaiFuKaiCeBtnListener> listeners = new CopyOnWriteArrayList<OnClickKaiFuKaiCeBtnListener>();

    private KaiFuKaiCeBtnClickObserver() {
    }

    public static synchronized KaiFuKaiCeBtnClickObserver getInstance() {
        if (instance == null) {
            instance = new KaiFuKaiCeBtnClickObserver();
        }
        return instance;
    }

    public void addOnClickKaiFuKaiCeBtnListener(OnClickKaiFuKaiCeBtnListener listener) {
        if (listener != null) {
            // A null listener is ignored, and one already present is not added again, so it hears
            // each change once.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeOnClickKaiFuKaiCeBtnListener(OnClickKaiFuKaiCeBtnListener listener) {
        listeners.remove(listener);
    }

    /**
     * state is passed on without any check, so a value other than 0 or 1 reaches the listeners as
     * it is.
     */
    public void notifyChange(String kaifukaiceId, String gameId, int state) {
        for (OnClickKaiFuKaiCeBtnListener listener : listeners) {
            listener.onClickKaiFuKaiCeBtnListener(kaifukaiceId, gameId, state);
        }
    }

    public interface OnClickKaiFuKaiCeBtnListener {
        void onClickKaiFuKaiCeBtnListener(String kaifukaiceId, String gameId, int state);
    }
}
