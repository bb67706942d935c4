/*
 * Shows a feedback panel where the user picks one problem reason for a game and submits it.
 * onFinishInflate wires the cancel and submit views, the radio group and the root. Each checked
 * radio button sets the reason text that onClick later posts, together with the id and name set
 * through setGameInfo. Cancel and a successful submit both call the listener from
 * setOnDismissListener. A failed submit only shows a toast and leaves the panel open.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGameDetailFeedback;
import com.calvivio.yiwan.utils.ToastUtils;

public class LayoutFeedbackDialog extends LinearLayout implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener{
    private RadioGroup mRadioGroup;
    private TextView mCancelText, mFeedbackText;
    private String mGameId,mGameName;
    private ProtocolGameDetailFeedback mProtocolFeedback;
    /**
     * Null until a reason is picked; while it is empty, tapping submit does nothing.
     */
    private String mSelectedString;
    private View.OnClickListener mOnClickListener;

    public LayoutFeedbackDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRadioGroup = (RadioGroup)findViewById(R.id.layout_feedback_group);
        mCancelText = (TextView) findViewById(R.id.feedback_cancel);
        mFeedbackText = (TextView) findViewById(R.id.feedback_submit);
        mCancelText.setOnClickListener(this);
        mFeedbackText.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        // 将事件拦截掉
        this.setOnClickListener(this);
    }

    /**
     * Must be called before submitting, or the feedback request is built with null game id and
     * name.
     */
    public void setGameInfo(String gameId ,String gameName){
        mGameId = gameId;
        mGameName = gameName;
    }
    public void setOnDismissListener(OnClickListener listener){
        mOnClickListener = listener;
    }
    /**
     * Maps each radio button id to the reason text that is sent; an id not listed keeps the
     * previous reason.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId){
            case R.id.layout_download_error:// 无法下载
                mSelectedString = "无法下载";
                break;
            case R.id.layout_install_error:// 无法安装
                mSelectedString = "无法安装";
                break;
            case R.id.layout_close_error:// 安装后无法打开
                mSelectedString = "安装后无法打开";
                break;
            case R.id.layout_igm_error:// 版本太旧
                mSelectedString = "版本太旧";
                break;
            case R.id.layout_data_error:// 数据安装失败
                mSelectedString = "数据安装失败";
                break;
            case R.id.layout_cpw_error:// 无法充值
                mSelectedString = "无法充值";
                break;
            case R.id.layout_dl_error:// 无法登陆
                mSelectedString = "无法登陆";
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        if(v == mCancelText){
            if (mOnClickListener != null){
                mOnClickListener.onClick(v);
            }
        }else if(v == mFeedbackText){
            // With no reason picked, the tap is ignored with no message.
            if(!TextUtils.isEmpty(mSelectedString)) {
                // Submit is disabled until a callback re-enables it, so repeated taps cannot post
                // duplicate requests.
                mFeedbackText.setClickable(false);
                mProtocolFeedback = new ProtocolGameDetailFeedback(getContext(), mGameId, mGameName,
                        mSelectedString, new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if(LayoutFeedbackDialog.this.getContext() != null){
                            ToastUtils.showShortToast(LayoutFeedbackDialog.this.getContext(), msg);
                            if (mOnClickListener != null) {
                                // The submit view is passed to the listener, so the host can tell
                                // a successful submit from a cancel.
                                mOnClickListener.onClick(v);
                            }
                        }
                        if(LayoutFeedbackDialog.this.mFeedbackText != null){
                            LayoutFeedbackDialog.this.mFeedbackText.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        // On failure the listener is not called, so the panel stays open for
                        // another try.
                        if(LayoutFeedbackDialog.this.getContext() != null){
                            ToastUtils.showShortToast(LayoutFeedbackDialog.this.getContext(),
                                    msg);
                        }
                        if(LayoutFeedbackDialog.this.mFeedbackText != null){
                            LayoutFeedbackDialog.this.mFeedbackText.setClickable(true);
                        }
                    }
                });
                mProtocolFeedback.postRequest();
            }
        }
    }

}
