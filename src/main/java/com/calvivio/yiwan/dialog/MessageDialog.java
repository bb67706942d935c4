/*
 * A message dialog whose confirm button opens url with an ACTION_VIEW intent in a new task and
 * then dismisses. Without a url, confirm only dismisses. When no app can handle the address, a
 * toast appears instead.
 */
package com.calvivio.yiwan.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.calvivio.yiwan.utils.ToastUtils;

/**
 * Shows a message and, when a url was set, offers to open it in the browser.
 */
public class MessageDialog extends BaseDialog {

    private String url;

    public MessageDialog(Context context, String message) {
        super(context, message);
    }

    /**
     * Address opened by the confirm button.
     */
    public void setUrl(String url) {
        // Can be set at any time before confirm; a null or empty value makes confirm only close
        // the dialog.
        this.url = url;
    }

    @Override
    protected void initCenterView(View centerView) {
        super.initCenterView(centerView);
        setCancelText("取消");
        setConfirmText("打开");
    }

    @Override
    protected void onClickConfirmBtn() {
        if (!TextUtils.isEmpty(url)) {
            try {
                // The url is trimmed first, so surrounding spaces do not end up in the parsed Uri.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
                // FLAG_ACTIVITY_NEW_TASK is required when the dialog's context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showShortToast(getContext(), "没有可以打开该网址的浏览器");
            }
        }
        // The dialog closes on every confirm, whether the page opened, failed or there was no url.
        dismiss();
    }

    @Override
    protected void release() {
        url = null;
    }
}
