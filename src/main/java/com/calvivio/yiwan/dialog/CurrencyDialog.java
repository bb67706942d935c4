/*
 * A configurable two-button dialog. The overridden setters only store the title, texts, gravity,
 * colors and backgrounds in fields, and initCenterView applies them through the base class
 * setters. Values set after initCenterView has run are kept, but this class does not apply them
 * again.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.view.View;

public class CurrencyDialog extends BaseDialog{
    private String title;
    private int contentGravity;
    private String cancelTextValue;
    private String confirmTextValue;
    private int confirmBgRes;
    private int cancelBgRes;
    private int confirmTextColor;
    private int cancelTextColor;
    private Context context;

    public CurrencyDialog(Context context, String title,  OnClickConfirmBtnListener rightButtonListener,  OnClickdismissBtnListener leftBtnListener) {
        super(context, title, leftBtnListener, rightButtonListener);
        this.context = context;
    }

    /**
     * Unlike the other constructor, this one passes the content to the base class and keeps the
     * title for initCenterView.
     */
    public CurrencyDialog(Context context, String title, CharSequence content,  OnClickdismissBtnListener leftBtnListener,  OnClickConfirmBtnListener rightButtonListener) {
        super(context, content, leftBtnListener, rightButtonListener);
        this.context = context;
        this.title = title;
    }

    @Override
    protected void initCenterView(View contentView) {
        super.initCenterView(contentView);
        setTitleText(title);
        // Both texts are forwarded even if they were never set, in which case null is passed.
        super.setConfirmText(confirmTextValue);
        super.setCancelText(cancelTextValue);
        // A zero or negative value counts as unset, so gravity, colors and background resources
        // are applied only when a setter gave a positive or non-zero value. A color value of 0 can
        // therefore never be applied.
        if (contentGravity > 0) {
            super.setTvContentGravity(contentGravity);
        }
        if (cancelTextColor != 0) {
            super.setCancelTextColor(cancelTextColor);
        }
        if (confirmTextColor != 0) {
            super.setConfirmTextColor(confirmTextColor);
        }

        if (confirmBgRes > 0) {
            mTvConfirm.setBackgroundResource(confirmBgRes);
        }

        if (cancelBgRes > 0) {
            mTvBottomCancelButton.setBackgroundResource(cancelBgRes);
        }

    }

    @Override public void setTvContentGravity(int gravity) {
        this.contentGravity = gravity;
    }

    @Override protected void release() {

    }

    @Override public void setCancelText(String cancelText) {
        this.cancelTextValue = cancelText;
    }

    @Override public void setConfirmText(String confirmText) {
        this.confirmTextValue = confirmText;
    }

    public void setTvConfirmBg(int res) {
        this.confirmBgRes = res;
    }

    public void setTvCancelBg(int res) {
        this.cancelBgRes = res;
    }

    @Override public void setConfirmTextColor(int color) {
        this.confirmTextColor = color;
    }

    @Override public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }
}
