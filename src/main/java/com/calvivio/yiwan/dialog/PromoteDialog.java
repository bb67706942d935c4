package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.widget.PromoteDialogView;

public class PromoteDialog extends Dialog implements DialogInterface.OnDismissListener{
    private PromoteDialogView contentView;

    public PromoteDialog(Context context) {
        super(context, R.style.Dialog_Base);
    }

    /**
     * Acts as both this dialog's dismiss listener and the content view's close callback. A dismiss
     * that has already happened arrives with isShowing false, so destroy only runs for a close
     * made while the dialog is showing.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (isShowing()) {
            dismiss();

            if (contentView != null) {
                contentView.destroy();
            }
        }
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        // The view must be a PromoteDialogView, or this cast throws ClassCastException.
        contentView = (PromoteDialogView) view;
        setOnDismissListener(this);
        contentView.setOnDismissListener(this);
    }
}
