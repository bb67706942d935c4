/*
 * Shows the feedback form inside a dialog. The content view is inflated in the constructor rather
 * than onCreate, so it exists before any call to showDialog. showDialog passes the game id and
 * name into the form and then shows the dialog. Both the form's own dismiss callback and the close
 * button close the dialog only while it is showing.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.widget.LayoutFeedbackDialog;

/**
 * 反馈页面 dialog
 */
public class FeedbackDialog extends Dialog {

    private LayoutFeedbackDialog feedbackView;
    private ImageButton closeButton;

    public FeedbackDialog(@NonNull Context context) {
        super(context, R.style.AlertDialog_AppCompat_Light2);
        // The cast requires the root of layout_feedback_dialog to be a LayoutFeedbackDialog. The
        // view is inflated with no parent.
        feedbackView = (LayoutFeedbackDialog) LayoutInflater.from(getContext()).inflate(R.layout.layout_feedback_dialog, null, false);
        closeButton = feedbackView.findViewById(R.id.ib_feeback_dialog_close);
        setContentView(feedbackView);

        // Lets the form close its host dialog. The isShowing check skips the dismiss call when the
        // dialog is already closed.
        feedbackView.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

    }

    /**
     * The game info is set before show(), so the form already holds it when it appears.
     */
    public void showDialog(String gameId, String gameName) {
        if (feedbackView != null) {
            feedbackView.setGameInfo(gameId, gameName);
        }
        show();
    }
}
