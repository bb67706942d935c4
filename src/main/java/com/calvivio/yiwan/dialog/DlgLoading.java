/*
 * Wraps a plain Dialog that shows the loading layout. Instances are built only through the
 * createDlg factories. Those factories differ in whether a message is set and whether the dialog
 * can be cancelled. showDlg and closeDlg both check for a null dialog, and closeDlg dismisses only
 * while the dialog is showing, so calling it before show or twice does nothing.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calvivio.yiwan.R;

public class DlgLoading {
    private Dialog dialog;
    private TextView messageView;

    /**
     * Private so that a DlgLoading always comes from a factory with its dialog already built.
     */
    private DlgLoading() {

    }

    /**
     * Only this factory lets the caller choose cancelability. The two-argument form is always
     * non-cancelable.
     */
    public static DlgLoading createDlg(Context context, String message, boolean cancelable) {
        DlgLoading dlgLoading = new DlgLoading();

        dlgLoading.dialog = new Dialog(context, R.style.LoadingProgressDialog2);
        dlgLoading.dialog.setCancelable(cancelable);
        dlgLoading.dialog.setContentView(R.layout.dlg_load);

        dlgLoading.messageView = (TextView) dlgLoading.dialog.findViewById(R.id.load_tv_visble);
        dlgLoading.messageView.setText(message);

        return dlgLoading;
    }

    public static DlgLoading createDlg(Context context, String message) {
        DlgLoading dlgLoading = new DlgLoading();

        dlgLoading.dialog = new Dialog(context, R.style.LoadingProgressDialog2);
        dlgLoading.dialog.setCancelable(false);
        dlgLoading.dialog.setContentView(R.layout.dlg_load);

        dlgLoading.messageView = (TextView) dlgLoading.dialog.findViewById(R.id.load_tv_visble);
        dlgLoading.messageView.setText(message);

        return dlgLoading;
    }

    /**
     * Sets no message and leaves messageView null, so the layout's own text is shown.
     */
    public static DlgLoading createDlg(Context context) {
        DlgLoading dlgLoading = new DlgLoading();

        dlgLoading.dialog = new Dialog(context, R.style.LoadingProgressDialog2);
        dlgLoading.dialog.setCancelable(false);
        dlgLoading.dialog.setContentView(R.layout.dlg_load);

        return dlgLoading;
    }

    public void closeDlg() {
        // The isShowing check makes repeated closes, or a close before showDlg, a no-op.
        if (null != this.dialog && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void showDlg() {
        if (null != this.dialog) {
            this.dialog.show();
        }
    }
}
