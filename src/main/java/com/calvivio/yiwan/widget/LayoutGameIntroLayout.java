/*
 * Game detail section with an introduction that can be expanded or collapsed, an optional pitfall
 * text and a banner ad. setContentText fills both texts. It then posts a check that runs after
 * layout: an intro longer than three lines is collapsed, and the toggle button and the text itself
 * get expand listeners; a shorter intro hides the toggle. mIsExpanded is shared by collapse() and
 * the toggle listener to decide which way the next tap goes. Every call also requests a banner ad
 * sized from the screen width.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.ADByteDanceUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

/**
 * 介绍 避坑
 */
public class LayoutGameIntroLayout extends LinearLayout {
    private TextView mIntroText;
    private TextView mAvoidText;
    /**
     * True while the full intro is shown. The expand paths set it and collapse() clears it.
     */
    private boolean mIsExpanded;
    private TextView mMoreImage;
    private LinearLayout mRatioRelativeLayout;
    public LayoutGameIntroLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIntroText = (TextView) findViewById(R.id.item_fragment_game_detail_intro_text);
        mMoreImage = (TextView) findViewById(R.id.item_fragment_game_detail_intro_more);
        mAvoidText = (TextView) findViewById(R.id.item_fragment_game_detail_avoid_text);
        mRatioRelativeLayout=(LinearLayout)findViewById(R.id.ll_item_detail_balan);
    }

    public void setContentText(String intro, String pitfall,int pid) {
        if (TextUtils.isEmpty(pitfall)) {
            mAvoidText.setVisibility(GONE);
        } else {
            mAvoidText.setVisibility(VISIBLE);
            mAvoidText.setText(pitfall);
        }
        // For pid 24 the pitfall view is shown even when pitfall is empty, so it shows whatever
        // text it last held.
        if (pid==24){
            mAvoidText.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(intro)) {
            // The limit is raised before the text is set, so the posted getLineCount sees the full
            // line count and not a count capped at three by an earlier collapse.
            mIntroText.setMaxLines(100);
            mIntroText.setText(intro);
            // Deferred until the TextView has laid out the new text; before that, getLineCount
            // does not reflect it.
            mIntroText.post(new Runnable() {
                @Override
                public void run() {
                    if (mIntroText.getLineCount() > 3) {
                        collapse();
                        // The button toggles in both directions according to mIsExpanded, and each
                        // direction is counted under its own statistics label.
                        mMoreImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mIsExpanded) {
                                    collapse();
                                    StatisticUtil.countGameDetailClick(getContext(),"收起按钮","");
                                } else {
                                    mIntroText.setMaxLines(100);
                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_game_head_up);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    mMoreImage.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                    mMoreImage.setText("收起");
                                    mIsExpanded = true;
                                    StatisticUtil.countGameDetailClick(getContext(),"展开按钮","");
                                }
                            }
                        });
                        // Tapping the text only expands it and never collapses it. It repeats the
                        // button's expand steps, so a change to one path needs the same change in
                        // the other.
                        mIntroText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIntroText.setMaxLines(100);
                                Drawable drawable = getResources().getDrawable(R.mipmap.icon_game_head_up);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mMoreImage.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                mMoreImage.setText("收起");
                                mIsExpanded = true;
                                StatisticUtil.countGameDetailClick(getContext(),"展开按钮","");
                            }
                        });


                    }else {
                        // An intro of three lines or fewer needs no toggle.
                        mMoreImage.setVisibility(GONE);
                    }
                }
            });

            mIntroText.setVisibility(VISIBLE);
            // The toggle is shown right away. The posted check runs later and hides it again when
            // the intro fits in three lines.
            mMoreImage.setVisibility(VISIBLE);

        } else {
            mIntroText.setVisibility(GONE);
            mMoreImage.setVisibility(GONE);
        }

        // Holds the screen width in pixels. For example, a width of 1080 gives an ad height of
        // 1080*150/600 = 270 px, and both values are converted to dip, so the banner is 4:1.
        int density = DisplayUtils.screenWidth(getContext());
        ADByteDanceUtils adByteDanceUtils = new ADByteDanceUtils();
        adByteDanceUtils.showBannerAd((Activity) getContext(), mRatioRelativeLayout, "945232088", DisplayUtils.px2dip(getContext(), density), DisplayUtils.px2dip(getContext(), density*150/600f));

    }

    /** Three lines of intro, with the more button offering 展开. */
    private void collapse() {
        // Used both on the first layout of a long intro and by the toggle button when the intro is
        // expanded.
        mIntroText.setMaxLines(3);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_game_head_status);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mMoreImage.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mMoreImage.setText("展开");
        mIsExpanded = false;
    }



}
