/*
 * Shows toasts through one shared Toast instance, reusing it for later messages instead of
 * creating a new one each call, and skipping a repeat of the same text within two seconds. Every
 * overload funnels into the four-argument showToast, which several callers reach with center
 * gravity. All methods are synchronized on the class, so the shared static state (current toast,
 * last text, last show time) is updated by one caller at a time.
 */
package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
	
	/**
	 * Created from the application context on the first call and never cleared here; later calls
	 * only change its text and gravity and show it again.
	 */
	private static Toast currentToast;
	private static String lastMessage;
	/**
	 * Wall-clock milliseconds taken just after the last show(), used for the two-second duplicate
	 * window.
	 */
	private static long lastShowTime;
	
	public static synchronized void showToastCenter(Context context, String showText) {
		showToast(context, showText, Toast.LENGTH_LONG, Gravity.CENTER);
	}

	public static synchronized void showToast(Context context, String showText,
			int showTime) {
		showToast(context, showText, showTime, Gravity.CENTER);
	}
	
	public static synchronized void showToast(final Context context, final String showText,
			int showTime, int gravity) {
        // Null or empty text is ignored, so nothing is created or shown.
        if (TextUtils.isEmpty(showText)) return;
		if (currentToast != null) {
		    // the same message within 2 seconds is not shown again
		    if (lastMessage.equals(showText) && (System.currentTimeMillis() - lastShowTime < 2000)) {
            	return;
		    }
		    // With an Activity, setText on the existing toast is posted to its UI thread; with any
		    // other context it runs on the calling thread.
		    if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {   
                    @Override
                    public void run() {
                    	currentToast.setText(showText);
                    }
                });
		    } else {
		    	currentToast.setText(showText);
		    }
		} else {
			// The duration is fixed here: later calls only change the text, so they keep this
			// first showTime.
			currentToast = Toast.makeText(context.getApplicationContext(), showText, showTime);
		}
		lastMessage = showText;

		// Only BOTTOM gets a 40-pixel vertical offset; every other gravity uses no offset.
		currentToast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? 40 : 0);
		currentToast.show();
		lastShowTime = System.currentTimeMillis();
	}

	public static synchronized void showLongToast(Context context,
			String showText) {
		showToast(context, showText, Toast.LENGTH_LONG);
	}

	public static synchronized void showShortToast(Context context,
			String showText) {
		showToast(context, showText, Toast.LENGTH_SHORT);
	}
    
    public static synchronized void showShortToast(Context context,
            String showText, int gravity) {
        showToast(context, showText, Toast.LENGTH_SHORT, gravity);
    }

	// Resource 操作

	public static synchronized void showLongToast(Context context, int strResId) {
		showToast(context, context.getString(strResId), Toast.LENGTH_LONG);
	}

	public static synchronized void showShortToast(Context context, int strResId) {
		showToast(context, context.getString(strResId), Toast.LENGTH_SHORT);
	}


}
