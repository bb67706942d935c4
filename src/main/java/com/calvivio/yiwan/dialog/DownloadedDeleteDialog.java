/*
 * A BaseDialog that asks before deleting a download. It is titled 删除提示, its confirm button reads
 * 删除, and the window is 75% of the screen width. Confirm runs the base behaviour first and then
 * the caller's listener.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.calvivio.yiwan.utils.DisplayUtils;

public class DownloadedDeleteDialog extends BaseDialog {
    private View.OnClickListener confirmListener;

    public DownloadedDeleteDialog(Context context, String deleteText, View.OnClickListener listener) {
        super(context, deleteText);
        confirmListener = listener;
    }

    @Override
    protected void initCenterView(View centerView) {
        super.initCenterView(centerView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Example: on a 1080 px wide screen the dialog is 810 px wide. The int cast drops any
        // fraction.
        layoutParams.width = (int) (DisplayUtils.screenWidth(getContext()) * 0.75);
        getWindow().setAttributes(layoutParams);

        setTitleText("删除提示");
        setConfirmText("删除");
    }

    @Override
    protected void release() {
    }

    @Override
    protected void onClickConfirmBtn() {
        // The base confirm handling runs before the caller's listener, which receives the confirm
        // TextView as the clicked view.
        super.onClickConfirmBtn();
        if (null != confirmListener) {
            confirmListener.onClick(mTvConfirm);
        }
    }
}
