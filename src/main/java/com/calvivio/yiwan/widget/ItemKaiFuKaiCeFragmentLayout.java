/*
 * Renders one list row for a server-opening or test-opening entry from a KaiFuKaiCeBean, and lets
 * the user toggle a reminder for it. setData binds the name, the discount tag, the icon and the
 * time, then calls updateState. updateState shows the download button when kaifukaiceState is 2,
 * and otherwise a remind button labelled "取消" (state 1) or "提醒". Tapping remind posts
 * ProtocolClickKaiFuKaiCeRemind. On success the new status is written into the bean, the row is
 * repainted and the change is passed to KaiFuKaiCeBtnClickObserver, so other listeners holding the
 * same entry can repaint through onClickKaiFuKaiCeBtnListener. Rows register with both observers
 * once inflated; onActivityDestory unregisters from the click observer and drops view references.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.leto.game.ad.hongyi.R;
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

public class ItemKaiFuKaiCeFragmentLayout extends RelativeLayout implements KaiFuKaiCeBtnClickObserver.OnClickKaiFuKaiCeBtnListener, ExitActivityObserver.ExitActivityObserverAction {

    /**
     * Null until setData runs. The observer callback dereferences it without a check, so setData
     * must run before notifications arrive.
     */
    protected KaiFuKaiCeBean mBean;
    private View mLayout;
    private ImageView mIvIcon;
    private TextView mTvStatus;
    protected TextView mTvTime;
    private TextView mTvRemindBtn;
    private TextView mTvMoreBtn;
    private FollowTagView mFollowTagView;
    private KaiKuKaiCeDownloadButton mDownBtn;

    private TextView mTvGame, mDiscount;
    /**
     * The request in flight. onSuccess reads mCurrentStatus from it, and both callbacks clear it
     * once the request finishes.
     */
    private ProtocolClickKaiFuKaiCeRemind mProtocolClickKaiFuKaiCeRemind;

    public ItemKaiFuKaiCeFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mDiscount = (TextView) findViewById(R.id.tv_title_follow_discount);

        mLayout = findViewById(R.id.layout_item_show_hide);
        mIvIcon = (ImageView) findViewById(R.id.iv_img);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvRemindBtn = (TextView) findViewById(R.id.tv_remind_status);
        mTvMoreBtn = (TextView) findViewById(R.id.tv_more_btn);

        mTvGame = (TextView) findViewById(R.id.tv_title);

        mFollowTagView = (FollowTagView) findViewById(R.id.follow_tag_view);
        mDownBtn = (KaiKuKaiCeDownloadButton) findViewById(R.id.down_load_btn);

        // Registration happens after inflation, so the row receives broadcasts from then on, even
        // before setData binds a bean.
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
        KaiFuKaiCeBtnClickObserver.getInstance().addOnClickKaiFuKaiCeBtnListener(this);
    }

    /**
     * 设置
     */
    private void setRemind() {
        // Captures the bean the request is sent for, so the callback updates that bean even if
        // setData rebinds the row in the meantime.
        final KaiFuKaiCeBean bean = mBean;
        mProtocolClickKaiFuKaiCeRemind = new ProtocolClickKaiFuKaiCeRemind(getContext(), 1, mBean.gameId, mBean.kaifukaiceId, mBean.classId + "", new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Drops the result when the hosting Activity is finishing. The cast assumes the
                // view's context is an Activity.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                // Re-enables the button disabled in the click handler, which blocked a second
                // request while this one was pending.
                mTvRemindBtn.setClickable(true);
                ToastUtils.showShortToast(getContext(), "请求失败");
                mProtocolClickKaiFuKaiCeRemind = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                mTvRemindBtn.setClickable(true);
                //修改状态
                bean.kaifukaiceState = mProtocolClickKaiFuKaiCeRemind.mCurrentStatus;
                updateState();
                if (bean.kaifukaiceState == 1) {
                    Toast.makeText(getContext(), "设置提醒成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "取消提醒成功", Toast.LENGTH_SHORT).show();
                }
                // Broadcasts the new state to the other registered listeners. This row is
                // registered too, so it may repaint a second time with the same value.
                KaiFuKaiCeBtnClickObserver.getInstance().notifyChange(bean.kaifukaiceId, bean.gameId, bean.kaifukaiceState);
                mProtocolClickKaiFuKaiCeRemind = null;
            }
        });
        mProtocolClickKaiFuKaiCeRemind.postRequest();
    }

    @Override
    public void onClickKaiFuKaiCeBtnListener(String kaifukaiceId, String gameId, int currentStatus) {
        // Both ids must match. equals is called on the arguments, so they must not be null.
        if (kaifukaiceId.equals(mBean.kaifukaiceId) && gameId.equals(mBean.gameId)) {
            mBean.kaifukaiceState = currentStatus;
            updateState();
        }
    }

    public void setData(final KaiFuKaiCeBean bean, final String str) {
        mBean = bean;

        mDownBtn.setDownloadInfo(bean, str);
        // A non-empty discount switches to the tag view plus discount label and hides the plain
        // title. A numeric value such as "8.5" is shown as "8.5 折".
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
        GlideImageLoadUtils.displayImage(getContext(), bean.gameIconUrl, mIvIcon, GlideImageLoadUtils.getGameIconOptions());
        updateState();

        // Listeners are replaced on every setData, so a recycled row acts on its newest bean.
        // Disabling the button before posting prevents duplicate requests.
        mTvRemindBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mTvRemindBtn.setClickable(false);
                setRemind();
            }
        });

        mTvMoreBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "more" button passes gameId as the third argument, whereas a tap on the
                // whole row passes an empty string.
                ActivityUtils.startNormalGameDetailActivity(getContext(), bean, bean.gameId);
            }
        });

        // The label text stays default, and the formatted time is coloured through an HTML font
        // tag using the pattern "MM-dd HH : mm".
        mTvTime.setText(Html.fromHtml("时间 ：" + "<font color='#21aaff'>" + CommonHelper.formatTimeMoment(bean.kaifukaiceTime, "MM-dd HH : mm") + "</font>"));
        mLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.startNormalGameDetailActivity(getContext(), bean, "");
            }
        });
    }

    /**
     * Repaints only from mBean, so it is a no-op before setData. It is shared by setData, the
     * request callback and the observer callback.
     */
    private void updateState() {
        if (mBean == null) {
            return;
        }
        if (mBean.kaifukaiceState == 2) {
            mDownBtn.setVisibility(View.VISIBLE);
            mTvRemindBtn.setVisibility(View.GONE);
            // classId 1 selects the "已开服" suffix; any other value selects "已开测".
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
        KaiFuKaiCeBtnClickObserver.getInstance().removeOnClickKaiFuKaiCeBtnListener(this);
        mLayout = null;
        mIvIcon = null;
        mTvStatus = null;
        mTvTime = null;
        mTvRemindBtn = null;
        mTvMoreBtn = null;
    }
}
