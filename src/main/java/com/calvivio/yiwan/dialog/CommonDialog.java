package com.calvivio.yiwan.dialog;

import android.content.Context;

/**
 * Plain message dialog of the shared frame (title, text, confirm / cancel). A fragment keeps the
 * one it shows and closes it when it goes away.
 */
public class CommonDialog extends BaseDialog {

    public CommonDialog(Context context, String message) {
        super(context, message);
    }

    /**
     * Dismisses the dialog if it is showing; safe to call more than once.
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    protected void release() {
    }
}
