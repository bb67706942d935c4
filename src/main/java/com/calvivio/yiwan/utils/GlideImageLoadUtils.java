/*
 * Wraps Glide so that image loads, option presets and custom bitmap transformations go through one
 * place. Every load first calls with(), which drops the request when the context is null or is a
 * destroyed Activity; the loads into an ImageView also return silently when the view is null. The
 * option presets share placeholderOptions, which uses one drawable for both loading and error and
 * caches on disk with DiskCacheStrategy.ALL. Two private BitmapTransformation subclasses, a
 * bordered circle crop and a separable box blur, build equals, hashCode and updateDiskCacheKey
 * from their parameters, so Glide reuses cached results only when the settings are identical.
 */
package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvivio.yiwan.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 图片加载工具
 */
public class GlideImageLoadUtils {

    /** 游戏图标圆角(dp) */
    private static final int GAME_ICON_CORNER_DP = 10;
    /** 视频封面取第 1 秒的画面(微秒) */
    private static final long VIDEO_FRAME_MICROS = 1000000L;

    /**
     * 图片加载结果回调
     */
    public interface OnLoadImageListener {
        /**
         * Receives the decoded bitmap together with the url given to loadImage, so one shared
         * listener can tell which request finished.
         */
        void onSucess(Bitmap bitmap, String url);

        /**
         * The drawable may be null, as the annotation allows, when no error image is set on the
         * request.
         */
        void onFail(Drawable errorDrawable);
    }

    /**
     * 返回可用的 RequestManager；context 为空或 Activity 已销毁时返回 null(Glide 对已销毁的 Activity 会抛异常)。
     */
    private static RequestManager with(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return null;
        }
        return Glide.with(context);
    }

    private static int dp2px(float dp) {
        // Uses the system display density rather than a context's, and rounds to nearest: 10dp at
        // density 3.0 gives (int) 30.5 = 30 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private static RequestOptions placeholderOptions(int resId) {
        // Each call builds a new RequestOptions, so a caller chaining more settings onto a preset
        // does not change any other preset.
        return new RequestOptions()
                .placeholder(resId)
                .error(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /** 普通图片：深色默认图占位 */
    public static RequestOptions getIconNormalOptions() {
        return placeholderOptions(R.drawable.default_icon_dark);
    }

    /** 游戏图标：居中裁剪并带圆角 */
    public static RequestOptions getGameIconOptions() {
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the already-cropped
        // image; in the reverse order the crop could cut the rounded corners off.
        return placeholderOptions(R.drawable.default_icon_dark)
                .transform(new CenterCrop(), new RoundedCorners(dp2px(GAME_ICON_CORNER_DP)));
    }

    /** 用户头像：默认头像占位 */
    public static RequestOptions getUserHeadDef() {
        return placeholderOptions(R.drawable.ic_def_user_icon);
    }

    /** 圆形用户头像 */
    public static RequestOptions getCircleUserOptions() {
        return placeholderOptions(R.drawable.ic_def_user_icon).circleCrop();
    }

    /** 视频封面：地址是视频时取第 1 秒的画面，是图片时按图片显示 */
    public static RequestOptions getVideoFrameOptions() {
        return placeholderOptions(R.drawable.default_icon_dark)
                .frame(VIDEO_FRAME_MICROS)
                .centerCrop();
    }

    public static void displayImage(Context context, String url, ImageView imageView, RequestOptions options) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) {
            return;
        }
        // Glide binds the request to the context's lifecycle and to imageView, so a later load
        // into the same view replaces this one.
        manager.load(url).apply(options).into(imageView);
    }

    /**
     * @param placeholderResId 加载中和失败时显示的图片
     */
    public static void displayImage(Context context, String url, ImageView imageView, int placeholderResId) {
        displayImage(context, url, imageView, placeholderOptions(placeholderResId));
    }

    /**
     * 圆形图片，borderWidth(dp) 大于 0 时加 borderColor 颜色的描边
     */
    public static void displayCircleImage(Context context, String url, ImageView imageView, float borderWidth, int borderColor, RequestOptions options) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) {
            return;
        }
        // borderWidth arrives in dp and is converted with this context's density, so 2dp at
        // density 2.0 becomes a 4px ring; a width of 0 or less falls back to a plain CircleCrop.
        BitmapTransformation circle = borderWidth > 0
                ? new CircleBorderTransformation(borderWidth * context.getResources().getDisplayMetrics().density, borderColor)
                : new CircleCrop();
        // CenterCrop first fits the image to the view size, so the circle step works on a bitmap
        // already scaled to the view.
        manager.load(url).apply(options).transform(new CenterCrop(), circle).into(imageView);
    }

    public static void displayCircleImage(Context context, String url, ImageView imageView, float borderWidth, int borderColor, int placeholderResId) {
        displayCircleImage(context, url, imageView, borderWidth, borderColor, placeholderOptions(placeholderResId));
    }

    /**
     * 高斯模糊效果的图片，radius 为模糊半径(px)
     */
    public static void displayBlurImage(Context context, String url, ImageView imageView, int radius, RequestOptions options) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) {
            return;
        }
        // The blur runs after CenterCrop, so its cost follows the view's pixel size rather than
        // the size of the source image.
        manager.load(url).apply(options).transform(new CenterCrop(), new BlurTransformation(radius)).into(imageView);
    }

    /**
     * 横图旋转 angle 度后显示(竖图不转)
     */
    public static void rotateDisplayImage(Context context, String url, ImageView imageView, RequestOptions options, float angle) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) {
            return;
        }
        manager.load(url).apply(options).transform(new RotateTransformation(context, angle)).into(imageView);
    }

    public static void loadLocalImage(Context context, int resId, ImageView imageView, RequestOptions options) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) {
            return;
        }
        manager.load(resId).apply(options).into(imageView);
    }

    public static void loadLocalImage(Context context, int resId, ImageView imageView, int placeholderResId) {
        loadLocalImage(context, resId, imageView, placeholderOptions(placeholderResId));
    }

    /** 播放本地 gif 资源 */
    public static void loadLocalImageGif(Context context, int resId, ImageView imageView, RequestOptions options) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) {
            return;
        }
        // asGif makes Glide decode the resource as an animated GIF instead of a single still
        // frame.
        manager.asGif().load(resId).apply(options).into(imageView);
    }

    /**
     * 下载图片为 Bitmap，结果通过 listener 回调(主线程)
     */
    public static void loadImage(Context context, final String url, final OnLoadImageListener listener) {
        RequestManager manager = with(context);
        if (manager == null) {
            return;
        }
        // CustomTarget is built without a size, so Glide delivers the bitmap at the image's
        // original dimensions.
        manager.asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // A null listener does not stop the load; only the result is dropped.
                if (listener != null) {
                    listener.onSucess(resource, url);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.onFail(errorDrawable);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** 取消 imageView 上的加载并释放图片 */
    public static void clear(Context context, ImageView imageView) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) {
            return;
        }
        manager.clear(imageView);
    }

    /**
     * 圆形裁剪并描边
     */
    private static class CircleBorderTransformation extends BitmapTransformation {
        /**
         * ID feeds both hashCode and the disk cache key, so changing it makes earlier cached
         * circle images unreachable.
         */
        private static final String ID = "com.calvivio.yiwan.utils.GlideImageLoadUtils.CircleBorderTransformation";

        private final float borderWidth;
        private final int borderColor;

        CircleBorderTransformation(float borderWidth, int borderColor) {
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The output is a square of the shorter source side and outWidth/outHeight are not
            // used, so a 200x100 input gives a 100x100 result.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            // Marking the bitmap as having alpha lets the area outside the circle stay transparent
            // instead of being drawn opaque.
            result.setHasAlpha(true);
            Canvas canvas = new Canvas(result);

            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // The translation centres the source on the square: for 200x100 into size 100, x
            // shifts by -50 and y by 0, so the middle of the wider side is kept.
            matrix.setTranslate((size - toTransform.getWidth()) / 2f, (size - toTransform.getHeight()) / 2f);
            shader.setLocalMatrix(matrix);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setShader(shader);
            float radius = size / 2f;
            // The image circle is shrunk by the full border width, and the ring below is stroked
            // on its centre line, so together they fill the square exactly; with size 100 and
            // border 4px the image reaches radius 46 and the stroke, centred on 48, covers 46 to
            // 50.
            canvas.drawCircle(radius, radius, radius - borderWidth, paint);

            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, borderPaint);
            // Detaches the canvas so it no longer refers to the pooled bitmap that is handed back
            // to Glide.
            canvas.setBitmap(null);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CircleBorderTransformation)) {
                return false;
            }
            CircleBorderTransformation other = (CircleBorderTransformation) o;
            // Floats are compared exactly, matching the values that hashCode and the cache key are
            // built from.
            return other.borderWidth == borderWidth && other.borderColor == borderColor;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() * 31 + Float.floatToIntBits(borderWidth) * 17 + borderColor;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key string joins ID, width and colour, for example ID + "4.0,-1" for a 4px white
            // ring, so different borders never share a disk cache entry.
            messageDigest.update((ID + borderWidth + "," + borderColor).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 模糊：水平、竖直方向各做两遍盒式模糊，效果接近高斯模糊
     */
    private static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "com.calvivio.yiwan.utils.GlideImageLoadUtils.BlurTransformation";

        private final int radius;

        BlurTransformation(int radius) {
            // A radius below 1 is raised to 1, so a radius of 0 or less still blurs with a 3-pixel
            // window.
            this.radius = Math.max(1, radius);
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // The pixel array and its buffer each hold width*height ints; a 1080x1920 image needs
            // about 8 MB apiece, roughly 16 MB in total.
            int[] pixels = new int[width * height];
            toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] buffer = new int[pixels.length];
            // Each pass blurs rows from pixels into buffer, then columns from buffer back into
            // pixels, so after the loop the finished result is in pixels.
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, buffer, width, height, true);
                boxBlur(buffer, pixels, width, height, false);
            }
            // setPixels overwrites every pixel of the pooled bitmap, so any leftover content in it
            // does not matter.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, width, 0, 0, width, height);
            return result;
        }

        /**
         * 对 src 做一遍一维盒式模糊写入 dst，horizontal 决定方向；边缘像素按夹取处理
         */
        private void boxBlur(int[] src, int[] dst, int width, int height, boolean horizontal) {
            int lines = horizontal ? height : width;
            int length = horizontal ? width : height;
            // window is the number of samples in each running sum; radius 2 gives 5, and each
            // channel sum is divided by it with truncation.
            int window = radius * 2 + 1;
            for (int line = 0; line < lines; line++) {
                int a = 0, r = 0, g = 0, b = 0;
                // The first window covers -radius..radius with negative indices clamped to 0, so
                // at the start of a line the first pixel is counted radius+1 times.
                for (int i = -radius; i <= radius; i++) {
                    int p = src[index(line, clamp(i, length), width, horizontal)];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would turn an alpha
                    // of 0xFF into -1.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                for (int i = 0; i < length; i++) {
                    // After position i is written, the window slides by dropping sample i-radius
                    // and adding sample i+radius+1, so the work per pixel stays the same whatever
                    // the radius.
                    dst[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                    int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                    int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                    a += (in >>> 24) - (out >>> 24);
                    r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                    g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                    b += (in & 0xff) - (out & 0xff);
                }
            }
        }

        private static int clamp(int i, int length) {
            return i < 0 ? 0 : (i >= length ? length - 1 : i);
        }

        private static int index(int line, int i, int width, boolean horizontal) {
            // Rows use line*width+i; for columns the roles swap, so line is x and i is y: column
            // 3, row 5 at width 10 is index 53.
            return horizontal ? line * width + i : i * width + line;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() * 31 + radius;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The radius is part of the key, so each blur strength is cached separately.
            messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
        }
    }
}
