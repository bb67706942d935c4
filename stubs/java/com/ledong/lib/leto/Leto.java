// Stand-in for the Leto mini-game SDK's com.ledong.lib.leto.Leto (not the vendor's code): there is no mini-game runtime
// here; each request to open the game centre or a game is recorded (see opened()) and nothing is launched.
package com.ledong.lib.leto;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Leto {

    /** What is recorded for a request to open the game centre. */
    public static final String GAME_CENTER = "game_center";

    private static final Leto sInstance = new Leto();
    private static boolean inited;
    private final List<String> opened = new ArrayList<>();

    private Leto() {
    }

    public static void init(Context context) {
        inited = context != null;
    }

    public static Leto getInstance() {
        return sInstance;
    }

    public void startGameCenter(Context context) {
        record(GAME_CENTER);
    }

    public void jumpMiniGameWithAppId(Context context, String appId) {
        record(appId);
    }

    private synchronized void record(String what) {
        if (inited) {
            opened.add(what);
        }
    }

    /** The game centre and mini games asked for since the start, in order. */
    public synchronized List<String> opened() {
        return new ArrayList<>(opened);
    }
}
