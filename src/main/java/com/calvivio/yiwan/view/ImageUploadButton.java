/*
 * Shows an image upload's status as a text button. The upload callbacks (onPrepare, onStart,
 * onProgress, onSucess, onFail, onError) each switch the label, background and text color, and
 * record a matching UploadImageManager state that getState returns. The localImgUrl and id
 * arguments are not read. setFilePath stores the path and resets the view to waiting.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.manager.UploadImageManager;
import com.calvivio.yiwan.utils.ToastUtils;

/**
 * 圖片上傳進度按鈕
 *
 */
public class ImageUploadButton extends AppCompatTextView {

    /**
     * Holds the last state set by an update method, and stays 0 until the first callback or
     * setFilePath.
     */
    private int mState;

    private String mFilePath;

    public ImageUploadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Failure is the only state that uses the e3 background and red text; the other three share e2
     * and grey.
     */
    private void updateViewFail() {
        setText("重试");
        setBackgroundResource(R.drawable.ic_image_upload_button_image_e3);
        setTextColor(Color.parseColor("#DD7575"));
        mState = UploadImageManager.STATE_FAIL;
    }

    /**
     * The label is the raw percent, so 42 gives "42%"; the value is not clamped to 0–100.
     */
    private void updateViewProgress(int progress) {
        setText(progress + "%");
        setBackgroundResource(R.drawable.ic_image_upload_button_image_e2);
        setTextColor(Color.parseColor("#6B6B6B"));
        mState = UploadImageManager.STATE_PROGRESS;
    }

    private void updateViewSucess() {
        setText("更换");
        setBackgroundResource(R.drawable.ic_image_upload_button_image_e2);
        setTextColor(Color.parseColor("#6B6B6B"));
        mState = UploadImageManager.STATE_SUCESS;
    }

    private void updateViewWait() {
        setText("等待..");
        setBackgroundResource(R.drawable.ic_image_upload_button_image_e2);
        setTextColor(Color.parseColor("#6B6B6B"));
        mState = UploadImageManager.STATE_WAIT;
    }

    public int getState() {
        return mState;
    }

    /**
     * Shows the same view as onFail, plus a short toast with the given error text.
     */
    public void onError(String localImgUrl, String error) {
        updateViewFail();
        ToastUtils.showShortToast(getContext(), error);
    }

    public void onFail(String localImgUrl) {
        updateViewFail();
    }

    public void onPrepare(String localImgUrl) {
        updateViewWait();
    }

    public void onProgress(String localImgUrl, int percent) {
        updateViewProgress(percent);
    }

    /**
     * Starting reuses the progress look at 0%, so getState reports STATE_PROGRESS from here on.
     */
    public void onStart(String localImgUrl) {
        updateViewProgress(0);
    }

    public void onSucess(String localImgUrl, String id) {
        updateViewSucess();
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
        updateViewWait();
    }

}
