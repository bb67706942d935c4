// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (not the vendor's code): without the QQ SDK no QQ request is ever started, so there is no QQ result to deliver.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    /**
     * Returns false: the activity result never belongs to a QQ request here, and the listener is
     * not called.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
