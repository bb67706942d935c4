/*
 * A thin layer over GlideImageLoadUtils in which each method forwards its arguments unchanged, so
 * callers only deal with this class and Glide's RequestOptions. The callback overload adapts the
 * Glide-side listener to the simpler ImageLoadCallback, drops the image URL and the error
 * drawable, and ignores a null callback.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载(内部用 GlideImageLoadUtils)
 */
public class ImageLoadUtils {

    /**
     * 图片下载回调
     */
    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    /**
     * Returns the same options as getDefaultOptions, since both names delegate to
     * getIconNormalOptions.
     */
    public static RequestOptions defaultOptions() {
        return GlideImageLoadUtils.getIconNormalOptions();
    }

    public static RequestOptions getDefaultOptions() {
        return GlideImageLoadUtils.getIconNormalOptions();
    }

    /** 圆形头像 */
    public static RequestOptions getCircleOptions() {
        return GlideImageLoadUtils.getCircleUserOptions();
    }

    /**
     * Loads a remote URL into the view with the caller's options, and this method adds no null
     * checks of its own.
     */
    public static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        GlideImageLoadUtils.displayImage(context, url, imageView, options);
    }

    /**
     * 圆形图片，borderWidth(dp) 大于 0 时加描边
     */
    public static void loadImage(Context context, String url, ImageView imageView, int borderWidth, int borderColor, RequestOptions options) {
        GlideImageLoadUtils.displayCircleImage(context, url, imageView, borderWidth, borderColor, options);
    }

    /**
     * Overload that loads a local drawable resource id instead of a URL.
     */
    public static void loadImage(Context context, int resId, ImageView imageView, RequestOptions options) {
        GlideImageLoadUtils.loadLocalImage(context, resId, imageView, options);
    }

    /**
     * Loads the bitmap without a target view and reports the result through callback; a null
     * callback still starts the load, but the result is then discarded.
     */
    public static void loadImage(Context context, String url, final ImageLoadCallback callback) {
        GlideImageLoadUtils.loadImage(context, url, new GlideImageLoadUtils.OnLoadImageListener() {
            @Override
            public void onSucess(Bitmap bitmap, String imageUrl) {
                if (callback != null) {
                    callback.onLoaded(bitmap);
                }
            }

            @Override
            public void onFail(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }
}
