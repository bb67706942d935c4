/*
 * Shows the user's avatar and nickname and switches between a logged-in and a logged-out look as
 * UserManager reports login, logout, icon and nickname changes. onFinishInflate binds the child
 * views, registers this view with UserManager and ActivityDestroyObserver, then draws the current
 * state. When the activity is destroyed, every registration is removed again. A tap opens either
 * the user-info screen or the login screen, depending on the login state at tap time.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.observer.ActivityDestroyObserver;
import com.calvivio.yiwan.utils.EventTracker;
import com.calvivio.yiwan.utils.ImageLoadUtils;
import com.calvivio.yiwan.utils.NavigationUtils;

/*
    用户信息展示
 */

public class LayoutUserLoginView extends RelativeLayout implements View.OnClickListener, UserManager.LoginListener, UserManager.LogoutListener, UserManager.UserInfoListener,
        ActivityDestroyObserver.ActivityDestroyListener {
    /**
     * These are bound in onFinishInflate and stay null until then, so the setter methods below
     * must not be called before inflation finishes.
     */
    private ImageView mOneIvUser;
    private TextView mOneTvUser;
    private View mOneLayout;

    public LayoutUserLoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the login state once; the listeners are registered just before this, so any later
     * change arrives through the callbacks instead.
     */
    private void initValue() {
        if (UserManager.getInst().isLogined()) {
            setLoginedMode();
        } else {
            setUnLoginMode();
        }
    }

    @Override
    public void onActivityDestory() {
        // Undoes each registration made in onFinishInflate, so the singletons no longer hold this
        // view once its activity is gone.
        UserManager.getInst().removeLoginListener(this);
        UserManager.getInst().removeLoginOutListener(this);
        UserManager.getInst().removeUserInfoListener(this);
        ActivityDestroyObserver.getInstance().unregister(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user_login_one:
                // The state is checked at tap time, not cached, so the target matches whatever
                // state UserManager holds right now.
                if (UserManager.getInst().isLogined()) {
                    NavigationUtils.openUserInfo(getContext());
                    EventTracker.trackLabel(getContext(), "个人信息");
                } else {
                    NavigationUtils.openLogin(getContext());
                    EventTracker.trackLabel(getContext(), "立即登录");
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mOneIvUser = (ImageView) findViewById(R.id.layout_user_login_one_image_view);
        mOneTvUser = (TextView) findViewById(R.id.layout_user_login_one_text_view);
        mOneLayout = findViewById(R.id.layout_user_login_one);

        mOneLayout.setOnClickListener(this);

        // Registration comes before initValue, so a state change between the two calls is still
        // delivered.
        UserManager.getInst().addUserInfoListener(this);
        UserManager.getInst().addLoginListener(this);
        UserManager.getInst().addLoginOutListener(this);

        ActivityDestroyObserver.getInstance().register(getContext(), this);

        initValue();
    }

    public void onGoldChange(double oldGold, double newGold, int goldType) {

    }

    @Override
    public void onIconChange(String newIcon) {
        setIcon(newIcon);
    }

    @Override
    public void onLoginOut() {
        setUnLoginMode();
    }

    @Override
    public void onLogined() {
        setLoginedMode();
    }

    @Override
    public void onLoginedFailed() {
        // A failed login falls back to the logged-out look, the same as a logout.
        setUnLoginMode();
    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onNickNameChange(String newName) {
        setNickName(newName);
    }

    public void setIcon(String url) {
        // Uses the same load arguments as setLoginedMode, so a changed icon is drawn with the same
        // circle options as the first load.
        ImageLoadUtils.loadImage(getContext(), url, mOneIvUser, 1, Color.parseColor("#e7faeb"), ImageLoadUtils.getCircleOptions());
    }

    public void setLoginedMode() {
        mOneTvUser.setText(UserManager.getInst().getNickName());
        ImageLoadUtils.loadImage(getContext(), UserManager.getInst().getUserIcon(), mOneIvUser, 1, Color.parseColor("#e7faeb"), ImageLoadUtils.getCircleOptions());
    }

    public void setNickName(String nickName) {
        mOneTvUser.setText(nickName);
    }

    public void setUnLoginMode() {
        // The logged-out avatar is a local mipmap loaded with the default options, not the circle
        // options used for remote icons.
        ImageLoadUtils.loadImage(getContext(), R.mipmap.home_member_icon, mOneIvUser, ImageLoadUtils.getDefaultOptions());
        mOneTvUser.setText("立即登录");
    }
}
