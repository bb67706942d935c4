/*
 * Shows a cancelable dialog with a circular progress view and a message while a photo uploads, and
 * lets callers push progress into it. setProgress posts to a handler, which then sends itself a
 * message whose arg1 and arg2 carry progress and max. handleMessage forwards that message to
 * onHandleMessage, which updates the view. The instance registers with ExitActivityObserver for
 * its context, so the observer can call onActivityDestory. That callback drops pending messages,
 * cancels the dialog and nulls the handler and every view, after which setProgress and the show
 * and close methods do nothing.
 */
package com.calvivio.yiwan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.view.CircleCustomProgress;

import java.lang.ref.WeakReference;

/**
 *  上传图片的时候显示 Progress
 */
public class UploadingPhotoPrograss implements ExitActivityObserver.ExitActivityObserverAction {
    /**
     * 加载数据dialog
     */
    private Dialog mDlgLoading = null;

    /**
     * 提示文字
     */
    private TextView mTextViewLoading = null;

    private CircleCustomProgress mCircleCustomProgress;

    /**
     * Created with the looper of the thread that constructs this object, so progress updates run
     * on that thread; onActivityDestory sets it to null.
     */
    private UploadingHandler mHandler = new UploadingHandler(this);

    private static class UploadingHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep the owner alive; a message that arrives after
         * the owner is collected is dropped.
         */
        private WeakReference<UploadingPhotoPrograss> weakReference;

        public UploadingHandler(UploadingPhotoPrograss photoPrograss) {
            weakReference = new WeakReference<>(photoPrograss);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onHandleMessage(msg);
            }
        }
    }

    /**
     * Takes max from arg2 and progress from arg1; for example setProgress(30, 100) ends here as
     * setMax(100) followed by setProgress(30).
     */
    private void onHandleMessage(Message msg) {
        // 主线程更新
        mCircleCustomProgress.setMax(msg.arg2);
        mCircleCustomProgress.setProgress(msg.arg1);
    }

    public UploadingPhotoPrograss(Context context, String info) {
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
        mDlgLoading = new Dialog(context, R.style.MyLoadingDialog);
        mDlgLoading.setCancelable(true);
        mDlgLoading.setContentView(R.layout.dialog_loading);
        mCircleCustomProgress = mDlgLoading.findViewById(R.id.circleCustomProgress);
        mTextViewLoading = mDlgLoading.findViewById(R.id.tv_loading_text);
        mTextViewLoading.setText(info);

        mCircleCustomProgress.setRoundWidth(8);
        mCircleCustomProgress.setTextSize(25);
        mCircleCustomProgress.setCricleColor(context.getResources().getColor(R.color.color_fbbb3b));
    }

    /**
     * 取消dialog
     */
    public void cancelDia() {
        if (mDlgLoading != null) {
            mDlgLoading.cancel();
        }
    }

    /**
     * 关闭dialog
     */
    public void closDia() {
        if (mDlgLoading != null && mDlgLoading.isShowing()) {
            mDlgLoading.dismiss();
        }
    }

    /**
     * 判断dialog是否显示了
     */
    public boolean dialogisShowing() {
        return mDlgLoading != null && mDlgLoading.isShowing();
    }

    @Override
    public void onActivityDestory() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mDlgLoading != null) {
            mDlgLoading.cancel();
            mDlgLoading = null;
        }
        mTextViewLoading = null;
        mCircleCustomProgress = null;
    }

    /**
     * The field is copied to a local so the null check and the post use the same handler object.
     */
    public void setProgress(final int progress, final int max) {
        UploadingHandler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the handler may have been released by onActivityDestory
                // after this runnable was posted.
                if (mHandler == null) {
                    return;
                }
                Message msg = Message.obtain();
                msg.arg1 = progress;
                msg.arg2 = max;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 弹出显示dialog
     */
    public void showDia() {
        if (mDlgLoading != null) {
            mDlgLoading.show();
        }
    }
}
