/*
 * Picks random text colors, text sizes, booleans and ints, making a new java.util.Random on each
 * call. The size table is filled in the static initializer from LitePalApplication's context, so
 * it relies on that context when the class is first loaded.
 */
package com.calvivio.yiwan.utils;

import android.graphics.Color;

import java.util.Random;

import org.litepal.LitePalApplication;

public class RandomUtils {

    /**
     * Eight entries with repeats: #ff7928, #da1625 and #00d8ff each appear twice, so those three
     * are twice as likely as the other two.
     */
    private static int[] colors = {
            Color.parseColor("#ff7928"),
            Color.parseColor("#e819e8"),
            Color.parseColor("#da1625"),
            Color.parseColor("#00d8ff"),
            Color.parseColor("#ff7928"),
            Color.parseColor("#da1625"),
            Color.parseColor("#00d8ff"),
            Color.parseColor("#fcff28")
    };

    /**
     * Pixel sizes converted once at class load: 15sp five times, 13sp twice and 18sp once.
     */
    private static int[] sizes = {
            (int) DisplayUtils.sp2px(LitePalApplication.getContext(),15f),
            (int) DisplayUtils.sp2px(LitePalApplication.getContext(),15f),
            (int) DisplayUtils.sp2px(LitePalApplication.getContext(),15f),
            (int) DisplayUtils.sp2px(LitePalApplication.getContext(),15f),
            (int) DisplayUtils.sp2px(LitePalApplication.getContext(),13f),
            (int) DisplayUtils.sp2px(LitePalApplication.getContext(),15f),
            (int) DisplayUtils.sp2px(LitePalApplication.getContext(),18f),
            (int) DisplayUtils.sp2px(LitePalApplication.getContext(),13f)
    };

    public static boolean nextBoolean(){
        return new Random().nextBoolean();
    }

    /**
     * Color and size are drawn independently. The bound 8 matches both eight-entry tables, so
     * growing either table needs the bound changed too.
     */
    public static int[] nextColorAndSize(){
        int[] colorAndSize = new int[2];
        colorAndSize[0] = colors[nextInt(8)];
        colorAndSize[1] = sizes[nextInt(8)];
        return  colorAndSize;
    }

    public static int nextInt(int bound){
        return new Random().nextInt(bound);
    }

    public static int nextInt(){
        return new Random().nextInt();
    }


}
