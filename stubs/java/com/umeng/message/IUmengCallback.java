// Stand-in for Umeng push's com.umeng.message.IUmengCallback (not the vendor's code): result callback of PushAgent.enable/disable.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String errorCode, String errorMessage);
}
