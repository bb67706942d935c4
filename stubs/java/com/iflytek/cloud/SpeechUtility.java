// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechUtility (not the vendor's code): nothing to set up; the recognizer stand-in hears only the result it is given.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static void createUtility(Context context, String params) {
        Log.w("SpeechUtility", "no speech engine: the recognizer hears only the result set in yiwan.speech.result");
    }
}
