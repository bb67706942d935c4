// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechError (not the vendor's code): a speech error with its iFlytek error code.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
