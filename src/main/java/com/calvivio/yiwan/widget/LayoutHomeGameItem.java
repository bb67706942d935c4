/*
 * Binds one game row: the icon, the name or a discount variant, the introduction, up to four tag
 * chips, size and download info, a download button and an optional fixed ad image.
 * showChanShanJiaAd can also fill or clear a separate ByteDance banner slot. The setData overloads
 * chain together: the six-argument one stores mType and calls the five-argument one, which stores
 * mAdBean and calls the three-argument one with ad_tag as the type. After each bind, a one-shot
 * pre-draw listener hides the info text when the tags and info do not fit on the second line.
 * Click listeners open the game detail page, or route the ad image by its module.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.AdBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.utils.ADByteDanceUtils;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.DownloadProgressButton2;
import com.calvivio.yiwan.view.FollowTagView;
import com.calvivio.yiwan.view.TagTextView;
import com.calvivio.yiwan.view.WrapCircleImageView;

import java.util.ArrayList;

public class LayoutHomeGameItem extends LinearLayout {
    public LinearLayout mItemLayout;
    public ImageView mIcon;
    private TextView mFollowName;
    private TextView mGameName;
    private TextView mInfor;
    private TextView mIntroduce;
    private DownloadProgressButton2 mDown;
    private View mLine;
    private TagTextView mTagTextView;

    private TextView mChangeText;
    private TextView mHasGiftText;
    private TextView mNewText;

    // 游币
    private TextView mYB;
    private TextView mRebate;
    private LinearLayout mImageLayout;
    private TextView mDiscount;

    private WrapCircleImageView mRatioColorFilterImageView;
    /**
     * Holds the last value passed to the three-argument setData and is handed to the download
     * button.
     */
    private String mFrom;
    private FollowTagView mFollowTagView;
    private LinearLayout mLinearLayoutTags;
    private LinearLayout mLinearLayoutSecondLine;

    private LinearLayout mChanShanJiaAdLayout;

    /**
     * Starts at -1 and is set only by the six-argument setData, so binds through the other
     * overloads keep the previous value. It is read at click time to pick the ad statistic label.
     */
    private int mType = -1;

    public LayoutHomeGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mItemLayout = (LinearLayout) findViewById(R.id.item_layout);
        mIcon = (ImageView) findViewById(R.id.icon_img);
        mFollowName = (TextView) findViewById(R.id.follow_name_tv);
        mGameName = (TextView) findViewById(R.id.name_tv);
        mInfor = (TextView) findViewById(R.id.down_num_tv);
        mDown = (DownloadProgressButton2) findViewById(R.id.down_bt);
        mIntroduce = (TextView) findViewById(R.id.second_info_tv);
        mLine = findViewById(R.id.app_separat);
        mTopLine = findViewById(R.id.top_line_view);
        mTagTextView = (TagTextView) findViewById(R.id.tag_layout);
        mImageLayout = (LinearLayout) findViewById(R.id.layout_image);
        mRatioColorFilterImageView = (WrapCircleImageView) findViewById(R.id.icon);
        mDiscount = (TextView) findViewById(R.id.discount);

        // The button colours are set once at inflation, not on every bind.
        mDown.setBgColor(getResources().getColor(R.color.red_normal));
        mDown.setGradientProgressColorByDefault();
        mDown.setOpenTextColor(getResources().getColor(R.color.text_title_color_white));
        mDown.setIdleTextColor(getResources().getColor(R.color.text_title_color_white));

        mLinearLayoutSecondLine = (LinearLayout) findViewById(R.id.layout_second_line);
        mLinearLayoutTags = (LinearLayout) findViewById(R.id.layout_tags);

        mFollowTagView = (FollowTagView) findViewById(R.id.follow_tag_text);

        mChanShanJiaAdLayout = (LinearLayout) findViewById(R.id.chanshanjia_ad_layout);
    }

    /**
     * baseGameInfoBean must be non-null, since its fields are read directly. mType is assigned
     * first so that the ad click listener installed during the delegated bind sees the new type.
     */
    public void setData(AdBean bean, int index, int ad_tag, BaseGameInfoBean baseGameInfoBean, int type, String from) {
        mType = type;
        setData(bean, index, ad_tag, baseGameInfoBean, from);

        if (!TextUtils.isEmpty(baseGameInfoBean.tag_info)) {
            mTagTextView.setText(baseGameInfoBean.tag_info);
        }
        mTagTextView.setVisibility(TextUtils.isEmpty(baseGameInfoBean.tag_info) ? View.GONE : View.VISIBLE);
    }

    public void showChanShanJiaAd(boolean isVisibility) {
        if (isVisibility) {
            // Existing children are removed before a new banner is requested, so repeated calls do
            // not stack banners.
            mChanShanJiaAdLayout.removeAllViews();
            mChanShanJiaAdLayout.setVisibility(VISIBLE);

            // Worked example: a 1080px screen at density 3 loses 30dp (90px), giving 990px. The
            // height is 990*150/600 = 247.5, truncated to 247, which keeps a 4:1 ratio.
            int adWidth = DisplayUtils.screenWidth(getContext()) - DisplayUtils.dip2px(getContext(), 30f);
            int adHeight = (int) (adWidth * 150 / 600f);

            ADByteDanceUtils adByteDanceUtils = new ADByteDanceUtils();
            // The view's context must be an Activity, or this cast throws ClassCastException. The
            // sizes are converted back from px to dp for the banner call.
            adByteDanceUtils.showBannerAd((Activity) getContext(), mChanShanJiaAdLayout, "YOUR_BANNER_AD_SLOT_ID", DisplayUtils.px2dip(getContext(), adWidth), DisplayUtils.px2dip(getContext(), adHeight));

        } else {
            // Clearing and hiding lets a reused row drop a banner shown by an earlier call.
            mChanShanJiaAdLayout.removeAllViews();
            mChanShanJiaAdLayout.setVisibility(GONE);
        }
    }

    private AdBean mAdBean = null;
    private TTNativeExpressAd mTTAd;
    public View mTopLine;

    /**
     * @param baseGameInfoBean
     * @param type             4 时显示广告图
     */
    public void setData(final BaseGameInfoBean baseGameInfoBean, int type, String mFrom) {
        this.mFrom = mFrom;
        mLine.setVisibility(View.GONE);
        // 当广告为空的时候隐藏
        if (mAdBean != null && type == 4) {
            // The ad image needs both a stored mAdBean and type 4. Every other case hides the
            // image layout, so a row bound again does not keep an old ad image visible.
            mImageLayout.setVisibility(View.VISIBLE);
            GlideImageLoadUtils.displayImage(getContext(), mAdBean.pic, mRatioColorFilterImageView, GlideImageLoadUtils.getIconNormalOptions());
        } else {
            mImageLayout.setVisibility(View.GONE);
        }
        // With a discount, the name goes into mFollowName and mFollowTagView and mGameName is
        // hidden. Without one, the plain name view is shown and the discount views are hidden.
        if (!TextUtils.isEmpty(baseGameInfoBean.gameDiscount)) {
            mFollowTagView.setVisibility(View.VISIBLE);
            mDiscount.setVisibility(View.VISIBLE);
            mGameName.setVisibility(View.GONE);
            mFollowName.setText(baseGameInfoBean.gameName);
            if (CommonHelper.isNumeric(baseGameInfoBean.gameDiscount)) {
                // A value that CommonHelper.isNumeric accepts gets the " 折" suffix, so "5.5"
                // becomes "5.5 折". Other text is shown unchanged.
                mDiscount.setText(baseGameInfoBean.gameDiscount + " 折");
            } else {
                mDiscount.setText(baseGameInfoBean.gameDiscount);
            }
            mFollowTagView.setText(baseGameInfoBean.gameName);
        } else {
            mGameName.setVisibility(View.VISIBLE);
            mDiscount.setVisibility(View.GONE);
            mFollowTagView.setVisibility(View.GONE);
            mGameName.setText(baseGameInfoBean.gameName);
        }

        if (!TextUtils.isEmpty(baseGameInfoBean.gameIntroduce)) {
            mIntroduce.setVisibility(View.VISIBLE);
            mIntroduce.setText(baseGameInfoBean.gameIntroduce);
        } else {
            mIntroduce.setVisibility(View.GONE);
        }

        // 添加标签
        ArrayList<String> tags = baseGameInfoBean.tags;
        if (mLinearLayoutTags != null) {
            // Chips from the previous bind are removed first, so binding again never adds to old
            // tags. The null checks allow a layout without layout_tags.
            mLinearLayoutTags.removeAllViews();
        }
        if (mLinearLayoutTags != null && tags != null && tags.size() > 0) {
            // At most four chips are added; with six tags, only the first four appear.
            for (int i = 0; i < Math.min(tags.size(), 4); i++) {
                TextView view = new TextView(getContext());
                view.setIncludeFontPadding(false);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                view.setTextColor(getResources().getColor(R.color.text_color_secondary));
                view.setGravity(Gravity.CENTER);
                view.setBackgroundResource(R.drawable.bg_tag_rect_round_normal);
                view.setText(tags.get(i));
                view.setSingleLine();
                int tp = DisplayUtils.dip2px(getContext(), 3f);
                view.setPadding(tp, 0, tp, 0);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mLinearLayoutTags.addView(view, lp);

                if (i != 0) {
                    // This cast works because LinearLayout converts the plain
                    // ViewGroup.LayoutParams passed to addView into its own type. Every chip
                    // except the first gets a 3dp gap on its left.
                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp1.leftMargin = DisplayUtils.dip2px(getContext(), 3f);
                }

                Paint paint = new Paint();
                paint.setTextSize(view.getTextSize());
                paint.measureText(tags.get(i));
            }
        }
        GlideImageLoadUtils.displayImage(getContext(), baseGameInfoBean.gameIconUrl, mIcon, GlideImageLoadUtils.getGameIconOptions());
        // With at least one tag, the info text shows only the size, with a 5dp left margin. With
        // no tags it shows the size, two spaces, gameDownloadNum and the download suffix, with no
        // margin.
        if (tags != null && tags.size() >= 1) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInfor.getLayoutParams();
            lp.setMargins(DisplayUtils.dip2px(getContext(), 5f), 0, 0, 0);
            mInfor.setLayoutParams(lp);
            mInfor.setText(CommonHelper.formatSize(baseGameInfoBean.gameSize));
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInfor.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            mInfor.setLayoutParams(lp);
            mInfor.setText(CommonHelper.formatSize(baseGameInfoBean.gameSize) + "  " + baseGameInfoBean.gameDownloadNum + "下载");
        }
        // Registered on every bind so the fit check runs at the next draw, using the measured
        // width after this bind's text changes.
        mLinearLayoutSecondLine.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
        mDown.setDownloadInfo(baseGameInfoBean, mFrom);
        // 广告事件
        mImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String position;
                // Only TYPE_VIP gets the first label; every other mType, including the default -1,
                // gets the second.
                if (mType == ProtocolGameList.TYPE_VIP) {
                    position = "固定广告图1";
                } else {
                    position = "固定广告图2";
                }
                // Module 2 opens an activity page, 4 opens a subject page and 1 opens game detail
                // with the ad picture. Any other module does nothing. The bean is read when
                // clicked, so the one stored by the latest bind is used.
                if (mAdBean.module == 2) {
                    ActivityUtils.startToActivityDetailsActivity(getContext(), mAdBean.associatedId + "", mAdBean.cat_id, mAdBean.content);
                    StatisticUtil.countAdShow(getContext(), position, "活动" + mAdBean.mTitleName);
                } else if (mAdBean.module == 4) {
                    ActivityUtils.startSubjectContentActivity(getContext(), mAdBean.mTitleName, mAdBean.associatedId + "");
                    StatisticUtil.countAdShow(getContext(), position, "专题" + mAdBean.mTitleName);
                } else if (mAdBean.module == 1) {
                    ActivityUtils.startNormalGameDetailActivity(getContext(), mAdBean.mBaseGameInfo, mAdBean.mBaseGameInfo.gameId, mAdBean.pic);
                    StatisticUtil.countAdShow(getContext(), position, "游戏" + mAdBean.mTitleName);
                }
            }
        });

        mItemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this bind's bean, so each click opens the game shown at bind time.
                ActivityUtils.startNormalGameDetailActivity(getContext(), baseGameInfoBean, baseGameInfoBean.gameId);
            }
        });

        if (!TextUtils.isEmpty(baseGameInfoBean.tag_info)) {
            mTagTextView.setText(baseGameInfoBean.tag_info);
        }
        mTagTextView.setVisibility(TextUtils.isEmpty(baseGameInfoBean.tag_info) ? View.GONE : View.VISIBLE);
    }

    public void setData(AdBean bean, int index, int ad_tag, BaseGameInfoBean baseGameInfoBean, String mFrom) {
        // mAdBean is stored before delegating so that the three-argument setData sees it, and
        // ad_tag becomes the type that decides whether the ad image shows.
        mAdBean = bean;
        setData(baseGameInfoBean, ad_tag, mFrom);
    }

    // 标签和大小信息放不下时隐藏大小信息
    ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            // The listener removes itself first, so the check runs once for each registration.
            mLinearLayoutSecondLine.getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);
            int mSecondLineWidth = mLinearLayoutSecondLine.getMeasuredWidth();
            // measure(0, 0) uses UNSPECIFIED specs, which give the natural, unconstrained widths
            // of the tags and the info text.
            mLinearLayoutTags.measure(0, 0);
            mInfor.measure(0, 0);

            // Example at density 3: line width 300px, tags 200px, info 90px and a 5dp (15px) gap
            // give 305 >= 300, so the info text is hidden.
            if (mLinearLayoutTags.getMeasuredWidth() + mInfor.getMeasuredWidth() + DisplayUtils.dip2px(getContext(), 5f) >= mSecondLineWidth) {
                mInfor.setVisibility(View.GONE);
            } else {
                // Made visible again when it fits, since an earlier bind may have hidden it.
                mInfor.setVisibility(View.VISIBLE);
            }
            // Returning true lets the current frame draw.
            return true;
        }
    };

}
