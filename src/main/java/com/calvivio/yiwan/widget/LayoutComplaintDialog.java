/*
 * Body of a complaint dialog for a community post or reply. setPostInfo stores the target's ids,
 * nickname and text and fills the header lines. Six radio buttons spread over two RadioGroups act
 * as one choice: onCheckedChanged clears the other group and records the matching reason text. The
 * complaint button requires login and a chosen reason, sends ProtocolCommunityComplaint and stays
 * disabled until a response arrives. Cancel, and a successful send, both call the listener passed
 * to setOnDismissListener, so the host can close the dialog.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityComplaint;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.ToastUtils;

/**
 * 社区投诉举报 Dialog
 * 需要调用setPostInfo 传递，数据
 */
public class LayoutComplaintDialog extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private String mSelectedString;
    private TextView mTvObject;
    private TextView mTvContent;
    private RadioGroup mRadioGroup1;
    private RadioGroup mRadioGroup2;
    private TextView mCancelBtn;
    private TextView mComplaintBtn;
    private OnClickListener mOnClickListener;

    private int mZoneId;
    private int mPostId;
    private int mReplyId;
    private int mTmid;
    private String mNickName;
    private String mContent;

    private ProtocolCommunityComplaint mProtocolCommunityComplaint;

    public LayoutComplaintDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTvObject = (TextView) findViewById(R.id.content_object);
        mTvContent = (TextView) findViewById(R.id.content_text);
        mRadioGroup1 = (RadioGroup) findViewById(R.id.radiogroup1);
        mRadioGroup2 = (RadioGroup) findViewById(R.id.radiogroup2);
        mCancelBtn = (TextView) findViewById(R.id.cancel_btn);
        mComplaintBtn = (TextView) findViewById(R.id.complaint_btn);


        mRadioGroup1.setOnCheckedChangeListener(this);
        mRadioGroup2.setOnCheckedChangeListener(this);
        mCancelBtn.setOnClickListener(this);
        mComplaintBtn.setOnClickListener(this);
        // Checking radio5 after the listeners are attached fires onCheckedChanged, so a reason is
        // already recorded and a complaint can be sent without touching the radios.
        mRadioGroup1.check(R.id.radio5);

    }

    public void setOnDismissListener(OnClickListener onClickListener) {
        mOnClickListener=onClickListener;
    }

    public void setPostInfo(int zoneId,int postId, int replyId, int tmId, String nickName, String content){
        mZoneId=zoneId;
        mPostId=postId;
        mReplyId=replyId;
        mTmid=tmId;
        mNickName=nickName;
        mContent=content;
        // A positive replyId marks the target as a comment; zero or a negative value marks the
        // post itself.
        if (replyId > 0) {
            mTvObject.setText("投诉 @" + mNickName+" 的评论:");
        } else {
            mTvObject.setText("投诉 @" + mNickName+" 的帖子:");
        }
        mTvContent.setText(mContent);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case clears the other group, so one choice holds across both groups. That group's
        // clearCheck calls back here with -1, which falls to default and leaves the reason just
        // recorded unchanged.
        switch (checkedId){
            case R.id.radio1:
                if (((RadioButton)findViewById(R.id.radio1)).isChecked()) {
                    mRadioGroup1.clearCheck();
                }
                mSelectedString="政治敏感";
                break;
            case R.id.radio2:
                if (((RadioButton)findViewById(R.id.radio2)).isChecked()) {
                    mRadioGroup1.clearCheck();
                }
                mSelectedString="广告诈骗";
                break;
            case R.id.radio3:
                if (((RadioButton)findViewById(R.id.radio3)).isChecked()) {
                    mRadioGroup2.clearCheck();
                }
                mSelectedString="垃圾广告";
                break;
            case R.id.radio4:
                if (((RadioButton)findViewById(R.id.radio4)).isChecked()) {
                    mRadioGroup2.clearCheck();
                }
                mSelectedString="色情暴力";
                break;
            case R.id.radio5:
                if (((RadioButton)findViewById(R.id.radio5)).isChecked()) {
                    mRadioGroup2.clearCheck();
                }
                mSelectedString="无意义灌水";
                break;
            case R.id.radio6:
                if (((RadioButton)findViewById(R.id.radio6)).isChecked()) {
                    mRadioGroup1.clearCheck();
                }
                mSelectedString="其它";
                break;
            default:break;
        }
    }

    @Override
    public void onClick(final View v) {
        // Cancel only notifies the dismiss listener and sends nothing.
        if(v==mCancelBtn){
            if(mOnClickListener !=null) {
                mOnClickListener.onClick(v);
            }
        }else if(v==mComplaintBtn){
            // A logged-out user is sent to login without a request being made. If no reason is
            // recorded, a toast asks for one instead.
            if(!UserManager.getInst().isLogined()){
                ActivityUtils.startLoginActivity(getContext());
                return;
            }
            if(TextUtils.isEmpty(mSelectedString)){
                ToastUtils.showShortToast(getContext(),"您还未选择投诉说明");
                return;
            }
            // The button is disabled before sending so repeated taps cannot post the same
            // complaint twice; both callbacks enable it again.
            mComplaintBtn.setClickable(false);
            mProtocolCommunityComplaint=new ProtocolCommunityComplaint(getContext(),mZoneId,mPostId,mReplyId,mSelectedString,mTmid,mNickName,
                    mContent,new ProtocolBaseSignWithCache1.IProtocolListener(){

                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    if(getContext()!=null){
                        ToastUtils.showShortToast(getContext(),msg);
                    }
                    if(mComplaintBtn!=null){
                        mComplaintBtn.setClickable(true);
                    }
                }

                @Override
                public void onSuccess(int state, String msg, String response) {
                    if(getContext()!=null){
                        ToastUtils.showShortToast(getContext(),msg);
                        // On success the dismiss listener receives the complaint button as its
                        // view, just as it receives the cancel button on the cancel path.
                        if(mOnClickListener !=null) {
                            mOnClickListener.onClick(v);
                        }
                    }
                    if(mComplaintBtn!=null){
                        mComplaintBtn.setClickable(true);
                    }
                }
            });
            mProtocolCommunityComplaint.postRequest();
        }

    }
}
