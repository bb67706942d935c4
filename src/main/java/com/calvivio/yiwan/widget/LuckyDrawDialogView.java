/*
 * Runs a prize wheel. Tapping start disables the button and posts a ProtocolLuckyDraw request. On
 * success the wheel image spins to the returned index, and one second after the spin a result
 * dialog is shown, a danmu line is posted for logged-in users, and the dismiss listener is called.
 * The start button's clickability keeps draws from overlapping, and mProtocolLuckyDraw also acts
 * as a liveness flag: destroy() nulls it, so late network, animation and Handler callbacks return
 * early. onFinishInflate sizes and places children by fixed child index as fractions of the screen
 * size, and onMeasure positions a nested child from those sizes.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.LuckyResulBean;
import com.calvivio.yiwan.dialog.LuckyDrawResultDialog;
import com.calvivio.yiwan.manager.DanMuManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.protocol.ProtocolLuckyDraw;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.EventTracker;
import com.calvivio.yiwan.utils.ImageLoadUtils;
import com.calvivio.yiwan.utils.ToastUtils;

public class LuckyDrawDialogView extends RelativeLayout {

    public ImageView mDrawImage;
    /**
     * The wheel's side length in pixels, set in onFinishInflate to 56% of the screen width and
     * read for the rotation pivot.
     */
    public int mDrawWidth;
    private static final int ITEM_COUNT = 10;

    private ImageView mCloseImage;
    private ImageView mStartImage;
    private View mContentView;

    /**
     * The degrees per wheel slot, 360 / ITEM_COUNT = 36, used to turn a result index into a stop
     * angle.
     */
    private float mPerAngle;
    private LuckyDrawResultDialog mLuckyDrawResultDialog;
    private int mBarHeight = 0;

    private ProtocolLuckyDraw mProtocolLuckyDraw;

    private DialogInterface.OnDismissListener mOnDismissListener;

    public LuckyDrawDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = DisplayUtils.getStatusBarHeight(context);
    }

    /**
     * An index of 0 is treated as a failed draw: a toast is shown and the button is re-enabled
     * with no spin.
     */
    private void setDraw(final int index, final LuckyResulBean luckyResulBean, String msg) {
        if (index == 0) {
            ToastUtils.showShortToast(getContext(), "抽奖失败,请重试");
            mStartImage.setClickable(true);
            return;
        }
        // Four full turns plus 36° for each index above 1, so index 1 stops at 1440° and index 3
        // stops at 1440 + 2*36 = 1512°.
        float angle = 1440f + (index - 1) * mPerAngle;
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        // The pivot is half of the content view's mDrawWidth on both axes, the middle of the wheel
        // square.
        RotateAnimation rotateAnimation = new RotateAnimation(0, angle,
                ((LuckyDrawDialogView) mContentView).mDrawWidth / 2,
                ((LuckyDrawDialogView) mContentView).mDrawWidth / 2);
        rotateAnimation.setDuration(3400);
        // setFillAfter keeps the wheel at its final angle after the 3.4 s spin, so the chosen slot
        // stays visible.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After destroy() the protocol is null, so nothing is scheduled and the start
                // button stays unclickable.
                if (getContext() == null || mProtocolLuckyDraw == null) {
                    return;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mStartImage.setClickable(true);
                        // This is checked again because destroy() may run during the one-second
                        // delay.
                        if (mProtocolLuckyDraw == null) {
                            return;
                        }
                        showResult(luckyResulBean);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mDrawImage.startAnimation(rotateAnimation);
    }

    private boolean shouDrawResultDialog() {
        return mLuckyDrawResultDialog != null ? mLuckyDrawResultDialog.isShowing() : false;
    }

    private void showResult(LuckyResulBean luckyResulBean) {
        mLuckyDrawResultDialog = new LuckyDrawResultDialog(getContext(), luckyResulBean);
        mLuckyDrawResultDialog.show();
        EventTracker.trackEvent(getContext(), 2);

        if (UserManager.getInst().isLogined()) {
            // Index 10 is excluded from the danmu broadcast; every other index posts the user's
            // nickname with the game name and amount.
            if (luckyResulBean.index != 10) {
                DanMuManager.getInstance().notifyReceivedDanMu("恭喜" + UserManager.getInst().getNickName() + "用户；获得" + luckyResulBean.gameName + luckyResulBean.money + "元现金券");
            }
        }

        if (mOnDismissListener != null) {
            // The result dialog takes over once it is shown, so the listener is notified with a
            // null dialog argument, the same as the close button.
            mOnDismissListener.onDismiss(null);
        }
    }

    public void destroy() {
        // The danmu view is hidden only if no result dialog is on screen.
        if (!shouDrawResultDialog()) {
            DanMuManager.getInstance().setGoneDanMuView();
        }
        mProtocolLuckyDraw = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // params and params2 are the same object, so child 2 becomes a square of mDrawWidth; on a
        // 1080-px-wide screen that is (int)(1080*0.56) = 604.
        ViewGroup.LayoutParams params = getChildAt(2).getLayoutParams();
        ViewGroup.LayoutParams params2 = getChildAt(2).getLayoutParams();
        mDrawWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.56f);
        params2.height = mDrawWidth;
        params.width = mDrawWidth;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getChildAt(2).getLayoutParams();
        // On a 1920-px-tall screen this top margin is (int)(1920*0.34) = 652.
        layoutParams.topMargin = (int) (getResources().getDisplayMetrics().heightPixels * 0.34f);

        RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) getChildAt(1).getLayoutParams();
        // Child 1 gets both margins on one params object: a right margin of 12.5% of the width,
        // 135 px at 1080 px wide.
        rightLayoutParams.rightMargin = (int) (getResources().getDisplayMetrics().widthPixels * 0.125f);

        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) getChildAt(1).getLayoutParams();
        // The status bar height is subtracted first; at 1920 px tall with a 72-px bar,
        // (int)(1848*0.194) = 358.
        topLayoutParams.topMargin = (int) ((getResources().getDisplayMetrics().heightPixels - mBarHeight) * 0.194f);

        mPerAngle = 360f / ITEM_COUNT;

        mCloseImage = (ImageView) findViewById(R.id.dialog_lucky_draw_close);
        mStartImage = (ImageView) findViewById(R.id.dialog_lucky_draw_start);
        mContentView = findViewById(R.id.dialog_lucky_draw_content_view);
        mDrawImage = (ImageView) findViewById(R.id.dialog_lucky_draw_img);

        mCloseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(null);
                }
            }
        });
        mStartImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request so that repeated taps cannot start
                // parallel draws; each success and failure path below re-enables it.
                mStartImage.setClickable(false);
                mProtocolLuckyDraw = new ProtocolLuckyDraw(getContext(), new ProtocolBase.ResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // If the view was destroyed or no result bean was parsed, the button is
                        // re-enabled and no spin starts.
                        if (getContext() == null || mProtocolLuckyDraw == null || mProtocolLuckyDraw.mLuckyResulBean == null) {
                            mStartImage.setClickable(true);
                            return;
                        }
                        setDraw(mProtocolLuckyDraw.mLuckyResulBean.index, mProtocolLuckyDraw.mLuckyResulBean, mProtocolLuckyDraw.mMsg);
                    }

                    @Override
                    public void onFailure(int statusCode, boolean hasCache, String errorMsg) {
                        if (getContext() == null) {
                            return;
                        }

                        mStartImage.setClickable(true);
                        if (mProtocolLuckyDraw != null) {
                            ToastUtils.showShortToast(getContext(), mProtocolLuckyDraw.mMsg);
                        }
                    }
                });
                mProtocolLuckyDraw.postRequest();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup layout = (ViewGroup) getChildAt(2);
        int txtWidtn2 = layout.getChildAt(1).getMeasuredWidth();
        int txtheight2 = layout.getChildAt(1).getMeasuredHeight();// 获取view的高度
        LayoutParams layoutParams2 = (LayoutParams) layout.getChildAt(1).getLayoutParams();
        // The top margin is half the wheel width minus (child height − half child width); with a
        // width of 604 and a 100×80 child that gives 302 − (80 − 50) = 272.
        layoutParams2.topMargin = getChildAt(2).getLayoutParams().width / 2 - (txtheight2 - txtWidtn2 / 2);
    }

    public void setDrawUrl(String drawUrl, ImageLoadUtils.ImageLoadCallback callback) {
        ImageLoadUtils.loadImage(getContext(), drawUrl, callback);
    }

    public boolean shouldHideDanMuView() {
        // True until a request exists and has produced a result bean, so the danmu view is hidden
        // while no draw has succeeded.
        return mProtocolLuckyDraw == null || mProtocolLuckyDraw.mLuckyResulBean == null;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }
}
