/*
 * A confirmation dialog for deletions that narrows its window to three quarters of the screen
 * width, fixes the title and confirm label, and passes the confirm click on to a listener supplied
 * by the caller.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.calvivio.yiwan.utils.DisplayUtils;

public class CommonDeleteDialog extends BaseDialog {
  private View.OnClickListener confirmListener;

  public CommonDeleteDialog(Context context, String title, View.OnClickListener confirmListener) {
    super(context, title);
    this.confirmListener = confirmListener;
  }

  @Override protected void initCenterView(View contentView) {
    super.initCenterView(contentView);
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    // On a screen 1080 px wide this gives 810 px, and the int cast drops any fraction.
    layoutParams.width = (int) (DisplayUtils.screenWidth(getContext()) * 0.75);
    getWindow().setAttributes(layoutParams);
    setTitleText("删除提示");
    setConfirmText("删除");
  }

  @Override protected void onClickConfirmBtn() {
    super.onClickConfirmBtn();
    if (confirmListener != null) confirmListener.onClick(mTvConfirm);
  }

  @Override protected void release() {
    confirmListener = null;
  }
}
