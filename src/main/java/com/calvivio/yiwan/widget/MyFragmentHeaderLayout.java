/*
 * Header for the personal page that switches between a logged-out look (login prompt, login
 * button, default avatar) and a logged-in look (nickname, remote circular avatar). Taps on the
 * avatar, the prompt, the login button and the header itself are routed by UserManager's login
 * state to either the login screen or the personal info screen. Most of these taps are also
 * counted through StatisticUtil. The layout registers with ExitActivityObserver, and its
 * onActivityDestory hook clears listeners and view references, so the mode setters must not be
 * called after that.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

public class MyFragmentHeaderLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction
{
    private TextView mNoticeText, mLoginButton, mNameText;
    private ImageView mCircleShaderImageView;

    public MyFragmentHeaderLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initView();
    }

    private void initView()
    {
        mCircleShaderImageView = findViewById(R.id.icon);
        // Avatar taps go to personal info when logged in and to login otherwise, with no statistic
        // call.
        mCircleShaderImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (UserManager.getInst().isLogined())
                {
                    ActivityUtils.startToPersonalInfoActivity(getContext());
                }
                else
                {
                    ActivityUtils.startLoginActivity(getContext());
                }
            }
        });
        mLoginButton = findViewById(R.id.login_txt);
        // initUnloginView later binds the same view again and overwrites this listener with one
        // that forwards to the notice text.
        mLoginButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityUtils.startLoginActivity(getContext());
                StatisticUtil.countMyFragment(getContext(), "立即登录");
            }
        });

        initUnloginView();
        initLoginedView();

        // Taps elsewhere on the header record "个人信息" (personal info) when logged in, or "立即登录"
        // (log in now) otherwise, alongside opening the matching screen.
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (UserManager.getInst().isLogined())
                {
                    ActivityUtils.startToPersonalInfoActivity(getContext());
                    StatisticUtil.countMyFragment(getContext(), "个人信息");
                }
                else
                {
                    ActivityUtils.startLoginActivity(getContext());
                    StatisticUtil.countMyFragment(getContext(), "立即登录");
                }
            }
        });
    }

    private void initUnloginView()
    {
        mNoticeText = findViewById(R.id.noticeId);
        mLoginButton = findViewById(R.id.login_txt);

        mNoticeText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityUtils.startLoginActivity(getContext());
                StatisticUtil.countMyFragment(getContext(), "立即登录");
            }
        });
        mLoginButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Delegates to the notice text, so both entry points open login and log the same
                // "立即登录" statistic from one place.
                mNoticeText.performClick();
            }
        });
    }

    private void initLoginedView()
    {
        mNameText = findViewById(R.id.nameId);
    }

    /**
     * Swaps to the logged-out look and loads the bundled default avatar with the circular user
     * image options instead of a remote image.
     */
    public void setUnLoginMode()
    {
        mNameText.setVisibility(GONE);
        mNoticeText.setVisibility(VISIBLE);
        mLoginButton.setVisibility(VISIBLE);

        GlideImageLoadUtils.loadLocalImage(getContext(), R.drawable.my_def_icon, mCircleShaderImageView, GlideImageLoadUtils.getCircleUserOptions());
    }

    public void setLoginning()
    {

    }

    public void setLoginedMode(String nickName, String iconStr)
    {
        mNoticeText.setVisibility(GONE);
        mLoginButton.setVisibility(GONE);
        mNameText.setVisibility(VISIBLE);
        mNameText.setText(nickName);

        setIcon(iconStr);
    }

    public void setNickName(String nick)
    {
        mNameText.setText(nick);
    }

    public void setIcon(String icon)
    {
        // Loads the remote avatar as a circle with a 1.0f border in colour #f9be09, falling back
        // to the default user head image.
        GlideImageLoadUtils.displayCircleImage(getContext(), icon, mCircleShaderImageView, 1.0f, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
    }

    @Override
    public void onActivityDestory()
    {
        // The null checks let this hook run again after the fields have been cleared.
        if (mCircleShaderImageView != null)
        {
            mCircleShaderImageView.setOnClickListener(null);
            mCircleShaderImageView.setImageBitmap(null);
            mCircleShaderImageView = null;
        }
        if (mLoginButton != null)
        {
            mLoginButton.setOnClickListener(null);
            mLoginButton = null;
        }
        mNameText = null;
    }

    public interface OnSignListener
    {
        void onSign();
    }
}
