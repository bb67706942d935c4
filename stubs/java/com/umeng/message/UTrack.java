// Stand-in for Umeng push's com.umeng.message.UTrack (not the vendor's code): message statistics; with no network nothing is reported.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack sInstance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UTrack();
        }
        return sInstance;
    }

    /**
     * Click statistics go to the Umeng server, which the stand-in does not reach.
     */
    public void trackMsgClick(UMessage message) {
    }

    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
