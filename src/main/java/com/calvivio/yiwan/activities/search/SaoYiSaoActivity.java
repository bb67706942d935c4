/*
 * Runs a ZBar camera scanner and routes each decoded QR text: gift or game links open the matching
 * detail page, empty text fails, and anything else is offered for opening in a browser. The camera
 * runs between onStart and onStop, and the view is torn down in onDestroy. Every scan result ends
 * by finishing the activity, either directly or when the dialog is dismissed.
 */
package com.calvivio.yiwan.activities.search;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.dialog.MessageDialog;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.NavigationUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.zbarcode.core.QRCodeView;
import com.calvivio.yiwan.zbarcode.zbar.ZBarView;

public class SaoYiSaoActivity extends BaseTitleActivity implements QRCodeView.Delegate {

    private QRCodeView scanView;

    @Override
    protected void setupContent() {
        setTitle("扫一扫");
    }

    @Override
    protected void initView() {
        scanView = (ZBarView) findViewById(R.id.activity_sao_yi_sao_zbarview);
        scanView.setDelegate(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sao_yi_sao;
    }

    @Override
    public String setPagerName() {
        return "扫一扫界面";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts recognition with the scan frame shown before the camera opens; onStop stops the
        // camera before calling super.
        scanView.startSpotAndShowRect();
        scanView.startCamera();
    }

    @Override
    protected void onStop() {
        scanView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        scanView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibrates on every result, empty ones included.
        CommonHelper.startVibrator(SaoYiSaoActivity.this, 200);
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showShortToast(this, "扫描失败!");
            finish();
        } else {
            // giftid= is checked before gameid=, so a code holding both opens the gift. The id runs
            // from the key to the next '&' or the end: "x?giftid=12&a=1" gives "12".
            if (result.contains("giftid=")) {
                NavigationUtils.toGiftDetail(SaoYiSaoActivity.this,
                        idAfter(result, "giftid="), false);
                finish();
            } else if (result.contains("gameid=")) {
                NavigationUtils.toGameDetail(this, null, idAfter(result, "gameid="));
                finish();
            } else {
                MessageDialog md = new MessageDialog(this, "是否使用浏览器打开以下网址：" + result);
                md.setUrl(result);
                md.show();
                md.setTitleText("提示");
                // Finishing on dismiss means any way of closing the dialog also leaves the
                // scanner.
                md.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SaoYiSaoActivity.this.finish();
                    }
                });
            }
        }
    }

    /**
     * Uses the first occurrence of the key and matches it anywhere in the text, so "agiftid=5"
     * also yields "5"; with no '&' the rest of the string is returned, which is empty for a text
     * that ends with the key.
     */
    private static String idAfter(String result, String key) {
        String id = result.substring(result.indexOf(key) + key.length());
        int end = id.indexOf('&');
        return end >= 0 ? id.substring(0, end) : id;
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The page stays open after a camera error.
        ToastUtils.showShortToast(this, "打开相机出错");
    }

}
