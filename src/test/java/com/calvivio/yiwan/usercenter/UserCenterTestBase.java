package com.calvivio.yiwan.usercenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvivio.yiwan.AppTestBase;
import com.google.gson.JsonObject;

/** From the program's start to the user centre: where its entries lead, the app version the server offers. */
abstract class UserCenterTestBase extends AppTestBase {

    /** Clicks a view of the screen and returns the class name of the screen it started. */
    protected static String clickAndNext(Activity from, int viewId) {
        shadowOf(from).clearNextStartedActivities();
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Sets the app version the stand-in server offers (About/checkUpdate compares it with the versioncode header). */
    protected void serverAppVersion(int versionCode, String versionName, int mustUpdate) throws Exception {
        JsonObject app = ((JsonObject) field(field(server, "store"), "data")).getAsJsonObject("app");
        app.addProperty("versionCode", versionCode);
        app.addProperty("versionName", versionName);
        app.addProperty("must_update", mustUpdate);
    }
}
