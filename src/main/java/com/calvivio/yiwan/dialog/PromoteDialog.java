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
     * Acts as both this dialog's dismiss listener and the content view's close callback. A close
     * made while the dialog is showing dismisses it; the dismiss that follows arrives with
     * isShowing false and destroys the content view.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (isShowing()) {
            dismiss();
        } else if (contentView != null) {
            contentView.destroy();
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
