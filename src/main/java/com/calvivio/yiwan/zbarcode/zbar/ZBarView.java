package com.calvivio.yiwan.zbarcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import com.calvivio.yiwan.zbarcode.core.QRCodeView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * QR scanner view: decodes each camera preview frame with ZXing (ZBar's native decoder is not
 * available in this build).
 */
public class ZBarView extends QRCodeView {

    private final MultiFormatReader mReader = new MultiFormatReader();

    public ZBarView(Context context) {
        this(context, null);
    }

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        // the luminance (Y) plane leads an NV21 frame
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }
}
