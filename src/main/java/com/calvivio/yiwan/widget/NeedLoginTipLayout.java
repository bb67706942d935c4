/*
 * Shows guests a hidden-content notice whose trailing "登录" (log in) word is coloured, underlined
 * and clickable, opening the login screen for users who are not logged in. onFinishInflate binds
 * the text view and defaults to the post wording, and setType switches wording by rebuilding the
 * spanned text.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.ActivityUtils;

public class NeedLoginTipLayout extends LinearLayout
{
    public static final int TYPE_POST = 1;
    public static final int TYPE_REPLY = 2;

    private TextView mTvTipContent;

    public NeedLoginTipLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mTvTipContent = findViewById(R.id.tv_tip_content);
        mTvTipContent.setFocusable(false);
        setType(TYPE_POST);
    }

    public void setType(int type)
    {
        String content;
        // Only TYPE_POST selects the post wording; TYPE_REPLY and any other value get the reply
        // wording.
        if (type == TYPE_POST)
        {
            content = "本帖内容已隐藏，游客不可见，请 登录";
        }
        else
        {
            content = "该评论已隐藏，游客不可见，请 登录";
        }
        SpannableString spanString = new SpannableString(content);
        // Both spans run from the first "登录" to the end of the text. In the post text that is
        // index 16 to length 18, covering just the last two characters.
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_FB5454)), content.indexOf("登录"), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it
        // TextClick.onClick never fires.
        mTvTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        spanString.setSpan(new TextClick(), content.indexOf("登录"), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTipContent.setText(spanString);
    }

    private class TextClick extends ClickableSpan
    {
        @Override
        public void onClick(View widget)
        {
            if (!UserManager.getInst().isLogined())
            {
                //跳转至登录页面
                ActivityUtils.startLoginActivity(getContext());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // The base updateDrawState is not called, so the default link colour is not applied,
            // and the ForegroundColorSpan colour shows with an underline.
            ds.setUnderlineText(true);
        }
    }
}
