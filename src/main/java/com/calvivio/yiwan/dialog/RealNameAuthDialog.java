/*
 * Shows a real-name authentication dialog only when the user's phone binding flag isn't 1, and
 * closes it when the inflated layout reports a dismiss.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.widget.LayoutRealNameAuthDialog;

//实名认证弹框
public class RealNameAuthDialog extends Dialog {
    /**
     * Field initializers run after the Dialog constructor returns, so getContext already holds the
     * themed context when this layout is inflated.
     */
    private LayoutRealNameAuthDialog authView = (LayoutRealNameAuthDialog) LayoutInflater.from(getContext())
            .inflate(R.layout.layout_real_name_auth_dialog, null, false);

    public RealNameAuthDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Base);
        setContentView(authView);
        authView.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    // true 已经实名 false 不满足条件
    public boolean checkAndShowDialog() {
        // Any value other than 1, including 0, shows the dialog and returns false.
        if (UserManager.getInst().mBindPhone == 1) {
            return true;
        }

        this.show();

        return false;
    }
}
