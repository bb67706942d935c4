/*
 * Shows a complaint form for a community post in a dialog. The form view is inflated once in the
 * constructor and receives the post details through showDialog just before the dialog is shown.
 * The dialog closes either through the form's own dismiss callback or through the close button.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.leto.game.ad.lightingbox.R;
import com.calvivio.yiwan.widget.LayoutComplaintDialog;

public class CommunityPostComplaintDialog extends Dialog{
    private LayoutComplaintDialog complaintView;
    private ImageButton btnClose;


    public CommunityPostComplaintDialog(@NonNull Context context) {
        super(context, R.style.dialog_content);
        // Inflating with no parent means layout params declared on the layout's root are not
        // applied, and the cast requires that root to be a LayoutComplaintDialog.
        complaintView = (LayoutComplaintDialog) LayoutInflater.from(getContext()).inflate(R.layout.layout_comm_post_complaint_dialog, null, false);
        btnClose = complaintView.findViewById(R.id.community_post_complaint_dialog_btn_close);
        setContentView(complaintView);
        complaintView.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check turns a repeated or late close request into a no-op.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

    }

    public void showDialog( final int postId, final int postUserId,final  int dialogFrom, int attitude, String content, String imageUrl) {
        if (complaintView != null) {
            complaintView.setPostInfo(postId, postUserId, dialogFrom, attitude, content, imageUrl);
        }
        show();
    }

}
