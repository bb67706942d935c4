// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechUtility (not the vendor's code): there is no speech engine here, so creating the utility only logs that speech input is unavailable.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static void createUtility(Context context, String params) {
        Log.w("SpeechUtility", "speech engine not available; speech input will report errors");
    }
}
