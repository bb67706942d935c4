// Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareCallback (not the vendor's code): the result of a share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
