package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.table.JPushMessage;
import com.calvivio.yiwan.manager.JPushMassageManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.UmengDBTool;

/**
 * Avatar button on the main screen. It follows login state, icon changes and the unread-message
 * count. All of these listeners are detached when the owning activity exits.
 */
public class LayoutMainActivityUsercenter extends RelativeLayout implements JPushMassageManager.OnJPushMessageListener, UserManager.IOnLogin, UserManager.IOnLoginOut, UserManager.IOnUserInfoChange, ExitActivityObserver.ExitActivityObserverAction {

    private TextView mTextInformation;//消息数量
    private int mInformationNum;
    ImageView mImageView;

    public LayoutMainActivityUsercenter(Context context) {
        super(context);
    }

    public LayoutMainActivityUsercenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Logged in: a circular user icon with a 1-unit border in #f9be09 and no padding. Logged out:
     * a local placeholder inset by 5dp on every side.
     */
    private void setHeaderImage() {
        if (UserManager.getInst().isLogined()){
            this.setPadding(0,0,0,0);
            GlideImageLoadUtils.displayCircleImage(getContext(), UserManager.getInst().getUserIcon(),
                    mImageView,1, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
        }else {
            GlideImageLoadUtils.loadLocalImage(getContext(), R.drawable.usercenter_no_login, mImageView, R.drawable.usercenter_no_login);
            int padding = DisplayUtils.dip2px(getContext(),5);
            this.setPadding(padding,padding,padding,padding);
        }
    }

    private void updateMessageView() {
        // Reads the unread count from the database again on every call, so each message event only
        // needs to call this.
        mInformationNum = UmengDBTool.getUnreadMessageNum();
        if (mInformationNum > 0 && mTextInformation != null) {
            mTextInformation.setVisibility(VISIBLE);
        } else {
            mTextInformation.setVisibility(GONE);
        }
    }

    @Override
    public void onActivityDestory() {
        // Mirrors the registrations in onFinishInflate; each add there has a matching remove here.
        JPushMassageManager.getInstance().unregisterJPushMessageListener(this);
        ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
        UserManager.getInst().removeLoginListener(this);
        UserManager.getInst().removeLoginOutListener(this);
        UserManager.getInst().removeUserInfoListener(this);
        mTextInformation = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextInformation = (TextView) findViewById(R.id.main_usercenter_information_num);
        mImageView = (ImageView) findViewById(R.id.main_user_center_header);
        // The badge is set before the listeners register, so the view starts from the stored count
        // instead of waiting for the first push event.
        this.updateMessageView();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startUserCenterActivity(getContext());
                StatisticUtil.countHomeClickUdplus(getContext(),"用户头像按钮");
            }
        });
        // Drawn once from the current login state; later changes arrive through onLogined,
        // onLoginOut and onIconChange.
        setHeaderImage();
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
        JPushMassageManager.getInstance().registerJPushMessageListener(this);
        UserManager.getInst().addLoginListener(this);
        UserManager.getInst().addLoginOutListener(this);
        UserManager.getInst().addUserInfoListener(this);
    }

    @Override
    public void onGoldChange(String gold) {
    }

    @Override
    public void onNickNameChange(String nickName) {
    }

    @Override
    public void onIconChange(String iconUrl) {
        setHeaderImage();
    }

    @Override
    public void onLogined() {
        setHeaderImage();
    }

    @Override
    public void onLoginedFailed() {
    }

    @Override
    public void onLogining() {
    }

    @Override
    public void onLoginOut() {
        setHeaderImage();
    }

    @Override
    public void onReceiveMessage(JPushMessage jPushMessage) {
        updateMessageView();
    }

    @Override
    public void onReadStateChange(String tag, int position_or_id) {
        updateMessageView();
    }

    @Override
    public void onMessageDeleteAll() {
        updateMessageView();
    }

    @Override
    public void onMessageDelete(int id) {
        updateMessageView();
    }

    @Override
    public void onMessageDelete(String tag) {
        updateMessageView();
    }

}
