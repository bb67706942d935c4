package com.calvivio.yiwan.zbarcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 二维码扫描视图的基类：管理相机开关、识别开关和扫描框，结果通过 Delegate 回调。
 *
 * 这个版本没有相机预览和 ZBar 解码库，startCamera() 会通过
 * Delegate.onScanQRCodeOpenCameraError() 报告相机不可用；扫描框照常显示。
 */
public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        /** result: the decoded text, empty when nothing could be read. */
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private static final int MASK_COLOR = 0x99000000;

    private Delegate mDelegate;
    private boolean mShowScanRect;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrameRect = new Rect();
    private final int mCornerLength;
    private final int mCornerWidth;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mCornerLength = DisplayUtils.dip2px(context, 20);
        mCornerWidth = DisplayUtils.dip2px(context, 3);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Opens the camera preview. No camera can be driven in this build, so the delegate is told at
     * once.
     */
    public void startCamera() {
        if (mDelegate != null) {
            mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    /**
     * Closes the camera (none is open here) and hides the scan frame.
     */
    public void stopCamera() {
        mShowScanRect = false;
        invalidate();
    }

    /**
     * Shows the scan frame; recognition would run on the camera frames inside it.
     */
    public void startSpotAndShowRect() {
        mShowScanRect = true;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mShowScanRect || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A centred square of 2/3 of the shorter side, with the area around it dimmed and
        // a bright corner mark at each of its corners.
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        mFrameRect.set(left, top, left + size, top + size);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, getWidth(), mFrameRect.top, mPaint);
        canvas.drawRect(0, mFrameRect.top, mFrameRect.left, mFrameRect.bottom, mPaint);
        canvas.drawRect(mFrameRect.right, mFrameRect.top, getWidth(), mFrameRect.bottom, mPaint);
        canvas.drawRect(0, mFrameRect.bottom, getWidth(), getHeight(), mPaint);

        mPaint.setColor(Color.WHITE);
        Rect r = mFrameRect;
        int l = mCornerLength;
        int w = mCornerWidth;
        canvas.drawRect(r.left, r.top, r.left + l, r.top + w, mPaint);
        canvas.drawRect(r.left, r.top, r.left + w, r.top + l, mPaint);
        canvas.drawRect(r.right - l, r.top, r.right, r.top + w, mPaint);
        canvas.drawRect(r.right - w, r.top, r.right, r.top + l, mPaint);
        canvas.drawRect(r.left, r.bottom - w, r.left + l, r.bottom, mPaint);
        canvas.drawRect(r.left, r.bottom - l, r.left + w, r.bottom, mPaint);
        canvas.drawRect(r.right - l, r.bottom - w, r.right, r.bottom, mPaint);
        canvas.drawRect(r.right - w, r.bottom - l, r.right, r.bottom, mPaint);
    }
}
