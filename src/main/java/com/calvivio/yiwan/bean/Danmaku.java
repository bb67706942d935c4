/*
 * Holds a Danmaku's text, colours, text size, position, padding and a StaticLayout, along with
 * width and display dimension values.
 */
package com.calvivio.yiwan.bean;

import android.text.StaticLayout;

public class Danmaku {

    public int textShadowColor;
    public int textColor;
    public CharSequence sequence;
    public float left;
    public float top;
    public float textSize;
    public StaticLayout layout;
    public int padding;
    public float width;
    public int disHeight;
    public int disWidth;

}
