/*
 * A view for one gift detail screen that fills its fields from a GiftDetailBean, offers a claim,
 * 淘号 or copy action on the action button, and posts claim requests through ProtocolGiftGet.
 * setDate must run after inflation before any click, since onClick and onGiftStateChange read the
 * stored bean. A successful claim is broadcast through GiftObserver, and every registered instance
 * showing the same gift id, this one included, redraws its button from the new state. A static
 * listener shared by all instances shows a loading indicator while a request is out, and
 * onActivityDestory unregisters the view and drops its references when the host activity ends.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.GiftDetailBean;
import com.calvivio.yiwan.dialog.AlertCheckPhone;
import com.calvivio.yiwan.dialog.GetGiftDialog;
import com.calvivio.yiwan.dialog.GetGiftSameIpDialog;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.observer.GiftObserver;
import com.calvivio.yiwan.protocol.ProtocolGiftGet;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.CircleCustomProgress;

import java.lang.ref.WeakReference;

public class LayoutItemOfGiftDetail extends RelativeLayout implements View.OnClickListener, GiftObserver.OnGiftStateChange, ExitActivityObserver.ExitActivityObserverAction {
    /**
     * Static, so one listener serves every instance; it is set through getGiftLoadingListener and
     * replaced by the next call, and each use checks it for null.
     */
    public static OnGiftLoadingListener mOnGiftLoadingListener;//礼包领取接口
    private TextView mTvGetCode;
    private TextView mTvName;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvContent;
    private TextView mTvMethod;
    private TextView mTvNotice;
    private TextView mTvConditions;
    private ImageView mIvIcon;
    private GiftDetailBean mGiftDetailBean;
    /**
     * Set by setDate; when true the button always takes the 淘号 path, whatever giftState holds.
     */
    private boolean mIsTao;
    /**
     * Game id sent with both request kinds; it falls back to the bean's own gameId when the caller
     * passes an empty one.
     */
    private String mGameId;
    /**
     * Both protocol objects are kept in fields because their callbacks read the parsed results
     * (mMsg, serials, mHasGet, giftState) back from them.
     */
    private ProtocolGiftGet mProtocolGiftTao;
    private ProtocolGiftGet mProtocolGiftGet;
    private CircleCustomProgress mRemainProgress;

    /**
     * Created during construction with Handler's no-argument constructor, so it binds to the
     * Looper of the thread that builds the view.
     */
    private ProgressHandler mHandler = new ProgressHandler(this);
    /**
     * Holds the view weakly so a queued message does not keep a destroyed layout alive, and
     * forwards each message to the view's own handleMessage.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<LayoutItemOfGiftDetail> mWeakReference;

        public ProgressHandler(LayoutItemOfGiftDetail t) {
            mWeakReference = new WeakReference<>(t);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the view has been collected are dropped here.
            if (mWeakReference != null && mWeakReference.get() != null) {
                mWeakReference.get().handleMessage(msg);
            }
        }
    };

    /**
     * Set in onClick only to pass the login result to the next step; it carries no meaning between
     * clicks.
     */
    private boolean havaLogin;
    private AlertCheckPhone mAlertCheckPhone;

    /**
     * Reads the remaining count from arg1, as packed by setRemainProgress.
     */
    public void handleMessage(Message msg) {
        mRemainProgress.setProgress(msg.arg1);
    }

    public LayoutItemOfGiftDetail(Context context) {
        super(context);
    }

    public LayoutItemOfGiftDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child lookups need the inflated hierarchy, so this is the earliest point where the fields
     * can be filled.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvGetCode = (TextView) findViewById(R.id.layout_gift_detail_getgift);
        mTvName = (TextView) findViewById(R.id.layout_gift_detail_name);
        mIvIcon = (ImageView) findViewById(R.id.layout_gift_detail_icon);
        mTvStartTime = (TextView) findViewById(R.id.layout_gift_detail_start);
        mTvEndTime = (TextView) findViewById(R.id.layout_gift_detail_end);
        mTvContent = (TextView) findViewById(R.id.layout_gift_detail_content);
        mTvMethod = (TextView) findViewById(R.id.layout_gift_detail_method);
        mTvNotice = (TextView) findViewById(R.id.layout_gift_detail_notice);
        mTvConditions = (TextView) findViewById(R.id.layout_gift_detail_conditions);
        mRemainProgress = (CircleCustomProgress) findViewById(R.id.layout_gift_detail_remain_progress);

        // Registration happens once per inflation; onActivityDestory removes the gift listener
        // again.
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
        GiftObserver.getInstance().registerGiftStateListener(this);
    }

    /**
     * A null bean returns early and leaves the views, the bean field and the button listener
     * untouched.
     */
    public void setDate(GiftDetailBean giftDetailBean, String gameId, boolean isTaoyi) {
        if (null == giftDetailBean) {
            return;
        }

        mGameId = TextUtils.isEmpty(gameId) ? giftDetailBean.gameId : gameId;

        mIvIcon.setOnClickListener(this);
        mGiftDetailBean = giftDetailBean;
        mIsTao = isTaoyi;
        mTvName.setText(giftDetailBean.giftName);
        GlideImageLoadUtils.displayImage(getContext(), giftDetailBean.gameIconUrl, mIvIcon, GlideImageLoadUtils.getIconNormalOptions());
        mTvStartTime.setText("开始时间：" + CommonHelper.formatTimeMoment(giftDetailBean.startDate));
        mTvEndTime.setText("结束时间：" + CommonHelper.formatTimeMoment(giftDetailBean.endDate));
        // The count goes through the handler, so the progress view updates on a later loop pass,
        // not inside this call.
        setRemainProgress(giftDetailBean.remainingNum);
        mTvContent.setText(giftDetailBean.giftContent);
        mTvMethod.setText(giftDetailBean.giftMethod);
        // When the notice is empty the text the layout already holds stays in place.
        if (!TextUtils.isEmpty(giftDetailBean.giftNotice)) {
            mTvNotice.setText(giftDetailBean.giftNotice);
        }

        // The 淘号 flag wins over giftState; only without it do the state branches pick the label.
        // For example, giftState STATE_RECEIVED with isTaoyi false gives the copy label, while the
        // same state with isTaoyi true still gives 淘号.
        if (isTaoyi) {
            mTvGetCode.setText("淘号");
            mTvGetCode.setOnClickListener(this);
        } else if (giftDetailBean.giftState == GiftDetailBean.STATE_AVAILABLE) {
            mTvGetCode.setText("领取");
            mTvGetCode.setOnClickListener(this);
        } else if (giftDetailBean.giftState == GiftDetailBean.STATE_RECEIVED) {
            mTvGetCode.setText("复制");
            mTvGetCode.setOnClickListener(this);
        } else if (giftDetailBean.giftState == 3) {//过期
            mTvGetCode.setText("已过期");
            mTvGetCode.setOnClickListener(null);
            mTvGetCode.setBackgroundResource(R.drawable.ic_adapter_search_result_gift_status_text_d4);
        } else {
            mTvGetCode.setText("已领完");
            mTvGetCode.setOnClickListener(null);
            mTvGetCode.setBackgroundResource(R.drawable.ic_adapter_search_result_gift_status_text_d4);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_gift_detail_getgift:
                if (mIsTao) {
                    // The alert appears only when the bind flag is 0 and no phone number is
                    // stored; either one alone lets the request go on. The 淘号 path checks no login
                    // state.
                    if (UserManager.getInst().getmBindPhone() == 0 && TextUtils.isEmpty(UserManager.getInst().getmPhoneNum())) {
                        mAlertCheckPhone = new AlertCheckPhone(getContext(), "淘号功能需要绑定手机才能使用！");
                        mAlertCheckPhone.show();
                    } else {
                        getTaoCode(mGiftDetailBean.gId);
                    }
                } else {
                    if (mGiftDetailBean.giftState == GiftDetailBean.STATE_AVAILABLE) {//点击去领取

                        // A user who is not logged in gets the login screen and no request.
                        if (UserManager.getInst().isLogined()) {//已登录
                            havaLogin = true;
                        } else {
                            havaLogin = false;
                            ActivityUtils.startLoginActivity(getContext());
                        }

                        // When the login screen was opened, no request is sent on this tap; the
                        // user must tap again after logging in.
                        if (havaLogin) {
                            if (UserManager.getInst().getmBindPhone() == 0 && TextUtils.isEmpty(UserManager.getInst().getmPhoneNum())) {
                                mAlertCheckPhone = new AlertCheckPhone(getContext(), "领取礼包功能需要您账号先绑定手机才能使用！");
                                mAlertCheckPhone.show();
                            } else {
                                getGiftCode(mGiftDetailBean.gId);
                            }
                        }
                    }
                    // Uses a separate if, so this branch reads giftState again after the claim
                    // branch has run.
                    if (mGiftDetailBean.giftState == GiftDetailBean.STATE_RECEIVED) {//点击复制
                        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        manager.setText(mGiftDetailBean.giftCode);
                        ToastUtils.showShortToast(getContext(), "复制成功");
                    }
                }
                break;
            // The icon only gets this view as its listener in setDate, so this case is reached
            // only after data is bound.
            case R.id.layout_gift_detail_icon:
                ActivityUtils.startNormalGameDetailActivity(getContext(), mGiftDetailBean, "");//游戏详情
                break;
        }
    }

    //刷新进度
    public void setRemainProgress(final int progress) {
        // Posting first and then sending a message puts two hops on the handler queue before
        // handleMessage sets the progress.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.arg1 = progress;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends a 淘号 request (the true flag) and shows the loading indicator right after posting; both
     * callbacks close it again.
     */
    private void getTaoCode(final String giftId) {
        mProtocolGiftTao = new ProtocolGiftGet(getContext(), giftId, mGameId, true, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Checks the protocol field because onActivityDestory nulls it; the failure dialog
                // shows the protocol's own mMsg, not the msg parameter.
                if (null != getContext() && null != mProtocolGiftTao) {
                    if(null != mOnGiftLoadingListener){
                        mOnGiftLoadingListener.closeGiftLoading();
                    }

                    // Appending an empty string makes the dialog text a String even when mMsg is
                    // null. The cancel text is cleared after show, leaving only the confirm
                    // button, which just dismisses.
                    final GetGiftSameIpDialog dialog = new GetGiftSameIpDialog(getContext(), mProtocolGiftTao.mMsg+"") {
                        @Override
                        protected void onClickConfirmBtn() {
                            dismiss();
                        }
                    };
                    dialog.show();
                    dialog.setCancelText("");
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if(null != mOnGiftLoadingListener){
                    mOnGiftLoadingListener.closeGiftLoading();
                }
                // The loading indicator is closed before this check, so it goes away even when the
                // view was torn down.
                if (null == mProtocolGiftTao) {
                    return;
                }
                // The serials returned by the request are shown with a copy button; a 淘号 result is
                // not broadcast through GiftObserver.
                GetGiftDialog giftDialog = new GetGiftDialog(getContext(), mProtocolGiftTao.serials);
                giftDialog.show();
                giftDialog.setConfirmText("复制");
            }
        });
        // The loading indicator is shown after postRequest returns, so the callbacks must not be
        // expected to run before it appears.
        mProtocolGiftTao.postRequest();
        if(null != mOnGiftLoadingListener){
            mOnGiftLoadingListener.showGiftLoading();
        }
    }

    /**
     * Sends a normal claim request (false flag); the success path both shows the result and
     * broadcasts the new state.
     */
    private void getGiftCode(final String giftId) {
        mProtocolGiftGet = new ProtocolGiftGet(getContext(), giftId, mGameId, false, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Casts the context to Activity, so it assumes the view was inflated with an
                // Activity context. Callbacks for a finishing activity are ignored, and then the
                // loading indicator stays as it is.
                if(null != getContext() && !((Activity) getContext()).isFinishing()){
                    if (null != getContext()) {
                        if(null != mOnGiftLoadingListener){
                            mOnGiftLoadingListener.closeGiftLoading();
                        }
                        ToastUtils.showShortToast(getContext(), msg);
                    }
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if(null != getContext() && !((Activity) getContext()).isFinishing()){
                    if(null != mOnGiftLoadingListener){
                        mOnGiftLoadingListener.closeGiftLoading();
                    }
                    // mHasGet selects a message dialog with mMsg; otherwise the returned serials
                    // are shown in the copy dialog.
                    if (mProtocolGiftGet.mHasGet) {
                        final GetGiftSameIpDialog dialog = new GetGiftSameIpDialog(getContext(), mProtocolGiftGet.mMsg) {
                            @Override
                            protected void onClickConfirmBtn() {
                                dismiss();
                            }
                        };
                        dialog.show();
                        dialog.setCancelText("");
                    } else {
                        GetGiftDialog giftDialog = new GetGiftDialog(getContext(), mProtocolGiftGet.serials);
                        giftDialog.show();
                        giftDialog.setConfirmText("复制");
                    }

                    // The broadcast runs in both branches, and because this view is registered
                    // too, its own onGiftStateChange redraws the button and stores the new code.
                    GiftObserver.getInstance().notifyGiftStateChange(giftId, mProtocolGiftGet.giftState, mProtocolGiftGet.serials);
                }
            }
        });
        mProtocolGiftGet.postRequest();
        if(null != mOnGiftLoadingListener){
            mOnGiftLoadingListener.showGiftLoading();
        }
    }

    /**
     * Relies on setDate having stored the bean, since it compares against mGiftDetailBean.gId. The
     * bean's state and code are updated before the views are checked, so the data stays current
     * even after the button reference has been dropped.
     */
    @Override
    public void onGiftStateChange(String giftId, int giftState, String gitfCode) {
        if (giftId.equals(mGiftDetailBean.gId)) {
            mGiftDetailBean.giftState = giftState;
            mGiftDetailBean.giftCode = gitfCode;

            // After onActivityDestory the button is null, and only the bean update above takes
            // effect.
            if (null == mTvGetCode) {
                return;
            }

            if (giftState == GiftDetailBean.STATE_RECEIVED) {
                mTvGetCode.setText("复制");
                mTvGetCode.setBackgroundResource(R.drawable.corner_bg_blue_right);
                mTvGetCode.setTextColor(getResources().getColor(R.color.white));
                // A new listener replaces this view as the click target, so the copy action no
                // longer goes through onClick or the 淘号 flag.
                mTvGetCode.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        manager.setText(mGiftDetailBean.giftCode);
                        ToastUtils.showShortToast(getContext(), "复制成功");
                    }
                });
            } else if (giftState == 3) {
                mTvGetCode.setText("已过期");
                mTvGetCode.setBackgroundResource(R.drawable.ic_adapter_search_result_gift_status_text_d4);
                mTvGetCode.setTextColor(getResources().getColor(R.color.text_light_gray));
                mTvGetCode.setOnClickListener(null);
            } else if (giftState == GiftDetailBean.STATE_AVAILABLE) {
                mTvGetCode.setText("领取");
                mTvGetCode.setBackgroundResource(R.drawable.brown_background);
                mTvGetCode.setTextColor(Color.parseColor("#FF7C0A"));
                // This listener repeats the login and phone checks of onClick without the
                // havaLogin field. Unlike setDate, this method also sets the background and text
                // colour in every branch.
                mTvGetCode.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserManager.getInst().isLogined()) {//已登录
                            if (UserManager.getInst().getmBindPhone() == 0 && TextUtils.isEmpty(UserManager.getInst().getmPhoneNum())) {
                                mAlertCheckPhone = new AlertCheckPhone(getContext(), "领取礼包功能需要您账号先绑定手机才能使用！");
                                mAlertCheckPhone.show();
                            } else {
                                getGiftCode(mGiftDetailBean.gId);
                            }
                        } else {
                            ActivityUtils.startLoginActivity(getContext());
                        }
                    }
                });
            } else {
                // Any state not handled above, including unknown values, gets the disabled
                // all-claimed look with no click action.
                mTvGetCode.setText("已领完");
                mTvGetCode.setOnClickListener(null);
                mTvGetCode.setBackgroundResource(R.drawable.ic_adapter_search_result_gift_status_text_d4);
                mTvGetCode.setTextColor(getResources().getColor(R.color.text_light_gray));
            }
        }

    }

    /**
     * Despite the name, this sets the shared static listener; passing null turns the loading
     * callbacks off for all instances.
     */
    public static void getGiftLoadingListener(OnGiftLoadingListener mlistener){
        mOnGiftLoadingListener = mlistener;
    }

    /**
     * Called through ExitActivityObserver when the host activity ends. setDate, setRemainProgress
     * and the click paths use the fields cleared here, so they belong before this teardown.
     */
    @Override
    public void onActivityDestory() {
        // Unregisters first so a broadcast arriving during teardown does not reach a half-cleared
        // view.
        GiftObserver.getInstance().removeGiftStateListener(this);

        mRemainProgress = null;
        mTvName = null;
        mTvStartTime = null;
        mTvEndTime = null;
        mTvContent = null;
        mTvMethod = null;
        mTvConditions = null;
        mProtocolGiftTao = null;
        mProtocolGiftGet = null;
        mGiftDetailBean = null;
        if (mIvIcon != null) {
            mIvIcon.setOnClickListener(null);
            mIvIcon.setImageBitmap(null);
            mIvIcon = null;
        }

        if (mTvGetCode != null) {
            mTvGetCode.setOnClickListener(null);
            mTvGetCode = null;
        }

        // Removing all callbacks and messages drops any queued progress updates before the handler
        // reference is released.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Implemented by the host screen; showGiftLoading follows each request post, and
     * closeGiftLoading is called from the callbacks.
     */
    public interface OnGiftLoadingListener {
        void showGiftLoading();

        void closeGiftLoading();
    }
}
