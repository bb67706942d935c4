package com.calvivio.yiwan.zbarcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import com.calvivio.yiwan.zbarcode.core.QRCodeView;

/**
 * QR scanner view that would decode camera frames with the ZBar library. Neither the camera
 * preview nor the native ZBar decoder exists in this build (see QRCodeView).
 */
public class ZBarView extends QRCodeView {

    public ZBarView(Context context) {
        this(context, null);
    }

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
