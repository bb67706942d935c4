package com.calvivio.yiwan.media;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.calvivio.yiwan.AppTestBase;
import com.google.gson.JsonObject;
import com.qq.e.ads.splash.SplashAD;

import java.util.Map;

import org.junit.After;

/** Ads and video: the ad SDK stand-ins' no-fill lists, the server's games, tapping a shown text. */
public abstract class MediaTestBase extends AppTestBase {

    @After
    public void adsFillAgain() {
        TTAdNative.NO_FILL.clear();
        SplashAD.NO_FILL.clear();
    }

    /** Sets a field of every game the stand-in server serves. */
    protected void setEveryGame(String name, int value) throws Exception {
        for (Object game : ((Map<?, ?>) field(field(server, "store"), "games")).values()) {
            ((JsonObject) game).addProperty(name, value);
        }
    }

}
