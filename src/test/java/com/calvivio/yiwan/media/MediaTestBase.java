package com.calvivio.yiwan.media;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** Taps the shown text (its nearest clickable ancestor takes the tap). */
    protected void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull("\"" + text + "\" is not shown", v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    private static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
