/*
 * Reads two properties of a Drawable: which Bitmap.Config suits its opacity, and its color when it
 * is a ColorDrawable. Null input gets the default in both methods.
 */
package com.calvivio.yiwan.utils;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable 相关的小工具
 */
public class BitmapUtils {

    /**
     * 不透明的 Drawable 用 RGB_565 省内存，其余（含 null）用 ARGB_8888 保留透明度
     */
    public static Bitmap.Config getBitmapConfig(Drawable drawable) {
        // TRANSLUCENT, TRANSPARENT and UNKNOWN opacity all fall through to ARGB_8888.
        if (drawable != null && drawable.getOpacity() == PixelFormat.OPAQUE) {
            return Bitmap.Config.RGB_565;
        }
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * ColorDrawable 返回其颜色，其他 Drawable 返回 defaultColor
     */
    public static int getColor(Drawable drawable, int defaultColor) {
        // instanceof is false for null, so a null drawable also gets defaultColor.
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        return defaultColor;
    }
}
