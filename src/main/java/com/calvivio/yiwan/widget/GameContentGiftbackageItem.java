/*
 * A list row that shows one gift package: its name, its content text and an action button whose
 * label, colours and click behaviour follow the gift's state. After inflation it looks up its
 * child views and registers with the exit-activity observer and the gift-state observer singleton.
 * setGiftBean then fills the row and makes the whole row open the gift detail screen. When the
 * gift observer reports a change for the same gift id, the bean's state and code are updated and
 * the button is restyled. On activity destruction it leaves the gift observer and drops its view
 * references, which is why onGiftStateChange checks the button for null.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.GameGiftBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.observer.GiftObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.ToastUtils;

public class GameContentGiftbackageItem extends LinearLayout implements View.OnClickListener,
        ExitActivityObserver.ExitActivityObserverAction, GiftObserver.OnGiftStateChange{
    private TextView mNameText, mContent;
    private GameGiftBean mGiftBean;
    private TextView mButtom;
    private String mGameId;//游戏Id

    public GameContentGiftbackageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置按钮显示样式
     * @param state
     */
    private void setButtomStyle(int state){
        // In the received state the button copies the code instead of opening details; it reads
        // mGiftBean.giftCode at click time, so a code delivered later through onGiftStateChange is
        // the one copied.
        if (state == GameGiftBean.STATE_RECEIVED) {
            mButtom.setText("复制");
            mButtom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context
                            .CLIPBOARD_SERVICE);
                    cmb.setText(mGiftBean.giftCode);
                    ToastUtils.showShortToast(getContext(), "复制成功");
                }
            });
            mButtom.setBackgroundResource(R.drawable.btn_details_orange_border_free);
            mButtom.setTextColor(getResources().getColor(R.color.white));
        } else if (state == 3) {//已过期
            // Every state except received routes the button click to this view's onClick, which
            // opens the gift detail screen.
            mButtom.setOnClickListener(this);
            mButtom.setText("已过期");
            mButtom.setBackgroundResource(R.drawable.btn_new_details_gray_shape);
            mButtom.setTextColor(getResources().getColor(R.color.text_new_666666));
        } else if (state == GameGiftBean.STATE_AVAILABLE) {
            mButtom.setOnClickListener(this);
            mButtom.setText("领取");
            mButtom.setTextColor(Color.parseColor("#fea817"));
            mButtom.setBackgroundResource(R.drawable.btn_item_detail_gift_receive_selector);
        } else {//已领完
            mButtom.setOnClickListener(this);
            mButtom.setText("已领完");
            mButtom.setBackgroundResource(R.drawable.btn_new_details_gray_shape);
            mButtom.setTextColor(getResources().getColor(R.color.text_new_666666));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNameText = (TextView) findViewById(R.id.game_content_gift_item_name);
        mContent = (TextView) findViewById(R.id.game_content_gift_item_content);
        mButtom = (TextView) findViewById(R.id.game_content_gift_item_button);
        // Both registrations happen once per inflation; only the gift listener is removed again in
        // onActivityDestory.
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
        GiftObserver.getInstance().registerGiftStateListener(this);
    }

    /**
     * A null bean leaves the previous texts, button style and row listener in place, but the game
     * id is still replaced.
     */
    public void setGiftBean(GameGiftBean giftBean, String gameId) {
        mGameId = gameId;
        if (giftBean != null) {
            mGiftBean = giftBean;

            mNameText.setText(mGiftBean.giftName);
            mContent.setText(mGiftBean.giftContent);
            setButtomStyle(mGiftBean.state);

            // The listener reads mGiftBean and mGameId when clicked, so later calls to this method
            // change where the click leads.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startGiftDetailActivity(getContext(), mGiftBean.giftId, mGameId, false);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the button id is handled; the row's own click uses the separate listener set in
        // setGiftBean.
        switch (v.getId()) {
            case R.id.game_content_gift_item_button:
                ActivityUtils.startGiftDetailActivity(getContext(), mGiftBean.giftId, mGameId, false);
                break;
        }
    }

    @Override
    public void onGiftStateChange(String giftId, int state, String giftCode) {
        // Assumes setGiftBean has already supplied a bean; broadcasts for other gift ids are
        // ignored.
        if (giftId.equals(mGiftBean.giftId)) {
            mGiftBean.state = state;
            mGiftBean.giftCode = giftCode;
            // The bean is still updated after destruction has nulled the button; only the
            // restyling is skipped.
            if (mButtom == null) return;
            setButtomStyle(state);
        }
    }

    @Override
    public void onActivityDestory() {
        GiftObserver.getInstance().removeGiftStateListener(this);
        if (mButtom != null) {
            mButtom.setOnClickListener(null);
            mButtom = null;
        }
        mNameText = null;
        mContent = null;
    }
}
