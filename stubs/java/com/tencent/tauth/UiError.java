// Stand-in for the QQ SDK's com.tencent.tauth.UiError (not the vendor's code): the error type passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
