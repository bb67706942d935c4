/*
 * startWithList builds one single-line TextView per string and colours the braced parts through
 * highlight. When there is more than one line, it sets slide animations and starts the flipper's
 * own timer.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivio.yiwan.R;

import java.util.List;

/**
 * 上下滚动的公告条：每条一行，每 3 秒向上翻到下一条。文字里用花括号括起来的部分
 * 去掉括号后用主题色显示，例如 "{张三} 申请了 {《某游戏》} 50元返利！"。
 */
public class ViewFlipperText extends ViewFlipper {

    /**
     * Milliseconds each line stays before the next one slides in.
     */
    private static final int FLIP_INTERVAL = 3000;
    /**
     * Milliseconds each slide animation takes.
     */
    private static final int ANIMATION_DURATION = 500;

    public ViewFlipperText(Context context) {
        super(context);
    }

    public ViewFlipperText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the lines shown. More than one line starts flipping; a single line just stays.
     */
    public void startWithList(List<String> list) {
        // Stopping and clearing first makes each call replace the previous lines; a null or empty
        // list leaves the bar empty and still.
        stopFlipping();
        removeAllViews();
        if (list == null || list.isEmpty()) {
            return;
        }
        // Resolved once and used for every line.
        int highlightColor = getResources().getColor(R.color.main_color);
        for (String line : list) {
            TextView textView = new TextView(getContext());
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(0xFF666666);
            textView.setText(highlight(line, highlightColor));
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With exactly one line, no animations or timer are set.
        if (list.size() > 1) {
            // Fractions of the flipper's own height: the new line rises from one height below, and
            // the old one leaves one height upward.
            setInAnimation(slide(1f, 0f));
            setOutAnimation(slide(0f, -1f));
            setFlipInterval(FLIP_INTERVAL);
            startFlipping();
        }
    }

    /**
     * "{a}b{c}" becomes "abc" with a and c coloured. An unmatched brace is kept as plain text.
     */
    private static CharSequence highlight(String line, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (line == null) {
            return builder;
        }
        int index = 0;
        while (index < line.length()) {
            // Trace of "x{a}y": open is 1 and close is 3, so "x" is appended, then "a" with a
            // span, and index becomes 4; the next pass finds no brace and appends "y".
            int open = line.indexOf('{', index);
            // The closing brace is searched for only after the opening one; with none, the rest
            // from index on, brace included, is appended as plain text.
            int close = open < 0 ? -1 : line.indexOf('}', open + 1);
            if (open < 0 || close < 0) {
                builder.append(line.substring(index));
                break;
            }
            builder.append(line, index, open);
            int start = builder.length();
            builder.append(line, open + 1, close);
            // Exclusive on both ends, so text appended later does not take the colour.
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = close + 1;
        }
        return builder;
    }

    private static Animation slide(float fromYDelta, float toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }
}
