/*
 * Builds one styled string piece by piece. Each append adds text to a shared
 * SpannableStringBuilder and covers only that new range with a size span, a colour span and, if
 * asked, a bold span. Calls chain through the returned builder. build hands back the same
 * underlying object, so appends made after it still change the returned text.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * 拼接带字号、颜色、粗体的文字，例如：
 * SpannableBuilder.create(context).append("¥", R.dimen.sp_13, R.color.red).build()
 */
public class SpannableBuilder {

    private final Context context;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    private SpannableBuilder(Context context) {
        this.context = context;
    }

    public static SpannableBuilder create(Context context) {
        return new SpannableBuilder(context);
    }

    /**
     * @param dimenRes 字号的 dimen 资源（按像素应用）
     * @param colorRes 颜色资源
     */
    public SpannableBuilder append(CharSequence text, int dimenRes, int colorRes) {
        return append(text, dimenRes, colorRes, false);
    }

    public SpannableBuilder append(CharSequence text, int dimenRes, int colorRes, boolean bold) {
        // Null or empty text is skipped, so no zero-length spans are added and no resources are
        // looked up.
        if (text == null || text.length() == 0) {
            return this;
        }
        // start and end bracket only the text just appended: appending "¥" then "99" gives spans
        // over 0..1 and 1..3. EXCLUSIVE_EXCLUSIVE keeps a span from growing onto text appended
        // right after it.
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        // getDimensionPixelSize turns the dimen resource into whole pixels, which is the unit
        // AbsoluteSizeSpan uses by default.
        int size = context.getResources().getDimensionPixelSize(dimenRes);
        builder.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
