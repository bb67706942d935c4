package com.calvivio.yiwan.zbarcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 二维码扫描视图的基类：管理相机开关、识别开关和扫描框，结果通过 Delegate 回调。
 * 相机预览画在底层的 SurfaceView 上，识别开启时每一帧预览交给子类的 processData 解码。
 */
public abstract class QRCodeView extends RelativeLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface Delegate {
        /** result: the decoded text (empty for a code that holds none). */
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private static final int MASK_COLOR = 0x99000000;

    private Delegate mDelegate;
    private boolean mShowScanRect;
    private boolean mSpotAble;
    private Camera mCamera;
    private final SurfaceView mPreview;
    private boolean mSurfaceReady;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrameRect = new Rect();
    private final int mCornerLength;
    private final int mCornerWidth;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mCornerLength = DisplayUtils.dip2px(context, 20);
        mCornerWidth = DisplayUtils.dip2px(context, 3);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Decodes one preview frame (NV21, width x height); null when it holds no readable code.
     */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Opens the back camera; its preview starts once the surface is there. A camera that cannot be
     * opened is reported to the delegate.
     */
    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            mCamera = null;
        }
        if (mCamera == null) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        mCamera.setDisplayOrientation(90); // the screen is upright, the back camera's sensor lies on its side
        mCamera.setPreviewCallback(this);
        if (mSurfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            stopCamera();
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    /**
     * Stops recognition, hides the scan frame and releases the camera.
     */
    public void stopCamera() {
        mSpotAble = false;
        mShowScanRect = false;
        invalidate();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Shows the scan frame and recognises the camera frames until a code is read.
     */
    public void startSpotAndShowRect() {
        mSpotAble = true;
        mShowScanRect = true;
        invalidate();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mSpotAble || mDelegate == null || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String result = processData(data, size.width, size.height);
        if (result != null) {
            // one result per scan: recognition stops until startSpotAndShowRect is called again
            mSpotAble = false;
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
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
