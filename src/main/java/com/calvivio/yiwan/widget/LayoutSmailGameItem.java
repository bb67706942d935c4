/*
 * Shows one mini-game card: an icon, a name and a player count from a SmalGameItemBean, on a
 * rounded background coloured by list position. Tapping the card opens the game through Leto by
 * its appid. setDate fills the card and installs the click handler, while setMakeMoneyMode changes
 * the text layout and colours and turns on analytics logging. The click reads makeMoneyMode at tap
 * time, so the mode can be set before or after setDate. Each method sets its own background,
 * though, so whichever is called later decides the colour.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ledong.lib.leto.Leto;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.SmalGameItemBean;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.WrapCircleImageView;

public class LayoutSmailGameItem extends LinearLayout {
    private WrapCircleImageView mWrapCircleImageView;
    private TextView mNameText;
    private TextView mPeopleText;

    public LayoutSmailGameItem(Context context) {
        super(context);
    }

    public LayoutSmailGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are looked up once after inflation; both setters use them, so they must run
        // after this.
        mWrapCircleImageView = findViewById(R.id.iv_small_game_icon);
        mNameText = findViewById(R.id.tv_small_game_name);
        mPeopleText = findViewById(R.id.tv_small_game_people);
    }

    public void setDate(SmalGameItemBean smalGameItemBean, int position) {
        GlideImageLoadUtils.displayImage(getContext(), smalGameItemBean.icon, mWrapCircleImageView, GlideImageLoadUtils.getGameIconOptions());
        mNameText.setText(smalGameItemBean.name);
        // Play count is shown as given plus a fixed suffix, e.g. play_num 12 shows "12万人在玩".
        mPeopleText.setText(smalGameItemBean.play_num + "万人在玩");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DisplayUtils.dip2px(getContext(), 5));
        // Only positions 0 to 2 get a fill colour; any other position leaves the drawable rounded
        // but with no colour set.
        if (position == 0) {
            gradientDrawable.setColor(Color.parseColor("#EE640D"));
        } else if (position == 1) {
            gradientDrawable.setColor(Color.parseColor("#4682A4"));
        } else if (position == 2) {
            gradientDrawable.setColor(Color.parseColor("#1191F2"));
        }
        setBackground(gradientDrawable);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a card put in make-money mode by setMakeMoneyMode logs this event; any
                // position, including 0, counts.
                if (makeMoneyMode>=0) {
                    StatisticUtil.generationAnalyse(getContext(), "MakeMoneyPage", "云小游戏-游戏");
                }
                // The game opens whether or not the tap was logged.
                Leto.getInstance().jumpMiniGameWithAppId(getContext(), smalGameItemBean.appid);
            }
        });
    }

    /**
     * -1 means the card is not in make-money mode; setMakeMoneyMode stores the given position
     * here, so any value of 0 or more turns logging on.
     */
    private int makeMoneyMode = -1;

    /**
     * Switches the card to the make-money layout: left-aligned, smaller text and a different
     * three-colour palette, with the same 0 to 2 position rule as setDate.
     */
    public void setMakeMoneyMode(int position) {
        this.makeMoneyMode = position;
        mNameText.setGravity(Gravity.LEFT);
        mNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mPeopleText.setGravity(Gravity.LEFT);
        mPeopleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        // Adds 5dp of padding on the left and bottom of the player count only.
        mPeopleText.setPadding(DisplayUtils.dip2px(getContext(), 5), 0, 0, DisplayUtils.dip2px(getContext(), 5));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DisplayUtils.dip2px(getContext(), 5));
        if (position == 0) {
            gradientDrawable.setColor(Color.parseColor("#524C4E"));
        } else if (position == 1) {
            gradientDrawable.setColor(Color.parseColor("#4E90FF"));
        } else if (position == 2) {
            gradientDrawable.setColor(Color.parseColor("#072655"));
        }
        setBackground(gradientDrawable);
    }
}
