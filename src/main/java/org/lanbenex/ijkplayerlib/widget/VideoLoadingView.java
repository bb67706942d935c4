package org.lanbenex.ijkplayerlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning indicator shown over the video while it loads or buffers.
 */
public class VideoLoadingView extends ProgressBar {

    public VideoLoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
