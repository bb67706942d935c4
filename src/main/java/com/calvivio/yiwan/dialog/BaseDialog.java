/*
 * Base template for the app's dialogs. onCreate sets up a shared frame with a title, a close
 * image, a center area and a confirm/cancel bar, inflates the subclass's centerViewId layout into
 * the center area, then calls initCenterView so subclasses can bind their own views. Each button
 * first tries an externally set listener and otherwise falls back to the overridable
 * onClickConfirmBtn, onClickCloseBtn or dismiss. Every constructor registers with
 * ExitActivityObserver, so onActivityDestory nulls the views and calls the subclass release hook.
 * Most setters use views created in onCreate; setCancelText and setConfirmText just return if
 * called earlier.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;

public abstract class BaseDialog extends Dialog implements ExitActivityObserver.ExitActivityObserverAction {

    protected TextView mTvTitle;
    /**
     * Read only by the default initCenterView.
     */
    protected CharSequence mContentText;
    private TextView mTvContent;
    protected TextView mTvConfirm;
    protected TextView mTvBottomCancelButton;
    private ImageView mTopCancelButton;
    private ImageView mIvBgLeft;
    private ImageView mIvBgRight;

    private View mCenterView;
    private LinearLayout mCenterViewLayout;
    private LinearLayout mTitleBgLayout;
    private LinearLayout mTopCancelBtnLayout;
    protected View mBottom;

    /**
     * A null listener means the matching click falls back to the dialog's own hook.
     */
    private OnClickdismissBtnListener mOnClickdismissBtnLister = null;
    private OnClickConfirmBtnListener mOnClickConfirmBtnListener = null;
    private OnClickCloseBtnListener mOnClickCloseBtnListener = null;

    public interface OnClickCloseBtnListener {
        void onClickCloseBtn();
    }

    public interface OnClickConfirmBtnListener {
        void onClickConfirmBtn();
    }

    public interface OnClickdismissBtnListener {
        void onClickdismissBtn();
    }


    public BaseDialog(Context context, String contentText) {
        super(context);
        this.mContentText = contentText;
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
    }

    public BaseDialog(Context context, CharSequence contentText, OnClickdismissBtnListener leftLis, OnClickConfirmBtnListener rightLis) {
        super(context);
        this.mContentText = contentText;
        this.mOnClickdismissBtnLister = leftLis;
        this.mOnClickConfirmBtnListener = rightLis;
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
    }

    public BaseDialog(Context context, int theme, String contentText) {
        super(context, theme);
        this.mContentText = contentText;
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
    }


    /**
     * Returns the single-text default layout; subclasses return their own layout, and a value of 0
     * or less skips inflation.
     */
    protected int centerViewId() {
        return R.layout.error_layout;// 默认用单独一个textview
    }

    protected void initCenterView(View centerView) {
        // Receives the center container, not the inflated view, so findViewById searches its
        // children. With empty text mTvContent stays null, and setTvContentGravity or
        // setTvContentTextColor would then throw.
        if (!TextUtils.isEmpty(mContentText)) {// 如果直接给了text
            mTvContent = (TextView) centerView.findViewById(R.id.error_layout_text);
            mTvContent.setText(mContentText);
        }
    }

    @Override
    public void onActivityDestory() {
        mTvConfirm = null;
        mTvTitle = null;
        mTvBottomCancelButton = null;
        mTopCancelButton = null;
        release();
        mCenterView = null;
        if (mCenterViewLayout != null) {
            mCenterViewLayout.removeAllViews();
            mCenterViewLayout = null;
        }
    }

    protected abstract void release();

    protected void onClickCloseBtn() {
        dismiss();
    }

    /**
     * Default confirm action; subclasses override it to validate input before acting.
     */
    protected void onClickConfirmBtn() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog);
        mTvTitle = (TextView) findViewById(R.id.error_layout_title_text);
        mBottom = findViewById(R.id.error_layout_bottom_btns);
        mTitleBgLayout = (LinearLayout) findViewById(R.id.title_layout);
        mTopCancelBtnLayout = (LinearLayout) findViewById(R.id.cancel_layout);
        mCenterViewLayout = (LinearLayout) findViewById(R.id.error_layout_layout);
        mTvConfirm = (TextView) findViewById(R.id.submit);
        mTvBottomCancelButton = (TextView) findViewById(R.id.cancel);
        mTopCancelButton = (ImageView) findViewById(R.id.error_layout_header_btn);
        mIvBgLeft = (ImageView) findViewById(R.id.title_bg_left);
        mIvBgRight = (ImageView) findViewById(R.id.title_bg_right);

        // If this returns 0 or less, nothing is inflated and the center area stays empty.
        if (centerViewId() > 0) {
            mCenterView = LayoutInflaterUtils.inflateView(getContext(), centerViewId());
        }

        if (mCenterView != null) {
            mCenterViewLayout.addView(mCenterView);
        }

        // Passing the container means subclasses find their views by id within everything added to
        // it.
        initCenterView(mCenterViewLayout);

        // These overridable hooks supply resource ids and are applied once, during onCreate.
        mTitleBgLayout.setBackgroundResource(setTitleLayoutBg());
        mTopCancelButton.setBackgroundResource(setTopCancelBg());
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An external listener takes precedence, and the overridable onClickConfirmBtn
                // then does not run; only one of the two ever fires.
                if (mOnClickConfirmBtnListener != null) {
                    mOnClickConfirmBtnListener.onClickConfirmBtn();
                } else {
                    onClickConfirmBtn();
                }
            }
        });

        mTvBottomCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickdismissBtnLister != null) {
                    mOnClickdismissBtnLister.onClickdismissBtn();
                } else {
                    dismiss();
                }
            }
        });

        mTopCancelBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order for the close image: close listener, then dismiss listener, then
                // onClickCloseBtn, which dismisses by default.
                if (mOnClickCloseBtnListener != null) {
                    mOnClickCloseBtnListener.onClickCloseBtn();
                } else if (mOnClickdismissBtnLister != null) {
                    mOnClickdismissBtnLister.onClickdismissBtn();
                } else {
                    onClickCloseBtn();
                }
            }
        });

    }


    public void setBottomVisibility(int visibility) {
        mBottom.setVisibility(visibility);
    }

    public void setTitleText(String text) {
        mTvTitle.setText(text);
    }

    protected void setTitleTextSize(int sp) {
        mTvTitle.setTextSize(sp);
    }

    protected void setTitleTextColor(int colorId) {
        mTvTitle.setTextColor(colorId);
    }

    public void setCancelText(String text) {
        // The null check makes calls before onCreate a no-op; empty text hides the button instead
        // of showing a blank one.
        if (mTvBottomCancelButton == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            mTvBottomCancelButton.setVisibility(View.GONE);
        } else {
            mTvBottomCancelButton.setVisibility(View.VISIBLE);
            mTvBottomCancelButton.setText(text);
        }
    }

    protected void setCancelTextColor(int color) {
        mTvBottomCancelButton.setTextColor(color);
    }

    public void setConfirmText(String text) {
        if (mTvConfirm == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            mTvConfirm.setVisibility(View.GONE);
        } else {
            mTvConfirm.setVisibility(View.VISIBLE);
            mTvConfirm.setText(text);
        }
    }

    protected void setConfirmTextColor(int color) {
        mTvConfirm.setTextColor(color);
    }

    protected void setTvContentGravity(int gravity) {
        mTvContent.setGravity(gravity);
    }

    protected void setTvContentTextColor(int color) {
        mTvContent.setTextColor(color);
    }


    public void setOnClickdismissBtnListener(OnClickdismissBtnListener onClickdismissBtnListener) {
        mOnClickdismissBtnLister = onClickdismissBtnListener;
    }

    public void setOnClickConfirmBtnListener(OnClickConfirmBtnListener listener) {
        mOnClickConfirmBtnListener = listener;
    }

    public void setOnClickCloseBtnListener(OnClickCloseBtnListener listener) {
        mOnClickCloseBtnListener = listener;
    }

    public void showLeftAndRightBg(boolean flag) {
        if (flag) {
            mIvBgLeft.setVisibility(View.VISIBLE);
            mIvBgRight.setVisibility(View.VISIBLE);
        } else {
            mIvBgLeft.setVisibility(View.GONE);
            mIvBgRight.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题头部背景样式
     */
    protected int setTitleLayoutBg() {
        return R.color.white;

    }


    /**
     * 顶部取消button的背景
     */
    protected int setTopCancelBg() {
        return R.mipmap.close_bg;
    }

}
