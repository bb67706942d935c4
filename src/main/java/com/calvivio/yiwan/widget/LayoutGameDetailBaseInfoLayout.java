/*
 * Fills the top block of a game detail page from a BaseGameInfoBean. It shows the icon, name and
 * introduction, either a coupon button or a two-part discount badge, and either a tag row or a
 * single tag text. setBaseInfo picks which parts are visible, and setTags builds the tag row's
 * chips. Both need the views bound in onFinishInflate.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.dialog.CouponDialog;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.TagTextView;

import java.util.ArrayList;

public class LayoutGameDetailBaseInfoLayout extends RelativeLayout {
    private ImageView mIconImage;
    private TextView mNameText;
    private TextView mTvDiscountFirst;
    private TextView mTvDiscountSecond;
    private LinearLayout mRlDiscount;
    private ImageView mCouPonImage;
    private TextView mTvIntroduce;
    private LinearLayout mLinearLayoutTags;
    private View mGameTagView;
    private TagTextView mAppTagText;

    public LayoutGameDetailBaseInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconImage = (ImageView) findViewById(R.id.game_detail_icon);
        mNameText = (TextView) findViewById(R.id.game_detail_name);
        mTvDiscountFirst = (TextView) findViewById(R.id.game_detail_discount_first);
        mTvDiscountSecond = (TextView) findViewById(R.id.game_detail_discount_second);
        mRlDiscount = (LinearLayout) findViewById(R.id.game_detail_discount);
        mCouPonImage = (ImageView) findViewById(R.id.game_detail_coupon);
        mTvIntroduce = (TextView) findViewById(R.id.game_detail_introduce);
        mLinearLayoutTags = (LinearLayout) findViewById(R.id.game_detail_tags);
        mAppTagText = (TagTextView) findViewById(R.id.game_detail_tag_text_view);
        mGameTagView = findViewById(R.id.game_detail_tag_view);
    }

    /**
     * A null baseInfo changes nothing. fragmentType selects coupon versus discount mode, and flag
     * opens the coupon dialog at once, which only has an effect in coupon mode.
     */
    public void setBaseInfo(final BaseGameInfoBean baseInfo, int fragmentType, boolean flag) {
        if (baseInfo != null) {
            GlideImageLoadUtils.displayImage(getContext(), baseInfo.getGameIconUrl(), mIconImage, GlideImageLoadUtils.getIconNormalOptions());
            mNameText.setText(baseInfo.getGameName());
            // fragment type 1 shows the coupon entry instead of the discount
            if (1 == fragmentType) {
                mRlDiscount.setVisibility(View.GONE);
                mCouPonImage.setVisibility(View.VISIBLE);
                mCouPonImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CouponDialog(getContext(), baseInfo.gameId).show();
                        StatisticUtil.countGameDetailClick(getContext(), "领券按钮", "");
                    }
                });
                if (flag) {
                    // performClick runs the listener set just above, so the dialog opens and the
                    // click statistic is counted as if the button were tapped.
                    mCouPonImage.performClick();
                }
            } else {
                mCouPonImage.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(baseInfo.gameDiscount)) {
                    // A discount is shown only when CommonHelper.isNumeric accepts it, split into
                    // its first character plus a dot and its last character: "85" shows as "8."
                    // and "5". A non-numeric or empty discount hides the badge.
                    if (CommonHelper.isNumeric(baseInfo.gameDiscount)) {
                        mRlDiscount.setVisibility(View.VISIBLE);
                        mTvDiscountFirst.setVisibility(View.VISIBLE);
                        mTvDiscountFirst.setText("" + baseInfo.gameDiscount.substring(0, 1) + ".");
                        mTvDiscountSecond.setVisibility(View.VISIBLE);
                        mTvDiscountSecond.setText("" + baseInfo.gameDiscount.substring(baseInfo.gameDiscount.length() - 1));
                    } else {
                        mRlDiscount.setVisibility(View.GONE);
                    }

                } else {
                    mRlDiscount.setVisibility(View.GONE);
                }
            }
            // An empty introduction leaves whatever text the view already had.
            if (!TextUtils.isEmpty(baseInfo.gameIntroduce)) {
                mTvIntroduce.setText(baseInfo.gameIntroduce);
            }
            // The tag row is chosen only when tags is non-empty and there is no tag_info; any
            // tag_info shows the text view instead. With no tags and no tag_info, neither
            // visibility changes. baseInfo.tags is dereferenced, so it must not be null.
            if (baseInfo.tags.size() > 0 && TextUtils.isEmpty(baseInfo.tag_info)) {
                mGameTagView.setVisibility(View.VISIBLE);
                mAppTagText.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(baseInfo.tag_info)) {
                mGameTagView.setVisibility(View.GONE);
                mAppTagText.setVisibility(View.VISIBLE);
                mAppTagText.setText(baseInfo.tag_info);
            }


        }
    }

    /**
     * Null or empty input leaves the current chips and visibility as they are; otherwise the row
     * is rebuilt from scratch.
     */
    public void setTags(ArrayList<String> tags) {
        if (tags != null && tags.size() > 0) {
            mGameTagView.setVisibility(View.VISIBLE);
            mAppTagText.setVisibility(View.GONE);
            mLinearLayoutTags.removeAllViews();
            // At most the first four tags become chips.
            for (int i = 0; i < Math.min(tags.size(), 4); i++) {
                TextView textView = new TextView(getContext());
                textView.setIncludeFontPadding(false);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTextColor(getResources().getColor(R.color.main_text_color));
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.game_tag_background);
                textView.setText(tags.get(i));
                // Horizontal padding of 3dp, converted to pixels for the device density.
                int padding = DisplayUtils.dip2px(getContext(), 3);
                textView.setPadding(padding, 0, padding, 0);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mLinearLayoutTags.addView(textView, lp);
                if (i != 0) {
                    // The cast holds because LinearLayout replaces plain ViewGroup.LayoutParams
                    // with its own type when the child is added; every chip after the first gets a
                    // 5dp left gap.
                    LinearLayout.LayoutParams itemLp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    itemLp.leftMargin = DisplayUtils.dip2px(getContext(), 5);
                }
            }
        }
    }
}
