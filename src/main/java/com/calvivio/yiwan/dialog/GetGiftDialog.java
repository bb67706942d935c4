/*
 * A BaseDialog that shows an activation code. The code is given as the content text and styled in
 * the link colour, centred, in a window 80% of the screen width. The confirm button copies the
 * code to the clipboard, shows a toast and closes the dialog.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.ToastUtils;

public class GetGiftDialog extends BaseDialog {
    private String giftCode;

    public GetGiftDialog(Context context, String code) {
        // The code is used twice: as the content text passed to the base class, and in giftCode
        // for copying.
        super(context, code);
        giftCode = code;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void initCenterView(View centerView) {
        super.initCenterView(centerView);
        setTitleText("恭喜你获得激活码!");
        setTvContentTextColor(getContext().getResources().getColor(R.color.link));
        setTvContentGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Example: on a 1080 px wide screen the dialog is 864 px wide.
        layoutParams.width = (int) (DisplayUtils.screenWidth(getContext()) * 0.8);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onClickConfirmBtn() {
        // With a null or empty code, confirm does nothing and the dialog stays open. The base
        // confirm handling is never called.
        if (!TextUtils.isEmpty(giftCode)) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            //复制到剪贴板
            cmb.setText(giftCode);
            ToastUtils.showShortToast(getContext(), "复制成功");
            dismiss();
        }
    }
}
