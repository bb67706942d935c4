/*
 * Reads an image from a content Uri at reduced size. loadThumbnail first decodes only the bounds,
 * then picks a power-of-two sample size, then decodes again with that size. Both passes go through
 * decode, which opens a new stream from the ContentResolver each time because the first pass
 * consumes its stream.
 */
package com.calvivio.yiwan.activities.jianghu.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按目标尺寸采样读取图片缩略图，避免把原图整张读进内存
 */
public class ThumbnailLoader {

    private Context context;

    public ThumbnailLoader(Context context) {
        this.context = context;
    }

    /**
     * @return 两边都不小于目标尺寸（原图更小时为原图）的采样图，读取失败返回 null
     */
    public Bitmap loadThumbnail(Uri uri, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        // When the bounds pass fails, outWidth or outHeight stays at zero or below, so no size is
        // known and null is returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Example: a 4000x3000 image with a 500x500 target steps to 2 (2000x1500) and then to 4
        // (1000x750). It stops there because 3000/8 = 375 is below 500, so it decodes at about
        // 1000x750.
        int sampleSize = 1;
        // 采样率取2的幂，缩小后仍不小于目标尺寸
        while (options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(uri, options);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
