/*
 * Renders a server-opening or test-opening row that can slide open to reveal a cancel icon
 * (mClearView). open/close jump straight to the open or closed position. openAnimation and
 * closeAnimation scroll the inner layout by mOffset pixels while scaling and fading the icon.
 * Either the remind area or the icon posts ProtocolClickKaiFuKaiCeRemind. On success the returned
 * status is stored and the server message is toasted. A status of 0 is passed to the adapter's
 * remove listener. The row listens on KaiFuKaiCeBtnClickObserver from construction, so reminder
 * changes broadcast elsewhere repaint it. onActivityDestory unregisters from both observers.
 */
package com.calvivio.yiwan.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.adapter.AdapterKaiFuKaiCe;
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.observer.KaiFuKaiCeBtnClickObserver;
import com.calvivio.yiwan.protocol.ProtocolClickKaiFuKaiCeRemind;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.FollowTagView;
import com.calvivio.yiwan.view.KaiKuKaiCeDownloadButton;

/**
 * 开服开测
 */
public class ItemKaiFuKaiCeLayout extends RelativeLayout implements KaiFuKaiCeBtnClickObserver.OnClickKaiFuKaiCeBtnListener, ExitActivityObserver.ExitActivityObserverAction {

    private View mLayout;
    private ImageView mIvIcon;
    private TextView mTvStatus;
    private TextView mTvTime;
    private TextView mTvRemindBtn;
    private KaiKuKaiCeDownloadButton mDownBtn;
    private View mTvRemindBtnLayout;
    private TextView mTvGame, mDiscount;
    private FollowTagView mFollowTagView;
    private KaiFuKaiCeBean mBean;
    private ImageView mClearView;

    /**
     * The slide distance in pixels, computed by setOffset from a dp value.
     */
    private int mOffset;
    private ProtocolClickKaiFuKaiCeRemind mProtocolClickKaiFuKaiCeRemind;
    /**
     * Optional. It is called only when a successful toggle leaves the state at 0.
     */
    private AdapterKaiFuKaiCe.KaiFuKaiceRemoveListener mKaiFuKaiceRemoveListener;


    public ItemKaiFuKaiCeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration happens in the constructor, before child views exist. A broadcast arriving
        // before setData would reach the listener with mBean still null.
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
        KaiFuKaiCeBtnClickObserver.getInstance().addOnClickKaiFuKaiCeBtnListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mDownBtn = (KaiKuKaiCeDownloadButton) findViewById(R.id.download_btn);
        mDiscount = (TextView) findViewById(R.id.tv_discount);

        mLayout = findViewById(R.id.layout_item_show_hide);
        mIvIcon = (ImageView) findViewById(R.id.iv_img);

        mClearView = (ImageView) findViewById(R.id.iv_cancel_status);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvRemindBtn = (TextView) findViewById(R.id.tv_remind_status);
        mTvRemindBtnLayout = findViewById(R.id.tv_remind_status_clickview);

        mTvGame = (TextView) findViewById(R.id.tv_title);
        mFollowTagView = (FollowTagView) findViewById(R.id.follow_tag_view);
        // Default slide distance of 35dp, converted here once the context's display metrics are
        // available.
        setOffset(35);
    }

    public void setData(final KaiFuKaiCeBean bean, boolean isOneDayRemind) {
        mBean = bean;


        mDownBtn.setDownloadInfo(bean, "");
        GlideImageLoadUtils.displayImage(getContext(), bean.gameIconUrl, mIvIcon, GlideImageLoadUtils.getGameIconOptions());
        if (!TextUtils.isEmpty(bean.gameDiscount)) {
            mFollowTagView.setVisibility(VISIBLE);
            mDiscount.setVisibility(VISIBLE);
            mTvGame.setVisibility(GONE);
            if (CommonHelper.isNumeric(bean.gameDiscount)) {
                mDiscount.setText(bean.gameDiscount + " 折");
            } else {
                mDiscount.setText(bean.gameDiscount);
            }
            mFollowTagView.setText(bean.gameName);
        } else {
            mTvGame.setVisibility(VISIBLE);
            mDiscount.setVisibility(GONE);
            mFollowTagView.setVisibility(GONE);
            mTvGame.setText(bean.gameName);
        }
        updateState();

        // The click is taken on the wider click area, not the label itself. updateState only
        // changes the label's text and visibility.
        mTvRemindBtnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clicked view is disabled and passed in, so the callback re-enables exactly
                // the view that started the request.
                mTvRemindBtnLayout.setClickable(false);
                setKFKCRemind(mTvRemindBtnLayout);
            }
        });

        // Uses the single-argument formatTimeMoment overload, whose format is defined in
        // CommonHelper.
        mTvTime.setText(Html.fromHtml("时间：" + "<font color='#21aaff'>" + CommonHelper.formatTimeMoment(bean.kaifukaiceTime) + "</font>"));
        mLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.startNormalGameDetailActivity(getContext(), bean, "");

            }
        });

        // The revealed cancel icon runs the same toggle request as the remind area.
        mClearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClearView.setClickable(false);
                setKFKCRemind(mClearView);
            }
        });
    }

    private void setKFKCRemind(final View view) {
        // Keeps the bean captured at click time, so a rebind during the request does not redirect
        // the update.
        final KaiFuKaiCeBean bean = mBean;
        mProtocolClickKaiFuKaiCeRemind = new ProtocolClickKaiFuKaiCeRemind(getContext(), 1, mBean.gameId, mBean.kaifukaiceId, mBean.classId + "", new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                view.setClickable(true);
                // The server's message is shown for both failure and success, with no fixed text.
                ToastUtils.showLongToast(getContext(), msg);
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                view.setClickable(true);
                //修改状态
                bean.kaifukaiceState = mProtocolClickKaiFuKaiCeRemind.mCurrentStatus;
                updateState();
                ToastUtils.showLongToast(getContext(), msg);
                // A state of 0 after the toggle asks the adapter to remove this bean, for example
                // from a list of entries with reminders set.
                if (bean.kaifukaiceState == 0 && mKaiFuKaiceRemoveListener != null) {
                    mKaiFuKaiceRemoveListener.onRemove(bean);
                }
            }
        });
        mProtocolClickKaiFuKaiCeRemind.postRequest();
    }

    public void open() {
        // Jumps straight to the fully open position the open animation ends at, without touching
        // mClearView.
        mLayout.scrollTo(-mOffset, 0);
    }

    public void close() {
        mLayout.scrollTo(0, 0);
    }

    /**
     * Disables the remind area while the row is open. Over 300 ms the fraction f goes 0 to 1 and
     * the scroll x is -mOffset*f. For example, with mOffset 105 and f 0.5 that gives -52; the
     * icon's scale and alpha equal f.
     */
    public void openAnimation() {
        mTvRemindBtnLayout.setClickable(false);
        ValueAnimator valueAnimator = new ValueAnimator();
        // The int values only drive timing. Each frame uses getAnimatedFraction, not the animated
        // value.
        valueAnimator.setIntValues(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = animator.getAnimatedFraction();
                int offset = (int) (-mOffset * value);
                doAnimationSet(offset, value);
            }
        });
        valueAnimator.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doAnimationSet(int offset, float value) {
        // Set on every frame. After the close animation the icon stays VISIBLE but at scale and
        // alpha 0; setViewGone can hide it.
        mClearView.setVisibility(VISIBLE);
        mLayout.scrollTo(offset, 0);
        mClearView.setScaleX(value);
        mClearView.setScaleY(value);
        mClearView.setAlpha(value);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void closeAnimation() {
        mTvRemindBtnLayout.setClickable(true);
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(0, 1);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = animator.getAnimatedFraction();
                int offset = (int) (-mOffset * (1 - value));
                doAnimationSet(offset, 1 - value);
            }
        });
        valueAnimator.start();
    }

    /**
     * 设置偏移量，单位dp
     *
     * @param offset
     */
    public void setOffset(int offset) {
        // Converts dp to pixels with rounding. For example, 35dp at density 3.0 is 35*3+0.5 =
        // 105.5, truncated to 105.
        mOffset = (int) (getContext().getResources().getDisplayMetrics().density * offset + 0.5f);
    }


    /**
     * 状态更新
     */
    private void updateState() {
        if (mBean == null) {
            return;
        }
        // 2 shows the download button. Otherwise the remind label reads "取消" for state 1 and "提醒"
        // for any other state.
        if (mBean.kaifukaiceState == 2) {
            mDownBtn.setVisibility(View.VISIBLE);
            mTvRemindBtn.setVisibility(View.GONE);
            mTvStatus.setText("状态 : " + mBean.serverName + (mBean.classId == 1 ? "(已开服)" : "(已开测)"));
        } else {
            mDownBtn.setVisibility(View.GONE);
            mTvRemindBtn.setVisibility(View.VISIBLE);
            if (mBean.kaifukaiceState == 1) {
                mTvRemindBtn.setText("取消");
                mTvRemindBtn.setTextColor(getResources().getColor(R.color.white));
                mTvRemindBtn.setBackgroundResource(R.drawable.shape_kai_ce_remind);
            } else {
                mTvRemindBtn.setText("提醒");
                mTvRemindBtn.setTextColor(Color.parseColor("#FF7C0A"));
                mTvRemindBtn.setBackgroundResource(R.drawable.shape_kai_remind);
            }
            mTvStatus.setText("状态 : " + mBean.serverName + (mBean.classId == 1 ? "(开服)" : "(开测)"));
        }
    }

    @Override
    public void onActivityDestory() {
        // Removes both registrations, so the singletons stop calling this row.
        ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
        KaiFuKaiCeBtnClickObserver.getInstance().removeOnClickKaiFuKaiCeBtnListener(this);
        mLayout = null;
        mIvIcon = null;
        mTvStatus = null;
        mTvTime = null;
        mTvRemindBtn = null;
        mClearView = null;
    }

    @Override
    public void onClickKaiFuKaiCeBtnListener(String kaifukaiceId, String gameId, int currentStatus) {
        // Locks on the row itself. An empty gameId never matches; kaifukaiceId must not be null
        // because equals is called on it.
        synchronized (this) {
            if (!TextUtils.isEmpty(gameId) && gameId.equals(mBean.gameId) && kaifukaiceId.equals(mBean.kaifukaiceId)) {
                mBean.kaifukaiceState = currentStatus;
                updateState();
            }
        }
    }

    public void setKaiFuKaiceRemoveListener(AdapterKaiFuKaiCe.KaiFuKaiceRemoveListener kaiFuKaiceRemoveListener) {
        mKaiFuKaiceRemoveListener = kaiFuKaiceRemoveListener;
    }

    /**
     * Takes a View visibility constant such as View.GONE, despite the parameter's name.
     */
    public void setViewGone(int isShow) {
        mClearView.setVisibility(isShow);
    }
}
