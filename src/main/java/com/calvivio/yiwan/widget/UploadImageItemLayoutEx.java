/*
 * A tile variant that, when its upload button is hidden, shows upload progress on the image view
 * itself. It resets that progress to 0 on failure and before a new path is set, and mirrors each
 * reported percent.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UploadImageItemLayoutEx extends UploadImageItemLayout {
    public UploadImageItemLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFail(String filePath) {
        if (mUploadButton != null && mUploadButton.getVisibility() == View.GONE) {
            mImageView.setProgress(0);
        }
        super.onFail(filePath);
    }

    @Override
    public void onProgress(String filePath, int percent) {
        super.onProgress(filePath, percent);
        if (mUploadButton.getVisibility() == View.GONE) {
            mImageView.setProgress(percent);
        }
    }

    @Override
    protected void setFilePath(String url, String filePath) {
        // The reset happens before super queues the new upload, so progress starts from 0 for the
        // new file.
        if (mUploadButton != null && mUploadButton.getVisibility() == View.GONE) {
            mImageView.setProgress(0);
        }
        super.setFilePath(url, filePath);
    }
}
