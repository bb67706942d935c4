package com.calvivio.yiwan.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the login and register screens that the account's password was reset (ProtocolForget),
 * so the login screen can sign in with the new one.
 */
public class UserInfoObserver {

    private static UserInfoObserver inst;

    private final CopyOnWriteArrayList<OnUserInfoAction> actions = new CopyOnWriteArrayList<OnUserInfoAction>();

    private UserInfoObserver() {
    }

    public static synchronized UserInfoObserver getInst() {
        if (inst == null) {
            inst = new UserInfoObserver();
        }
        return inst;
    }

    public void addUserInfoObserver(OnUserInfoAction action) {
        if (action != null) {
            actions.addIfAbsent(action);
        }
    }

    public void removeUserInfoObserver(OnUserInfoAction action) {
        actions.remove(action);
    }

    public void updateUserInfo(String account, String password) {
        for (OnUserInfoAction action : actions) {
            action.onUpdateUserInfo();
            action.onPasswordChange(account, password);
        }
    }

    public interface OnUserInfoAction {
        void onUpdateUserInfo();

        void onPasswordChange(String account, String password);
    }
}
