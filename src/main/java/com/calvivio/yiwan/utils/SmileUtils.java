/*
 * Turns emoticon text codes into inline images. A static map from literal-match Patterns to
 * drawable ids is filled once at class load. getSmiledText wraps text in a Spannable and runs
 * addSmiles, which lays a 25dp square ImageSpan over each match. containsKey tests whether a
 * string holds any known code, and the ee_ constants spell out the same 64 codes the map is filled
 * with.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.calvivio.yiwan.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileUtils {
    /**
     * These strings repeat the literals registered in the static block; editing one here does not
     * change what gets matched.
     */
    public static final String ee_1 = ":)";
    public static final String ee_2 = ":(";
    public static final String ee_3 = ":D";
    public static final String ee_4 = ":'(";
    public static final String ee_5 = ":@";
    public static final String ee_6 = ":o";
    public static final String ee_7 = ":P";
    public static final String ee_8 = ":$";
    public static final String ee_9 = ";P";
    public static final String ee_10 = ":L";
    public static final String ee_11 = ":Q";
    public static final String ee_12 = ":lol";
    public static final String ee_13 = ":loveliness:";
    public static final String ee_14 = ":funk:";
    public static final String ee_15 = ":curse:";
    public static final String ee_16 = ":dizzy:";
    public static final String ee_17 = ":shutup:";
    public static final String ee_18 = ":sleepy:";
    public static final String ee_19 = ":hug:";
    public static final String ee_20 = ":victory:";
    public static final String ee_21 = ":time:";
    public static final String ee_22 = ":kiss:";
    public static final String ee_23 = ":handshake";
    public static final String ee_24 = ":call:";
    public static final String ee_25 = "{:2_25:}";
    public static final String ee_26 = "{:2_26:}";
    public static final String ee_27 = "{:2_27:}";
    public static final String ee_28 = "{:2_28:}";
    public static final String ee_29 = "{:2_29:}";
    public static final String ee_30 = "{:2_30:}";
    public static final String ee_31 = "{:2_31:}";
    public static final String ee_32 = "{:2_32:}";
    public static final String ee_33 = "{:2_33:}";
    public static final String ee_34 = "{:2_34:}";
    public static final String ee_35 = "{:2_35:}";
    public static final String ee_36 = "{:2_36:}";
    public static final String ee_37 = "{:2_37:}";
    public static final String ee_38 = "{:2_38:}";
    public static final String ee_39 = "{:2_39:}";
    public static final String ee_40 = "{:2_40:}";
    public static final String ee_41 = "{:3_41:}";
    public static final String ee_42 = "{:3_42:}";
    public static final String ee_43 = "{:3_43:}";
    public static final String ee_44 = "{:3_44:}";
    public static final String ee_45 = "{:3_45:}";
    public static final String ee_46 = "{:3_46:}";
    public static final String ee_47 = "{:3_47:}";
    public static final String ee_48 = "{:3_48:}";
    public static final String ee_49 = "{:3_49:}";
    public static final String ee_50 = "{:3_50:}";
    public static final String ee_51 = "{:3_51:}";
    public static final String ee_52 = "{:3_52:}";
    public static final String ee_53 = "{:3_53:}";
    public static final String ee_54 = "{:3_54:}";
    public static final String ee_55 = "{:3_55:}";
    public static final String ee_56 = "{:3_56:}";
    public static final String ee_57 = "{:3_57:}";
    public static final String ee_58 = "{:3_58:}";
    public static final String ee_59 = "{:3_59:}";
    public static final String ee_60 = "{:3_60:}";
    public static final String ee_61 = "{:3_61:}";
    public static final String ee_62 = "{:3_62:}";
    public static final String ee_63 = "{:3_63:}";
    public static final String ee_64 = "{:3_64:}";

    /**
     * One shared factory; newSpannable yields a fresh Spannable on each call.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory
            .getInstance();

    /**
     * A HashMap, so the order in which patterns are tried is unspecified. That order decides which
     * code wins when two matches partly overlap.
     */
    private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

    static {
        addPattern(emoticons,":)", R.drawable.emoji_1);
        addPattern(emoticons, ":(", R.drawable.emoji_2);
        addPattern(emoticons, ":D", R.drawable.emoji_3);
        addPattern(emoticons, ":'(", R.drawable.emoji_4);
        addPattern(emoticons, ":@", R.drawable.emoji_5);
        addPattern(emoticons, ":o", R.drawable.emoji_6);
        addPattern(emoticons, ":P", R.drawable.emoji_7);
        addPattern(emoticons, ":$", R.drawable.emoji_8);
        addPattern(emoticons, ";P", R.drawable.emoji_9);
        addPattern(emoticons, ":L", R.drawable.emoji_10);
        addPattern(emoticons, ":Q", R.drawable.emoji_11);
        addPattern(emoticons, ":lol", R.drawable.emoji_12);
        addPattern(emoticons, ":loveliness:", R.drawable.emoji_13);
        addPattern(emoticons, ":funk:", R.drawable.emoji_14);
        addPattern(emoticons, ":curse:", R.drawable.emoji_15);
        addPattern(emoticons, ":dizzy:", R.drawable.emoji_16);
        addPattern(emoticons, ":shutup:", R.drawable.emoji_17);
        addPattern(emoticons, ":sleepy:", R.drawable.emoji_18);
        addPattern(emoticons, ":hug:", R.drawable.emoji_19);
        addPattern(emoticons, ":victory:", R.drawable.emoji_20);
        addPattern(emoticons, ":time:", R.drawable.emoji_21);
        addPattern(emoticons, ":kiss:", R.drawable.emoji_22);
        addPattern(emoticons, ":handshake", R.drawable.emoji_23);
        addPattern(emoticons, ":call:", R.drawable.emoji_24);
        addPattern(emoticons, "{:2_25:}", R.drawable.emoji_2_25);
        addPattern(emoticons, "{:2_26:}", R.drawable.emoji_2_26);
        addPattern(emoticons, "{:2_27:}", R.drawable.emoji_2_27);
        addPattern(emoticons, "{:2_28:}", R.drawable.emoji_2_28);
        addPattern(emoticons, "{:2_29:}", R.drawable.emoji_2_29);
        addPattern(emoticons, "{:2_30:}", R.drawable.emoji_2_30);
        addPattern(emoticons, "{:2_31:}", R.drawable.emoji_2_31);
        addPattern(emoticons, "{:2_32:}", R.drawable.emoji_2_32);
        addPattern(emoticons, "{:2_33:}", R.drawable.emoji_2_33);
        addPattern(emoticons, "{:2_34:}", R.drawable.emoji_2_34);
        addPattern(emoticons, "{:2_35:}", R.drawable.emoji_2_35);
        addPattern(emoticons, "{:2_36:}", R.drawable.emoji_2_36);
        addPattern(emoticons, "{:2_37:}", R.drawable.emoji_2_37);
        addPattern(emoticons, "{:2_38:}", R.drawable.emoji_2_38);
        addPattern(emoticons, "{:2_39:}", R.drawable.emoji_2_39);
        addPattern(emoticons, "{:2_40:}", R.drawable.emoji_2_40);
        addPattern(emoticons, "{:3_41:}", R.drawable.emoji_3_41);
        addPattern(emoticons, "{:3_42:}", R.drawable.emoji_3_42);
        addPattern(emoticons, "{:3_43:}", R.drawable.emoji_3_43);
        addPattern(emoticons, "{:3_44:}", R.drawable.emoji_3_44);
        addPattern(emoticons, "{:3_45:}", R.drawable.emoji_3_45);
        addPattern(emoticons, "{:3_46:}", R.drawable.emoji_3_46);
        addPattern(emoticons, "{:3_47:}", R.drawable.emoji_3_47);
        addPattern(emoticons, "{:3_48:}", R.drawable.emoji_3_48);
        addPattern(emoticons, "{:3_49:}", R.drawable.emoji_3_49);
        addPattern(emoticons, "{:3_50:}", R.drawable.emoji_3_50);
        addPattern(emoticons, "{:3_51:}", R.drawable.emoji_3_51);
        addPattern(emoticons, "{:3_52:}", R.drawable.emoji_3_52);
        addPattern(emoticons, "{:3_53:}", R.drawable.emoji_3_53);
        addPattern(emoticons, "{:3_54:}", R.drawable.emoji_3_54);
        addPattern(emoticons, "{:3_55:}", R.drawable.emoji_3_55);
        addPattern(emoticons, "{:3_56:}", R.drawable.emoji_3_56);
        addPattern(emoticons, "{:3_57:}", R.drawable.emoji_3_57);
        addPattern(emoticons, "{:3_58:}", R.drawable.emoji_3_58);
        addPattern(emoticons, "{:3_59:}", R.drawable.emoji_3_59);
        addPattern(emoticons, "{:3_60:}", R.drawable.emoji_3_60);
        addPattern(emoticons, "{:3_61:}", R.drawable.emoji_3_61);
        addPattern(emoticons, "{:3_62:}", R.drawable.emoji_3_62);
        addPattern(emoticons, "{:3_63:}", R.drawable.emoji_3_63);
        addPattern(emoticons, "{:3_64:}", R.drawable.emoji_3_64);

    }

    private static void addPattern(Map<Pattern, Integer> map, String smile,
                                   int resource) {
        // Pattern.quote makes every character literal. Without it, ":$" would mean a colon at end
        // of input, and ":(" and "{:2_25:}" would not compile as intended.
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    /**
     * Returns true if at least one span was set. A second call on the same Spannable also returns
     * true, because spans inside a match are replaced rather than skipped.
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // ImageSpans lying wholly inside the match are removed so that the new span does
                // not stack on them. A span reaching outside the match keeps its place, and this
                // match is left as plain text.
                for (ImageSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), ImageSpan.class)) {
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    hasChanges = true;
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the code outside the
                    // image span.
                    spannable.setSpan(
                            new ImageSpan(getBitmapmipmap(context, entry
                                    .getValue(), 0)), matcher.start(), matcher
                                    .end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }

    /**
     * Searches for any code anywhere in key rather than requiring a whole-string match; for
     * example, "hi :)" gives true and "" gives false.
     */
    public static boolean containsKey(String key) {
        boolean b = false;
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(key);
            if (matcher.find()) {
                b = true;
                break;
            }
        }

        return b;
    }

    /**
     * Bounds come from getFaceSize, not the drawable's intrinsic size. Any exception, such as
     * Resources.NotFoundException for a bad id, returns null.
     */
    private static Drawable getBitmapmipmap(Context context, int imageId,
                                            int marginTop) {
        try {
            Drawable drawable = context.getResources().getDrawable(imageId);
            if (null != drawable) {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                // setBounds takes right and bottom, not width and height, so a positive marginTop
                // shrinks the height. For example, with a 75px face and marginTop 5, the drawable
                // is 75 wide and 70 high. The one caller passes 0.
                drawable.setBounds(0, marginTop, getFaceSize(context),
                        getFaceSize(context));
            }
            return drawable;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Counts map entries, 64 as filled by the static block.
     */
    public static int getEmoticonsSize() {
        return emoticons.size();
    }

    public static int getFaceSize(Context context) {
        // 25dp converted to pixels by DisplayUtils.dip2px for the current context.
        return DisplayUtils.dip2px(context, 25);
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Null or empty text is replaced with "" so newSpannable always gets a value; the boolean
        // from addSmiles is discarded.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

}
