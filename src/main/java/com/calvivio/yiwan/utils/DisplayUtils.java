/*
 * Converts between dp, sp and px using the display metrics, measures views, reads screen and
 * status bar sizes, and sets margins. It also maps a touch point to a character offset in a
 * TextView. The conversion and size helpers fall back to the raw input or 0 when no context or
 * resources are available. getHysteresisOffset uses isLineStart to handle the boundary between
 * wrapped lines, and getPreciseOffset gives the character under the point without that snapping.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DisplayUtils {
	public static int dip2px(Context context, float dpValue) {
		if(null == context || null == context.getResources()){
			return (int)dpValue;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5, which truncates to 28.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static int getHeight(View v) {
		final int spec = View.MeasureSpec.UNSPECIFIED;
		// Each call runs a measure pass on v with no parent limit and overwrites its measured
		// size.
		v.measure(spec, spec);
		return v.getMeasuredHeight();
	}
	
	/**
	 * Returns the character offset at (x, y), snapping to the neighbouring line
	 * or character when the touch lies close to a line break.
	 */
	public static int getHysteresisOffset(TextView tv, int x, int y, int curOffset) {
	    Layout layout = tv.getLayout();
	    // -1 means the TextView has no layout yet.
	    if(null == layout){
	    	return -1;
	    }
	    int line = layout.getLineForVertical(y);

	    // offset means the index of the character.
	    // The offset includes the whole line since it's start index.
	    // For different line combination with same offset index, there are different
	    // corresponding x coordinates.
	    int offset;
	    // When curOffset begins a wrapped line, the previous offset sits at the end of the line
	    // before. Example: startX 300 and endX 400 give a midpoint of 350, so x = 360 picks
	    // curOffset - 1.
	    if (isLineStart(layout, curOffset)) {
	        int startX = (int) layout.getPrimaryHorizontal(curOffset - 1);
	        int endX = (int) layout.getLineRight(line);
	        if (x > endX - (endX - startX) / 2) {
	            offset = curOffset - 1;
	        } else {
	            offset = curOffset;
	        }
	    } else {
	        offset = curOffset;
	    }

	    int curLine = layout.getLineForOffset(offset);
	    int curLineTop = layout.getLineTop(curLine);
	    int curLineBottom = layout.getLineBottom(curLine);
	    // Half the current line's height is the hysteresis band. With top 100 and bottom 140 the
	    // band is 20, so y = 150 on the next line (10 below the bottom) stays on the current line.
	    int xOffset = (curLineBottom - curLineTop) / 2;
	    if (line == curLine + 1 && y - curLineBottom < xOffset
	            || line == curLine - 1 && curLineTop - y < xOffset) {
	        line = curLine;
	    }
	    offset = layout.getOffsetForHorizontal(line, x);
	    // getPrimaryHorizontal is to get the x coordinate for the current char, not the next char.
	    if (offset < tv.getText().length() - 1
	            && isLineStart(layout, offset + 1)) {
	        int startX = (int) layout.getPrimaryHorizontal(offset);
	        int endX = (int) layout.getLineRight(line);
	        if (x > endX - (endX - startX) / 2) {
	            offset++;
	        }
	    }
	    return offset;
	}

	public static int getPreciseOffset(TextView tv, int x, int y) {
	    Layout layout = tv.getLayout();
	    if (layout != null) {
	        int line = layout.getLineForVertical(y);
	        // getOffsetForHorizontal returns the nearest boundary. With characters starting at x
	        // 0, 10 and 20, x = 16 gives offset 2 at x 20; since 20 > 16 it steps left to 1, the
	        // character that contains x.
	        int offset = layout.getOffsetForHorizontal(line, x);
	        int lefterX = (int) layout.getPrimaryHorizontal(offset);
	        if (lefterX > x) {
	            return layout.getOffsetToLeftOf(offset);
	        } else {
	            return offset;
	        }
	    }

	    return -1;
	}
	
	public static int getStatusBarHeight(Context context){
		if(null == context || null == context.getResources()){
			return 0;
		}
		int result = 0;
		// getIdentifier returns 0 when the name is not found, which leaves the result at 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	public static int getWidth(View v) {
		final int spec = View.MeasureSpec.UNSPECIFIED;
		// Same unbounded measure pass as getHeight, reading the width instead.
		v.measure(spec, spec);
		return v.getMeasuredWidth();
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static float px2dip(Context context, float pxValue) {
		if(null == context || null == context.getResources()){
			return pxValue;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		// The result is a float and is not rounded: 55 px at density 2.75 gives 20.
		return (pxValue / scale);
	}

	/**
	 * 根据字体大小的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(Context context, float pxValue) {
		if(null == context || null == context.getResources()){
			return (int)pxValue;
		}
		
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's font scale; the result is rounded to nearest like
		// dip2px.
		return (int) (pxValue / fontScale + 0.5f);
	}
	
	/**
	 * 返回屏幕高度
	 */
	public static int screenHeight(Context context){
		if(null == context || null == context.getResources()){
			return 0;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 0 without a context; otherwise the height from the resources' display metrics.
		return dm.heightPixels;
	}

	/**
	 * 返回屏幕宽度
	 */
	public static int screenWidth(Context context){
		if(null == context || null == context.getResources()){
			return 0;
		}		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 0 without a context; otherwise the width from the resources' display metrics.
		return dm.widthPixels;
	}
	
	public static void setLayout(View v, int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		// Only RelativeLayout, LinearLayout and FrameLayout params get margins; any other params
		// type leaves the view unchanged.
		if(layoutParams instanceof RelativeLayout.LayoutParams){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
			if(null != lp){
				lp.setMargins(left, top, right, bottom);
				// Setting the params back on the view applies the new margins.
				v.setLayoutParams(lp);
			}
		}else if(layoutParams instanceof LinearLayout.LayoutParams){
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)layoutParams;
			if(null != lp){
				lp.setMargins(left, top, right, bottom);
				v.setLayoutParams(lp);
			}
		}else if(layoutParams instanceof FrameLayout.LayoutParams){
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)layoutParams;
			if(null != lp){
				lp.setMargins(left, top, right, bottom);
				v.setLayoutParams(lp);
			}
		}
	}
		
	/**
	 * 根据字体大小的分辨率从 sp 的单位 转成为 px
	 */
	public static float sp2px(Context context, float spValue) {
		if(null == context || null == context.getResources()){
			// Without a context the fraction is dropped before returning as a float, so 12.5 gives
			// 12.0; otherwise the product is not rounded.
			return (int)spValue;
		}
		
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return spValue * scale;
	}
	
	private static boolean isLineStart(Layout layout, int offset) {
		// True only when offset is the first character of a line other than the first; offset 0 is
		// always false.
		return offset > 0 && layout.getLineForOffset(offset) == layout.getLineForOffset(offset - 1) + 1;
	}
}
