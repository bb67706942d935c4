/*
 * A row view for one KaiFuKaiCe entry, whose single button shows a remind, cancel or finished
 * state. setGameKaiFuKaiCeBean stores the entry, game id and list position and restyles the
 * button. Clicks in the remind or cancel states are forwarded to an external listener with that
 * bean and position, and the listener decides what to do. The view also listens on the KaiFuKaiCe
 * button-click observer, so a state change for the same entry made elsewhere updates this row too.
 * It leaves that observer when the activity is destroyed.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.observer.KaiFuKaiCeBtnClickObserver;

public class GameContentKaiFuView extends LinearLayout implements KaiFuKaiCeBtnClickObserver.OnClickKaiFuKaiCeBtnListener,
        ExitActivityObserver.ExitActivityObserverAction{
    private TextView mNotifyText;
    private KaiFuKaiCeBean mGameKaiFuKaiCeBean;
    private String mGameId;
    private int mPosition;

    public LayoutKaiFuKaiCeItem.OnSetRemindClickListener mOnSetRemindClickListener;

    public GameContentKaiFuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNotifyText = (TextView) findViewById(R.id.game_content_category_notify);

        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
        KaiFuKaiCeBtnClickObserver.getInstance().addOnClickKaiFuKaiCeBtnListener(this);

        // Only states 0 and 1 react; in state 2 a click does nothing. A bean must have been set
        // before the first click.
        mNotifyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGameKaiFuKaiCeBean.kaifukaiceState == 0 || mGameKaiFuKaiCeBean.kaifukaiceState == 1) {
                    if (mOnSetRemindClickListener != null) {
                        mOnSetRemindClickListener.onClick(mGameKaiFuKaiCeBean, mPosition);
                    }
                }
            }
        });
    }

    public void setOnSetRemindClickListener(LayoutKaiFuKaiCeItem.OnSetRemindClickListener listener) {
        mOnSetRemindClickListener = listener;
    }

    /**
     * The position is handed back to the remind listener so the caller can tell which row was
     * clicked.
     */
    public void setGameKaiFuKaiCeBean(KaiFuKaiCeBean kaiCeBean, String gameId, int position) {
        mGameKaiFuKaiCeBean = kaiCeBean;
        mGameId = gameId;
        mPosition = position;

        updateState();
    }

    @Override
    public void onClickKaiFuKaiCeBtnListener(String kaifukaiceId, String gameId, int state) {
        // Both the entry id and the game id must match, so the same entry id under a different
        // game is ignored.
        if (kaifukaiceId.equals(mGameKaiFuKaiCeBean.kaifukaiceId) && gameId.equals(mGameId)) {
            mGameKaiFuKaiCeBean.kaifukaiceState = state;
            updateState();
        }
    }

    /**
     * Does nothing before inflation has found the button; a state other than 0, 1 or 2 leaves the
     * button as it was.
     */
    private void updateState() {
        if (mNotifyText != null) {
            switch(mGameKaiFuKaiCeBean.kaifukaiceState){
                case 0:
                    mNotifyText.setText("提醒");
                    mNotifyText.setTextColor(Color.parseColor("#fea817"));
                    mNotifyText.setBackgroundResource(R.drawable.btn_item_detail_gift_receive_selector);
                    break;
                case 1:
                    mNotifyText.setText("取消");
                    mNotifyText.setTextColor(getResources().getColor(R.color.white));
                    mNotifyText.setBackgroundResource(R.drawable.btn_details_orange_border_free);
                    break;
                case 2:
                    // classId 1 shows "已开服"; every other classId shows "已开测".
                    mNotifyText.setText(mGameKaiFuKaiCeBean.classId == 1 ? "已开服" : "已开测");
                    mNotifyText.setTextColor(getResources().getColor(R.color.text_new_666666));
                    mNotifyText.setBackgroundResource(R.drawable.btn_new_details_gray_shape);
                    break;
            }
        }
    }

    @Override
    public void onActivityDestory() {
        KaiFuKaiCeBtnClickObserver.getInstance().removeOnClickKaiFuKaiCeBtnListener(this);
    }
}
