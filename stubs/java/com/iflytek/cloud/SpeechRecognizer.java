// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechRecognizer (not the vendor's code): there is no speech engine here, so every session ends at once with the "component not installed" error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** iFlytek ERROR_COMPONENT_NOT_INSTALLED: no speech engine is installed. */
    private static final int ERROR_NO_ENGINE = 21001;
    private static final String NO_ENGINE = "speech engine not installed";

    private final Map<String, String> mParams = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    /**
     * The listener, when given, is told on the main looper that no engine could be initialised.
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ERROR_NO_ENGINE);
                }
            });
        }
        return recognizer;
    }

    /**
     * Key "params" with a null value clears all parameters; otherwise the value is stored under the key.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    /**
     * Cannot record without an engine: the error goes to the listener's onError on the main
     * looper and its code is returned.
     */
    public int startListening(final RecognizerListener listener) {
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(ERROR_NO_ENGINE, NO_ENGINE));
                }
            });
        }
        return ERROR_NO_ENGINE;
    }

    /**
     * No session is ever running, so there is nothing to stop.
     */
    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        mParams.clear();
        return true;
    }
}
