/*
 * Community title bar with a search button and a user avatar button. setHeaderImage matches the
 * avatar to login state: the user's round icon with no padding when logged in, or a local
 * placeholder with the padding saved at construction when logged out. It reruns on login, logout
 * and icon change through the UserManager listeners registered in onFinishInflate. The view also
 * registers with ExitActivityObserver, so that onActivityDestory can remove all of those
 * registrations when its activity is destroyed.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

/**
 * 社区BBBS类似的title文件
 */
public class LayoutCommunityTitle extends RelativeLayout implements UserManager.IOnLogin, UserManager.IOnLoginOut, UserManager.IOnUserInfoChange, ExitActivityObserver.ExitActivityObserverAction {

    public static String ZONE_CUREENT_TYPE = "-1";
    public static String ZONE_CUREENT_TITLE;
    private Context mContext;
    private ImageView mUserCenter;

    private String mFrom;
    private int mOrigPaddingLeft, mOrigPaddingTop, mOrigPaddingRight, mOrigPaddingBottom;

    public LayoutCommunityTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Padding from the layout is saved before anything changes it, so the logged-out state can
        // restore it after the logged-in state has set it to zero.
        mOrigPaddingLeft = getPaddingLeft();
        mOrigPaddingTop = getPaddingTop();
        mOrigPaddingRight = getPaddingRight();
        mOrigPaddingBottom = getPaddingBottom();
        ExitActivityObserver.getInst().addExitActivityObserverAction(context,this);
    }

    private void setHeaderImage() {
        if (UserManager.getInst().isLogined()) { // 已登录设置用户头像
            // With padding set to zero, the circular avatar with its yellow border takes the
            // view's full area.
            setPadding(0,0,0,0);
            GlideImageLoadUtils.displayCircleImage(getContext(), UserManager.getInst().getUserIcon(), mUserCenter,1.0F, Color.parseColor("#f9be09"),GlideImageLoadUtils.getUserHeadDef());
        } else {
            setPadding(mOrigPaddingLeft, mOrigPaddingTop, mOrigPaddingRight, mOrigPaddingBottom);
            GlideImageLoadUtils.loadLocalImage(getContext(), R.mipmap.ic_layout_community_title_image_14f, mUserCenter,R.mipmap.ic_layout_community_title_image_14f);
        }
    }

    @Override
    public void onActivityDestory() {
        // Removes this view from the observer and from each UserManager listener list it joined in
        // onFinishInflate, so the shared manager no longer calls back into it after its activity
        // is gone.
        ExitActivityObserver.getInst().removeExitActivityObserverAction(mContext,this);
        UserManager.getInst().removeLoginListener(this);
        UserManager.getInst().removeLoginOutListener(this);
        UserManager.getInst().removeUserInfoListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ImageView search = (ImageView) findViewById(R.id.firend_search);
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startSearchCommunityActivity(mContext);
            }
        });


        mUserCenter = (ImageView) findViewById(R.id.user_header_icon);
        mUserCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap leads to login and a logged-in tap leads to the user's own
                // space. Both are counted with the source set through setFrom, which stays null if
                // setFrom was never called.
                if (!UserManager.getInst().isLogined()) {
                    ActivityUtils.startLoginActivity(getContext());
                } else {
                    ActivityUtils.startMainSpaceActivity(mContext);
                }
                StatisticUtil.countCommunityDetailClick(mContext,mFrom,"个人头像-个人空间");
            }
        });
        // The avatar is drawn once here, after mUserCenter has been found, and the listeners
        // registered next keep it current.
        setHeaderImage();
        UserManager.getInst().addLoginListener(this);
        UserManager.getInst().addLoginOutListener(this);
        UserManager.getInst().addUserInfoListener(this);
    }

    /**
     * Only a completed login, a logout and an icon change affect the avatar, so the remaining
     * callbacks are left empty.
     */
    @Override
    public void onLogining() {

    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void onLogined() {
        setHeaderImage();
    }

    @Override
    public void onLoginOut() {
        setHeaderImage();
    }

    /**
     * Stores the source label that the avatar click statistics report.
     */
    public void setFrom(String from) {
        this.mFrom = from;
    }

    @Override
    public void onNickNameChange(String newNickName) {

    }

    @Override
    public void onIconChange(String url) {
        setHeaderImage();
    }

    @Override
    public void onGoldChange(String newGold) {

    }
}
