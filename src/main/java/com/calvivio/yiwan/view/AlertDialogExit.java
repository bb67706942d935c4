/*
 * Shows a two-button confirmation dialog with an optional title, two optional text lines and a
 * close icon, built from values passed to the constructor. The constructor only stores these
 * values; onCreate applies them to the layout and hides each text line that is null or empty. A
 * tap on OK or Cancel runs that button's listener and then dismisses, while the close icon
 * dismisses without running either. On detach, the buttons' click handlers and the stored
 * listeners are dropped.
 */
package com.calvivio.yiwan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.yiwan.R;

public class AlertDialogExit extends Dialog {
    private TextView mBtnCancel, mBtnOk, mTvContent1, mTvContent2;
    private ImageView mIvClose;

    private OnDialogListener mClickListenerCancel;
    private OnDialogListener mClickListenerOk;

    private String mTitle;
    private String mContent1;
    private String mContent2;
    private String mBtnCancelText;
    private String mBtnOkText;

    /**
     * One listener serves all three views and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_ok:
                    if (mClickListenerOk != null) {
                        mClickListenerOk.onClick();
                    }
                    dismiss();
                    break;
                case R.id.tv_cancel:
                    if (mClickListenerCancel != null) {
                        mClickListenerCancel.onClick();
                    }
                    dismiss();
                    break;
                case R.id.iv_close:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * btn1Text labels Cancel and btn2Text labels OK. Either listener may be null, in which case
     * that button only dismisses the dialog.
     */
    public AlertDialogExit(Context context, String title, String text1, String text2, String btn1Text, String btn2Text,
                           OnDialogListener cancelClickLisener, OnDialogListener okClickLisener) {
        super(context, R.style.common_dialog);
        this.mTitle = title;
        this.mContent1 = text1;
        this.mContent2 = text2;
        this.mBtnCancelText = btn1Text;
        this.mBtnOkText = btn2Text;
        this.mClickListenerCancel = cancelClickLisener;
        this.mClickListenerOk = okClickLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        } else {
            // requestWindowFeature must be called before setContentView below, which is why the
            // title decision comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.layout_exit_dialog);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvContent1 = (TextView) findViewById(R.id.tv_1);
        if (!TextUtils.isEmpty(mContent1)) {
            mTvContent1.setText(mContent1);
        } else {
            mTvContent1.setVisibility(View.GONE);
        }
        mTvContent2 = (TextView) findViewById(R.id.tv_2);
        if (!TextUtils.isEmpty(mContent2)) {
            // Only the second line is parsed as HTML; the first is set as plain text.
            mTvContent2.setText(Html.fromHtml(mContent2));
        } else {
            mTvContent2.setVisibility(View.GONE);
        }

        mBtnCancel = (TextView) findViewById(R.id.tv_cancel);
        // A null label keeps the layout's default text, while an empty string blanks the button.
        if (null != mBtnCancelText)
            mBtnCancel.setText(mBtnCancelText);
        mBtnCancel.setOnClickListener(clickListener);

        mBtnOk = (TextView) findViewById(R.id.tv_ok);
        if (null != mBtnOkText)
            mBtnOk.setText(mBtnOkText);
        mBtnOk.setOnClickListener(clickListener);

        mIvClose.setOnClickListener(clickListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the click handlers here drops the references from the views to the callbacks
        // the caller passed in.
        if (null != mBtnCancel)
            mBtnCancel.setOnClickListener(null);
        mBtnCancel = null;

        if (null != mBtnOk)
            mBtnOk.setOnClickListener(null);
        mBtnOk = null;

        mClickListenerCancel = null;
        mClickListenerOk = null;

        mTvContent1 = null;
        mTvContent2 = null;
    }

    public interface OnDialogListener {
        void onClick();
    }
}
