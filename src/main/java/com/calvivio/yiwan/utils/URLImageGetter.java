/*
 * Supplies images for HTML text in a TextView. getDrawable returns an empty placeholder drawable
 * at once and starts a load through GlideImageLoadUtils. When the bitmap arrives, it is scaled to
 * a fraction of the screen width with its aspect ratio kept, offset toward the center, and stored
 * in the placeholder. The TextView's text is then set again so the new bounds are laid out. A
 * failed load leaves the placeholder empty.
 */
package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

public class URLImageGetter implements Html.ImageGetter {

    private Context context;
    private TextView textView;
    /**
     * Fraction of the screen width the image is scaled to; 0.8 unless the four-argument
     * constructor sets it.
     */
    private float scale = 0.8f;
	private int paddingDp;
	private int screenWidth;

    public URLImageGetter(Context context, TextView textView, int paddingDp) {
    	this.context = context;
        this.textView = textView;
        this.paddingDp = paddingDp;
    }
    
    public URLImageGetter(Context context, TextView textView, int paddingDp, float scale) {
    	this.context = context;
        this.textView = textView;
        this.paddingDp = paddingDp;
        this.scale = scale;
    }

	/**
	 * Scales src to newWidth by newHeight through a matrix with filtering; the two factors are
	 * independent, so the result can be stretched.
	 */
	public static Bitmap zoomImage(Bitmap src, double newWidth, double newHeight) {
        float width = src.getWidth();
        float height = src.getHeight();
        Matrix m = new Matrix();
        m.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(src, 0, 0, (int)width, (int)height,m, true);
    }
	
    @Override
    public Drawable getDrawable(String source) {
    	final URLDrawable drawable = new URLDrawable();
        GlideImageLoadUtils.loadImage(context, source, new GlideImageLoadUtils.OnLoadImageListener() {
			
			@Override
			public void onSucess(final Bitmap resource, String url) {
				// Nothing is done once the Activity is finishing, so a closing screen gets no
				// update.
				if (context == null || (context instanceof Activity && ((Activity)context).isFinishing())) return;
                int height = resource.getHeight();
                int width = resource.getWidth(); 
                if(context != null){
                    screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    int scaleWidth = (int) (screenWidth * scale);
                    // Height keeps the aspect ratio: on a 1080-pixel screen with scale 0.8 the
                    // width is 864, and a 400x300 bitmap gets height 864*300/400 = 648.
                    int scaleHeight = (scaleWidth * height) / width;
                    drawable.bitmap = zoomImage(resource, scaleWidth, scaleHeight);
                    // Half the unused width centers the image, then the padding converted to
                    // pixels is subtracted; with 1080 and 864 the centering part is 108.
                    drawable.leftOffset = (screenWidth - scaleWidth) / 2 - DisplayUtils.dip2px(context, paddingDp);
                    //根据bitmap的大小设置drawable的bounds
                    drawable.setBounds(0, 0, scaleWidth, scaleHeight);
                }
                if(textView != null){
                	// Setting the same text again makes the TextView lay out its content anew, so
                	// the placeholder's new bounds and bitmap show up.
                	textView.setText(textView.getText());
                }
			}
			
			@Override
			public void onFail(Drawable errorDrawable) {
			}
		});
        return drawable;
    }
}
