// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener (not the vendor's code): result callbacks of QQ login/share requests.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
