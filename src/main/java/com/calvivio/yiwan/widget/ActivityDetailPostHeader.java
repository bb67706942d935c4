/*
 * Binds a PostDetailBean to the post-detail header. onFinishInflate looks up the child views once
 * and wires the portrait, name, service-centre and long-press listeners; setData then fills them
 * from a bean. setData shows one of three bodies: a login tip, a reply tip, or the content with
 * its images and linked game. It also shows or hides the video area on its own. The bean is kept
 * in mBean for the click listeners and the reply span to read later, and the portrait and name
 * listeners return early while it is null. backPress, onConfigLayoutChange and onRelease pass
 * lifecycle events on to the embedded video view.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.bean.PostDetailBean;
import com.calvivio.yiwan.dialog.ClipboardManagerDialog;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.SmileUtils;
import com.calvivio.yiwan.view.WarpLinearLayout;
import com.calvivio.yiwan.view.WrapHeightImageView;
import com.calvivio.yiwan.view.cur_textview.SelectableTextHelper;

import java.util.ArrayList;

import org.lanbenex.ijkplayerlib.widget.MyVideoView;

/**
 * 玩乐社区详情帖子详情界面
 *
 */
public class ActivityDetailPostHeader extends LinearLayout
{
    private TextView mTvEssenceIcon;

    private TextView mTvTitle;

    private ImageView mIvUserPortrait;

    private TextView mTvUserName;

    private TextView mKeFuTag;

    private TextView mTvTime;

    private TextView mTvClickCount;

    private TextView mReplyCount;

    private LinearLayout mLayoutContent;

    private TextView mTvContent;

    private WarpLinearLayout mLayoutContentPic;

    private LinearLayout mLayoutContentGame;

    private ImageView mIvGameIcon;

    private TextView mTvGameName;

    private Button mBtnGameInfo;

    private NeedReplyTipLayout mTvReplyTip;

    private NeedLoginTipLayout mTvLoginTip;

    /**
     * Held as a field but never assigned or read by the code here.
     */
    private SelectableTextHelper mSelectableTextHelper;

    private Context mContext;
    /**
     * Last bean given to setData; null until then.
     */
    private PostDetailBean mBean;

    public VideoTitleLayout mVideoTitleLayout;

    /**
     * Container around the video player, hidden as a whole when a post has no video.
     */
    private View mVideoView;

    private MyVideoView mMyVideoView;

    public ActivityDetailPostHeader(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;

    }

    /**
     * Forwards a back press to the player; it is skipped when the video view was not found.
     */
    public void backPress()
    {
        if (null != mMyVideoView)
        {
            mMyVideoView.backPress();
        }
    }

    public void onConfigLayoutChange(){
        mMyVideoView.onConfigLayoutChange();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Every lookup below needs the inflated children, which is why this work happens here and
        // not in the constructor.
        mVideoView = findViewById(R.id.video_root);
        mMyVideoView = findViewById(R.id.video);

        mTvEssenceIcon = (TextView) findViewById(R.id.tvTitleEssence);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mIvUserPortrait = (ImageView) findViewById(R.id.ivPortrait);
        mIvUserPortrait.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mBean == null)
                {
                    return;
                }

                // The user id is turned into a string by concatenation before the space page is
                // opened.
                ActivityUtils.startSpaceActivity(mContext, "" + mBean.mTmid, mBean.mUserIcon, mBean.mShowNickName, mBean.is_kefu);
            }
        });
        mTvUserName = (TextView) findViewById(R.id.tvName);
        mTvUserName.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mBean == null)
                {
                    return;
                }

                ActivityUtils.startSpaceActivity(mContext, "" + mBean.mTmid, mBean.mUserIcon, mBean.mShowNickName, mBean.is_kefu);
            }
        });
        mKeFuTag = (TextView) findViewById(R.id.tvKeFuTag);
        mTvTime = (TextView) findViewById(R.id.tvTime);

        mTvClickCount = (TextView) findViewById(R.id.tv_click_count);
        mReplyCount = (TextView) findViewById(R.id.tv_reply_count);

        mLayoutContent = (LinearLayout) findViewById(R.id.layoutContent);
        mTvContent = (TextView) findViewById(R.id.tvContent);
        // LinkMovementMethod lets taps reach the ClickableSpan and Linkify URL spans set on the
        // content in setData.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        mKeFuView = findViewById(R.id.ve_cente);
        mKeFuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startServiceCenterActivity(getContext());
            }
        });

        mLayoutContentPic = (WarpLinearLayout) findViewById(R.id.layoutContentPic);
        mLayoutContentGame = (LinearLayout) findViewById(R.id.layoutContentGame);
        mIvGameIcon = (ImageView) findViewById(R.id.ivGameIcon);
        mTvGameName = (TextView) findViewById(R.id.tvGameName);
        mBtnGameInfo = (Button) findViewById(R.id.btnGameInfo);
        mTvReplyTip = (NeedReplyTipLayout) findViewById(R.id.tvNeedReplySee);
        mTvLoginTip = (NeedLoginTipLayout) findViewById(R.id.tvNeedLoginSee);

        mTvContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens a dialog with the content's plain text, and any spans are
                // dropped by toString().
                new ClipboardManagerDialog(mContext,mTvContent.getText().toString()).show();
                return false;
            }
        });
        mVideoTitleLayout = findViewById(R.id.video_title);
        // The title layout and the player are given references to each other, so both must be
        // looked up first.
        mVideoTitleLayout.setLandSpace(false);
        mMyVideoView.setVideoTitleLayout(mVideoTitleLayout);
        mVideoTitleLayout.setVideoBottomLayout(mMyVideoView.mVideoBottomLayout);
    }

    public void onRelease()
    {
        if (null != mMyVideoView)
        {
            mMyVideoView.onRelease();
        }
    }

    private View mKeFuView;

    /**
     * Span placed on each "回复" in hidden-content posts. A tap while isFlag is clear sets it and
     * hands mBean to the reply tip's clickEvent. A tap while it is set fires nothing and only
     * schedules clearing it 500 ms later.
     */
    private class TextClick1 extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            Log.e("ccc", "id:" + widget.getId());
            if (!isFlag) {
                isFlag = true;
                mTvReplyTip.clickEvent(mBean);
            } else {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFlag = false;
                    }
                }, 500);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Only underlining is set here; the red colour comes from a separate
            // ForegroundColorSpan.
            ds.setUnderlineText(true);
        }
    }

    /**
     * Gate shared by every TextClick1 span; it is cleared only by the delayed runnable.
     */
    private boolean isFlag = false;

    public void setData(final PostDetailBean bean, final int type)
    {
        if (null == bean)
        {
            return;
        }

        // The service-centre entry is shown only when the bean has at least one service contact.
        // mKeFuList must not be null.
        mKeFuView.setVisibility(bean.mKeFuList.size() > 0 ? View.VISIBLE : View.GONE);

        mBean = bean;
        mKeFuTag.setVisibility(bean.is_kefu ? View.VISIBLE : View.GONE);
        mTvEssenceIcon.setVisibility(bean.mIsEssence ? View.VISIBLE : View.GONE);
        mTvTitle.setText(bean.mTitle);

        GlideImageLoadUtils.displayCircleImage(mContext, bean.mUserIcon, mIvUserPortrait, 1.0f, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());

        mTvUserName.setText(bean.mShowNickName);

        mTvTime.setText(bean.mTimeBefore);

        mTvClickCount.setText(String.valueOf(bean.mClickCount));
        mReplyCount.setText(String.valueOf(bean.mReplyCount));

        // Login is checked first, so a post that needs both login and a reply shows only the login
        // tip to a logged-out user.
        if (bean.mIsNeedLogin && !UserManager.getInst().isLogined())
        {
            mLayoutContent.setVisibility(GONE);
            mTvReplyTip.setVisibility(GONE);
            mTvLoginTip.setVisibility(VISIBLE);
        }
        else if (bean.mIsNeedReply && bean.hideContentList.size() == 0)
        {
            mLayoutContent.setVisibility(GONE);
            mTvReplyTip.setVisibility(VISIBLE);
            mTvReplyTip.setData(bean);
            mTvLoginTip.setVisibility(GONE);
        }
        else
        {
            mLayoutContent.setVisibility(VISIBLE);
            mTvReplyTip.setVisibility(GONE);
            mTvLoginTip.setVisibility(GONE);

            // Each hidden fragment is swapped for a tip line. Every "回复" in the resulting text,
            // including any the author wrote, is then coloured and made clickable. For example,
            // "A[x]B" with hidden "[x]" becomes "A\n*** 如果您要查看本帖隐藏内容请回复 ***\nB".
            if (bean.mIsNeedReply && bean.hideContentList.size() > 0) {
                String content = bean.mContent;
                for (int l = 0; l < bean.hideContentList.size(); l++) {
                    content = content.replace(bean.hideContentList.get(l), "\n*** 如果您要查看本帖隐藏内容请回复 ***\n");
                }
                Spannable spannableString = SmileUtils.getSmiledText(mContext, content);
                Linkify.addLinks(spannableString, Linkify.WEB_URLS);
                mTvContent.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
                // Offsets found in the plain content string are applied directly to the spannable,
                // so they rely on getSmiledText keeping the text the same length.
                int start = content.indexOf("回复");
                while (start != -1) {
                    int end = start + 2;
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_theme)),
                            start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextClick1(),
                            start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The search resumes at end, so each two-character match is spanned once.
                    start = content.indexOf("回复", end);
                }
                mTvContent.setText(spannableString);
                // Bottom padding of 15dp.
                mTvContent.setPadding(0, 0, 0, DisplayUtils.dip2px(mContext, 15));
            } else if (bean.mZoneId == 4 || type == 1) {
                //匹配html
                mTvContent.setText(Html.fromHtml(bean.mContent));
                mTvContent.setClickable(true);
                mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                Spannable spannableString = SmileUtils.getSmiledText(mContext, bean.mContent);
                Linkify.addLinks(spannableString, Linkify.WEB_URLS);
                mTvContent.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
                //初始化textview
                mTvContent.setText("");
                mTvContent.append(spannableString);
            }
            // The line limit is set to the raw content's character count.
            mTvContent.setMaxLines(bean.mContent.length());

            if (null != bean.mImageUrlList && bean.mImageUrlList.size() > 0)
            {
                mLayoutContentPic.setVisibility(VISIBLE);

                // getWidth() is 0 until the layout has been measured; until then the screen less
                // the 12dp side paddings stands in. Up to three images share a row, with 20px
                // between them. For a width of 1000: three or more images give
                // (1000 - 40) / 3 = 320 square; two give 490 x 392; one gives 1000 x 480.
                int w = mLayoutContentPic.getWidth();
                if (w == 0) w = DisplayUtils.screenWidth(mContext) - DisplayUtils.dip2px(mContext, 24);
                w = (w - (10 * 2 * (Math.min(bean.mImageUrlList.size(), 3) - 1))) / Math.min(bean.mImageUrlList.size(), 3);
                int h = w;
                if (bean.mImageUrlList.size() == 1) {
                    h = (int) (w * 0.48);
                } else if (bean.mImageUrlList.size() == 2) {
                    h = (int) (w * 0.80);
                }

                // These 20px gaps match the 20px per gap subtracted in the width calculation
                // above.
                mLayoutContentPic.setHorizontal_Space(20);
                mLayoutContentPic.setVertical_Space(20);
                // Views from an earlier setData are removed, so images are not added twice.
                mLayoutContentPic.removeAllViews();

                for (final String s : bean.mImageUrlList)
                {
                    ImageView iv = new WrapHeightImageView(mContext);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setLayoutParams(new LayoutParams(w, h));
                    GlideImageLoadUtils.displayImage(mContext, s, iv, GlideImageLoadUtils.getIconNormalOptions());
                    iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The browser gets the whole list plus the tapped URL, so it can start
                            // at that image.
                            ActivityUtils.startBigImageBrowseActivity(mContext, bean.mImageUrlList, s, true);
                        }
                    });
                    mLayoutContentPic.addView(iv);
                }
            }
            else
            {
                mLayoutContentPic.setVisibility(GONE);
            }

            // The game card is shown only for a positive game id.
            if (null != bean.mGameInfo && bean.mGameInfo.mGameId > 0)
            {
                mLayoutContentGame.setVisibility(VISIBLE);
                GlideImageLoadUtils.displayImage(mContext, bean.mGameInfo.mGameIcon, mIvGameIcon, GlideImageLoadUtils.getIconNormalOptions());
                mTvGameName.setText(bean.mGameInfo.mGameName);
                mBtnGameInfo.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ActivityUtils.startNormalGameDetailActivity(mContext, null, String.valueOf(bean.mGameInfo.mGameId));
                    }
                });
            }
            else
            {
                mLayoutContentGame.setVisibility(GONE);
            }
        }

        // The video branch runs for every body type, including the tip cases. getContext() is cast
        // to BaseLoadingActivity, so this view must sit directly in such an activity.
        if (TextUtils.isEmpty(bean.video))
        {
            mVideoView.setVisibility(GONE);
            ((BaseLoadingActivity)getContext()).setActionBarLayoutVisibility(VISIBLE);
        }
        else
        {
            mVideoView.setVisibility(VISIBLE);
            mMyVideoView.setData(bean);
            ((BaseLoadingActivity)getContext()).setActionBarLayoutVisibility(GONE);
            mVideoTitleLayout.setPostDetailBean(bean);
        }
        // The post id is passed to the title layout whether or not there is a video.
        mVideoTitleLayout.setPostId(bean.mPostId);
    }
}
