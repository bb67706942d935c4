package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.observer.KaiFuKaiCeBtnClickObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

public class LayoutKaiFuKaiCeItem extends LinearLayout
        implements ExitActivityObserver.ExitActivityObserverAction,
        KaiFuKaiCeBtnClickObserver.OnClickKaiFuKaiCeBtnListener {

    private KaiFuKaiCeBean mGameKaiFuKaiCeBean;
    private ImageView mIconImage;
    private TextView mStateText;
    private TextView mTimeText;
    private TextView mButtonText;
    private String mGameId;
    public OnSetRemindClickListener mOnSetRemindClickListener;

    public LayoutKaiFuKaiCeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconImage = (ImageView) findViewById(R.id.iv_game_icon);
        mStateText = (TextView) findViewById(R.id.tv_state);
        mTimeText = (TextView) findViewById(R.id.tv_time);
        mButtonText = (TextView) findViewById(R.id.tv_remind);
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
        KaiFuKaiCeBtnClickObserver.getInstance().addOnClickKaiFuKaiCeBtnListener(this);
    }

    public void setKaiFuKaiCeBean(KaiFuKaiCeBean mGameKaiFuKaiCeBean, String gameId, final int viewPosition) {
        this.mGameKaiFuKaiCeBean = mGameKaiFuKaiCeBean;
        this.mGameId = gameId;
        GlideImageLoadUtils.displayImage(getContext(), this.mGameKaiFuKaiCeBean.gameIconUrl, mIconImage, GlideImageLoadUtils.getGameIconOptions());
        mStateText.setText(this.mGameKaiFuKaiCeBean.classId == 1 ? "状态 : 开服" : "状态 : 开测");
        mTimeText.setText("时间 : " + CommonHelper.formatTime(this.mGameKaiFuKaiCeBean.kaifukaiceTime, true));
        switch (this.mGameKaiFuKaiCeBean.kaifukaiceState) {
            case 0:
                mButtonText.setText("提醒");
                mButtonText.setTextColor(Color.parseColor("#333333"));
                mButtonText.setBackgroundResource(R.drawable.bg_btn_remind_and_cancle);
                break;
            case 1:
                mButtonText.setText("取消");
                mButtonText.setTextColor(Color.parseColor("#333333"));
                mButtonText.setBackgroundResource(R.drawable.bg_btn_remind_and_cancle);
                break;
            case 2:
                mButtonText.setText(this.mGameKaiFuKaiCeBean.classId == 1 ? "已开服" : "已开测");
                mButtonText.setTextColor(Color.WHITE);
                mButtonText.setBackgroundResource(R.drawable.bg_btn_have_begin);
                break;
        }

        mButtonText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInst().isLogined()) {
                    switch (mGameKaiFuKaiCeBean.kaifukaiceState) {
                        case 0:
                            if (null != mOnSetRemindClickListener)
                                mOnSetRemindClickListener.onClick(mGameKaiFuKaiCeBean, viewPosition);
                            break;
                        case 1:
                            if (null != mOnSetRemindClickListener)
                                mOnSetRemindClickListener.onClick(mGameKaiFuKaiCeBean, viewPosition);
                            break;
                    }
                } else {
                    ActivityUtils.startLoginActivity(getContext());
                }
            }
        });
    }

    @Override
    public void onActivityDestory() {
        ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
        KaiFuKaiCeBtnClickObserver.getInstance().removeOnClickKaiFuKaiCeBtnListener(this);
    }

    @Override
    public void onClickKaiFuKaiCeBtnListener(String kaifukaiceId, String gameId, int state) {
        if (null != mGameKaiFuKaiCeBean &&
                mGameKaiFuKaiCeBean.kaifukaiceId.equals(kaifukaiceId) && mGameId.equals(gameId)) {
            mGameKaiFuKaiCeBean.kaifukaiceState = state;
            switch (state) {
                case 0:
                    if (null != mButtonText) {
                        mButtonText.setText("提醒");
                        mButtonText.setBackgroundResource(R.drawable.bg_btn_remind_and_cancle);
                    }
                    break;
                case 1:
                    if (null != mButtonText) {
                        mButtonText.setText("取消");
                        mButtonText.setBackgroundResource(R.drawable.bg_btn_remind_and_cancle);
                    }
                    break;
            }
        }
    }

    public void setOnSetRemindClickListener(OnSetRemindClickListener listener) {
        this.mOnSetRemindClickListener = listener;
    }

    public interface OnSetRemindClickListener {
        void onClick(KaiFuKaiCeBean bean, int position);
    }
}
