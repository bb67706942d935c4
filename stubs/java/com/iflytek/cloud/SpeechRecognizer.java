// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechRecognizer (not the vendor's code): there is no microphone or
// speech engine here. A session hears what it is given: the system property "yiwan.speech.result" holds one dictation
// result in the SDK's JSON form ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}); when the session is stopped that
// result goes to the listener as the last one. With nothing given, the session ends with error 10118 (no speech).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** The setting that holds the result a session hears. */
    public static final String RESULT_PROPERTY = "yiwan.speech.result";
    /** iFlytek ERROR_NO_MATCH / "no speech": the session heard nothing. */
    private static final int ERROR_NO_SPEECH = 10118;

    private final Map<String, String> mParams = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener mListener;

    private SpeechRecognizer() {
    }

    /**
     * The listener, when given, is told on the main looper that the recognizer is ready (code 0).
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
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
     * Starts a session: the listener hears onBeginOfSpeech on the main looper. Returns 0 (success).
     */
    public int startListening(final RecognizerListener listener) {
        mListener = listener;
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBeginOfSpeech();
                }
            });
        }
        return 0;
    }

    /**
     * Ends the session: onEndOfSpeech, then the given result as the last one, or error 10118 when none is given.
     */
    public void stopListening() {
        final RecognizerListener listener = mListener;
        mListener = null;
        if (listener == null) {
            return;
        }
        final String result = System.getProperty(RESULT_PROPERTY);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
                if (result == null || result.isEmpty()) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech heard"));
                } else {
                    listener.onResult(new RecognizerResult(result), true);
                }
            }
        });
    }

    /** Drops the session without a result. */
    public void cancel() {
        mListener = null;
    }

    public boolean destroy() {
        mListener = null;
        mParams.clear();
        return true;
    }
}
