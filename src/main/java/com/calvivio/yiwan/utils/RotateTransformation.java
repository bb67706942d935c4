/*
 * A Glide bitmap transformation that rotates landscape bitmaps (wider than tall) by a fixed angle
 * and returns square and portrait ones unchanged.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {
    private  float angle = 0f;

    /**
     * The context argument is not kept or used.
     */
    public RotateTransformation(Context context,float angle){
        this.angle = angle;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // createBitmap with a rotation matrix sizes the result to the rotated bounds; for example,
        // 200x100 at 90 degrees gives 100x200. outWidth and outHeight are not consulted.
        if(toTransform.getWidth() > toTransform.getHeight()){
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(toTransform,0,0,toTransform.getWidth(),toTransform.getHeight(),matrix,true);
        }else{
            return toTransform;
        }
    }
}
