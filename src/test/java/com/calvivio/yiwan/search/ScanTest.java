package com.calvivio.yiwan.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.search.SaoYiSaoActivity;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.zbarcode.core.QRCodeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Scanning a QR code on the 扫一扫 screen, opened by its page route. */
@RunWith(YiwanTestRunner.class)
public class ScanTest extends SearchTestBase {

    @Test
    public void scannedCodesOpenTheGameOrOfferTheBrowser() throws Exception {
        startMain();
        // a game's code opens its detail screen
        SaoYiSaoActivity scan = openScan();
        Camera camera = camera(scan);
        show(camera, "http://yiwan.example/share?gameid=1001");
        assertEquals("1001", next(scan, GameContentFragmentActivity.class).getStringExtra("gameId"));
        assertTrue(scan.isFinishing());
        scan.onScanQRCodeSuccess(""); // a code that holds no text
        assertToast("扫描失败!");

        // a web address is offered to the browser
        ActivityController<SaoYiSaoActivity> second = Robolectric.buildActivity(SaoYiSaoActivity.class, route()).setup();
        settle();
        show(camera(second.get()), "https://yiwan.example/news");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("是否使用浏览器打开以下网址：https://yiwan.example/news"));
        tap(dialog.getWindow().getDecorView(), "打开");
        Intent browser = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://yiwan.example/news", browser.getDataString());
        assertTrue(second.get().isFinishing());

        // the camera is given back when the screen goes away
        Camera used = camera(second.get());
        second.stop();
        assertTrue(shadowOf(used).isReleased());
    }

    @Test
    public void aSharedLinkWithMoreParametersOpensItsGame() throws Exception {
        SaoYiSaoActivity scan = openScan();
        show(camera(scan), "http://yiwan.example/share?gameid=1001&from=qr");
        assertEquals("1001", next(scan, GameContentFragmentActivity.class).getStringExtra("gameId"));
    }

    /** The page route a push or a web page uses to name the screen (ActivityUtils.startAnyActivity). */
    private Intent route() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startAnyActivity(host, SaoYiSaoActivity.class.getName(), "");
        return next(host, SaoYiSaoActivity.class);
    }

    private SaoYiSaoActivity openScan() {
        return launch(SaoYiSaoActivity.class, route());
    }

    /** The camera the scan view opened. */
    private static Camera camera(SaoYiSaoActivity scan) throws Exception {
        View view = scan.findViewById(R.id.activity_sao_yi_sao_zbarview);
        Field f = QRCodeView.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        return (Camera) f.get(view);
    }

    /** The camera delivers a preview frame (NV21) showing a QR code of the text, drawn by zxing's encoder. */
    private void show(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
    }
}
