/*
 * Download button that keeps DownloadProgressButton2's looks but lets a listener rewrite the
 * label. Every updateStatus call queues a second task after the parent's. That task replaces the
 * text with the listener's result for the raw status text.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;

public class ExtendDownloadProgressButton extends DownloadProgressButton2 {

    private OnTextConversionListener mOnTextConversionListener;

    public ExtendDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps a status text to the label to show; the returned string is set as-is.
     */
    public interface OnTextConversionListener {
        String updataText(String desc);
    }

    public void setOnTextConversionListener(OnTextConversionListener onTextConversionListener) {
        mOnTextConversionListener = onTextConversionListener;
    }

    /**
     * Only widens access to public, so outside code can switch the look directly.
     */
    @Override
    public void setStrokeButton(boolean downloadAction) {
        super.setStrokeButton(downloadAction);
    }

    @Override
    protected void updateStatus(final String statusText, final int progress, final int state) {
        super.updateStatus(statusText, progress, state);
        // Posted after the parent's runnable on the same handler, so it runs afterwards. Its text
        // replaces the parent's label, including a percentage such as "42%"; without a listener,
        // the parent's label stays.
        mDownloadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnTextConversionListener != null) {
                    setText(mOnTextConversionListener.updataText(statusText));
                }
            }
        });
    }
}
