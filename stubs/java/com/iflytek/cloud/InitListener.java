// Stand-in for iFlytek MSC's com.iflytek.cloud.InitListener (not the vendor's code): reports the result code of creating a recognizer.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
