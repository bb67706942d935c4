package org.lanbenex.ijkplayerlib.widget.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Player settings kept in the default SharedPreferences.
 */
public class Settings {

    /** Stored as a string, as a list preference would store it. */
    private static final String KEY_PLAYER = "pref.player";

    private final SharedPreferences mSharedPreferences;

    public Settings(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Which player engine to use: 0 automatic, 1 Android MediaPlayer, 2 IjkMediaPlayer. Unset or
     * unreadable values give 0.
     */
    public int getPlayer() {
        String value = mSharedPreferences.getString(KEY_PLAYER, "");
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
