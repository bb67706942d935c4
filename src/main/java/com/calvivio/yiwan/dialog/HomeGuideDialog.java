/*
 * Shows the home-page guide as a full-screen dialog that the user cannot cancel. The guide view is
 * built in onCreate and fills the window, and the guide's own close callback is the only thing
 * that dismisses the dialog.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.view.HomeGuideView;

/**
 * 首页引导dialog
 */
public class HomeGuideDialog extends Dialog {

    private Context context;

    public HomeGuideDialog(Context context) {
        super(context, R.style.AlertDialog_AppCompat_Light2);
        this.context = context;
        // Because the dialog is not cancelable, neither back nor a touch outside closes it. Only
        // the guide's close listener does.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this call
        // must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        HomeGuideView guideView = new HomeGuideView(context);
        // MATCH_PARENT in both directions makes the guide cover the dialog window.
        setContentView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        guideView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
