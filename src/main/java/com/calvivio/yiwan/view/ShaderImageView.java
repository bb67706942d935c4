/*
 * Shows an image clipped to a shape that a subclass supplies, with border and background colors
 * and widths read from XML attributes. The image is drawn into an offscreen bitmap, and that
 * bitmap becomes a BitmapShader on the paint of a ShapeDrawable built from the subclass's mShape.
 * That ShapeDrawable is what getDrawable returns. The shader is built from setImageDrawable, or
 * from the first layout if the view had no width when the image arrived. The observer callback
 * onActivityDestory drops the paints, shader and drawables.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.BitmapUtils;

public abstract class ShaderImageView extends RatioColorFilterImageView implements ExitActivityObserver.ExitActivityObserverAction {
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

    protected int mBorderWidth = 2;

    /**
     * Insets the shaded image on every side: initShader shrinks the bitmap by twice this plus 2
     * and offsets the shape bounds by this plus 1.
     */
    protected int mBgWidth = 2;

    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private int mBgColor = DEFAULT_BORDER_COLOR;

    /**
     * Id from the last setImageResource call, reset to 0 by setImageBitmap; lets setImageResource
     * skip reloading the same id.
     */
    private int mResId;

    protected ShapeDrawable mShapeDrawable;        // Drawable对象

    protected Shape mShape;                        // 形状对象
    /**
     * Read only when initShader builds the shader, so the tile-mode setters take effect at the
     * next build, not at invalidate.
     */
    private Shader.TileMode mTileMode_X, mTileMode_Y;        // 渲染模式
    private BitmapShader mBitmapShader;                        // Bitmap渲染对象
    private Drawable mDrawable;                                // 原图Drawable对象

    protected Paint mBorderPaint;                            // 边框画笔
    protected Paint mbgPaint;                           // 背景画笔


    public ShaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view with the exit-activity observer for this context.
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
        // Missing widths become 0, replacing the field defaults of 2.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView);
        mBorderColor = array.getColor(R.styleable.ShaderImageView_siv_borderColor, DEFAULT_BORDER_COLOR);
        mBorderWidth = array.getDimensionPixelSize(R.styleable.ShaderImageView_siv_borderWidth, 0);

        mBgColor = array.getColor(R.styleable.ShaderImageView_siv_bgColor, DEFAULT_BORDER_COLOR);
        mBgWidth = array.getDimensionPixelSize(R.styleable.ShaderImageView_siv_bgWidth, 0);
        // Recycled only after every attribute has been read.
        array.recycle();
        // Must follow the attribute reads, because the paints take the colors just read.
        init();
    }

    /**
     * 创建BitmapShader
     */
    private void createBitmapShader() {
        // Builds the shader only once here, so later layouts at new sizes do not rebuild it; only
        // setImageDrawable rebuilds an existing shader.
        if (null != mBitmapShader)
            return;
        // Skipped in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        // No image yet; setImageDrawable will build the shader when one arrives.
        if (null == mDrawable) {
            return;
        }
        //创建BitmapShader
        initShader();
    }


    private void init() {
        mTileMode_Y = mTileMode_X = Shader.TileMode.MIRROR;
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        // The all-ones mask passes the color through unchanged, alpha included; only the setters
        // force full opacity.
        mBorderPaint.setColor(0xFFFFFFFF & mBorderColor);

        mbgPaint = new Paint();
        mbgPaint.setAntiAlias(true);
        mbgPaint.setColor(0xFFFFFFFF & mBgColor);
    }


    /**
     * 由子类实现，完成形状的初始化
     */
    protected abstract void initShape();

    /**
     * Returns without building anything while the view has no width, leaving mBitmapShader null so
     * createBitmapShader retries at layout.
     */
    private void initShader() {
        int wx = getWidth();
        if (wx == 0) {
            return;
        }
        //创建BitmapShader
        Bitmap bitmap = Bitmap.createBitmap(getWidth() - 2 - (mBgWidth * 2), getHeight() - 2 - (mBgWidth * 2), BitmapUtils.getBitmapConfig(mDrawable));
        Canvas canvas = new Canvas(bitmap);
        // Stretches the drawable over the whole bitmap, so the image is scaled to the inner area
        // rather than cropped.
        mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mDrawable.draw(canvas);
        mBitmapShader = new BitmapShader(bitmap, mTileMode_X, mTileMode_Y);

        //初始化图形
        initShape();

        mShapeDrawable = new ShapeDrawable(mShape);
        mShapeDrawable.getPaint().setShader(mBitmapShader);
        //设置形状的显示边界
        mShapeDrawable.setBounds(mBgWidth + 1 + getPaddingLeft(), mBgWidth + 1 + getPaddingTop(),
                getWidth() - 1 - mBgWidth - getPaddingRight(), getHeight() - 1 - mBgWidth - getPaddingBottom());
    }

    @Override
    public Drawable getDrawable() {
        // Returns the shaped drawable, which is null until a shader has been built, not the
        // drawable that was passed in.
        return mShapeDrawable;
    }

    public int getImageResource() {
        return mResId;
    }

    @Override
    public void onActivityDestory() {
        // setBgColor and setBorderColor dereference these paints, so they must not be called after
        // this runs.
        mBorderPaint = null;
        mbgPaint = null;
        mBitmapShader = null;
        mDrawable = null;
        mShapeDrawable = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the background stretched to the full view size, and nothing else is drawn in this
        // method.
        if (getBackground() != null) {
            getBackground().setBounds(0, 0, getWidth(), getHeight());
            getBackground().draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout, when the view size is known and initShader can size its
        // bitmap.
        createBitmapShader();
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // Forces a redraw whenever the drawable state changes.
        invalidate();
    }

    public void setBgColor(int bgColor) {
        // The stored value is the opaque one set below, so a translucent input never matches it.
        if (this.mBgColor == bgColor)
            return;
        this.mBgColor = bgColor;
        // Forces full opacity: 0x80FF0000 becomes 0xFFFF0000.
        mBgColor = 0xFF000000 | bgColor;
        mbgPaint.setColor(mBgColor);
        invalidate();
    }

    public void setBgWidth(int bgWidth) {
        // invalidate alone does not resize the bitmap; the new width applies at the next shader
        // build.
        this.mBgWidth = bgWidth;
        invalidate();
    }

    public void setBorderColor(int color) {
        if (color == mBorderColor) {
            return;
        }
        mBorderColor = color;
        // Forces full opacity, as setBgColor does.
        mBorderColor = 0xFF000000 | mBorderColor;
        mBorderPaint.setColor(mBorderColor);
        invalidate();
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Resets the id so that a later setImageResource with the previous id reloads it.
        mResId = 0;
        setImageDrawable(new BitmapDrawable(getResources(), bm));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null drawable is ignored, and the previous image and shader stay.
        if (drawable == null) {
            return;
        }
        mDrawable = drawable;
        // Rebuilds the shader on every call; before the first layout this returns early and
        // onLayout builds it later.
        initShader();
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        // An id equal to the current one is not reloaded.
        if (mResId != resId) {
            mResId = resId;
            setImageDrawable(getResources().getDrawable(resId));
        }
    }

    public void setTileMode_X(Shader.TileMode tileMode_X) {
        mTileMode_X = tileMode_X;
        invalidate();
    }

    public void setTileMode_XY(Shader.TileMode tileMode_X, Shader.TileMode tileMode_Y) {
        mTileMode_X = tileMode_X;
        mTileMode_Y = tileMode_Y;
        invalidate();
    }

    public void setTileMode_Y(Shader.TileMode tileMode_Y) {
        mTileMode_Y = tileMode_Y;
        invalidate();
    }

}
