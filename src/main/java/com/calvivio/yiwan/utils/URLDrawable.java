/*
 * BitmapDrawable that draws its own bitmap field shifted right by leftOffset, and draws nothing
 * until that field is set.
 */
package com.calvivio.yiwan.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class URLDrawable extends BitmapDrawable{

    protected Bitmap bitmap;
    protected int leftOffset;

    @Override
    public void draw(Canvas canvas) {
        if(bitmap != null){
            canvas.drawBitmap(bitmap, leftOffset, 0, getPaint());
        }
    }
}
