// Stand-in for JPush's cn.jpush.android.api.JPushInterface (not the vendor's code): there is no push channel here, so nothing is registered and no message will arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private JPushInterface() {
    }

    public static void init(Context context) {
        Log.w(TAG, "push service not available; init does nothing");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Log.w(TAG, "push service not available; alias not set");
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Log.w(TAG, "push service not available; tags not set");
    }
}
