package com.calvivio.yiwan.observer;

/**
 * Entry point for screens that report a change in words rather than codes. A reminder change
 * ("yes" set, anything else cleared) is passed on to KaiFuKaiCeBtnClickObserver as state 1 or 0.
 */
public class ObserverHub {

    private static ObserverHub instance;

    private ObserverHub() {
    }

    public static synchronized ObserverHub getInstance() {
        if (instance == null) {
            instance = new ObserverHub();
        }
        return instance;
    }

    public void onRemindStateChanged(String kaifukaiceId, String gameId, String remind) {
        KaiFuKaiCeBtnClickObserver.getInstance().notifyChange(kaifukaiceId, gameId, "yes".equals(remind) ? 1 : 0);
    }
}
