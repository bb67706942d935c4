// Stand-in for iFlytek MSC's com.iflytek.cloud.RecognizerResult (not the vendor's code): one recognition result as its JSON text.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mResultString;

    public RecognizerResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
