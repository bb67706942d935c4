package com.calvivio.yiwan.activities.community;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Closes the activity on the first back press while the dialog is shown. Repeats from a held key
 * are ignored.
 */
class PublishArticleActivity$10 implements DialogInterface.OnKeyListener {

    PublishArticleActivity activity;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            activity.finish();
        }
        // Returning false lets the dialog also handle the key itself.
        return false;
    }
}
