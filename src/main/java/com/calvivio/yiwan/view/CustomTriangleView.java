/*
 * Draws a filled right triangle in a fixed pale yellow across the whole view. An optional boolean
 * attribute, read by the two-argument constructor, picks the corner that holds the right angle.
 * onMeasure sizes the view, and onDraw traces the path from getWidth() and getHeight().
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calvivio.yiwan.R;

public class CustomTriangleView extends View{
	
	private Paint mPaint;
	
	private Boolean mFlag = false;  //true：直角在左上；false：直角在右上
	
	/**
	 * Used when the view is built in code, so no attributes are read and mFlag stays false, which
	 * puts the right angle at the top right.
	 */
	public CustomTriangleView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#ffeeb5"));
	}
	
	public CustomTriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTriangView);  
	    // Without ctr_flag the right angle defaults to the top right.
	    mFlag = a.getBoolean(R.styleable.CustomTriangView_ctr_flag, false);
	    a.recycle();
	    
		mPaint = new Paint();
	    mPaint.setColor(Color.parseColor("#ffeeb5"));
	}
	
	/**
	 * Turns one measure spec into a size: AT_MOST gives a fixed 200 px whatever the parent's
	 * limit, EXACTLY gives the spec size, and UNSPECIFIED gives 0.
	 */
	private int measure(int origin) {
		int result = 0;
		int specMode = MeasureSpec.getMode(origin);//测量模式
		int specSize = MeasureSpec.getSize(origin);//测量大小
		switch(specMode) {
		case MeasureSpec.AT_MOST: // 就是WRAP_CONTENT这种情况啊，auto模式 
			result = 200;
			break;
		case MeasureSpec.EXACTLY: // fill_parent或者是精确值啊
			result = specSize;
			break;
		case MeasureSpec.UNSPECIFIED: // 父控件不限制大小
			result = 0;
			break;
		}
		return result;
	}

	/**
	 * 设置控件的宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measure(widthMeasureSpec), measure(heightMeasureSpec));
	}


	/**绘制三角形*/
	@Override
	protected void onDraw(Canvas canvas) {
		 Path path = new Path();
		 // For a 100 by 50 view, true gives (0,0),(100,0),(0,50) and false gives
		 // (0,0),(100,0),(100,50); both triangles share the top edge.
		 if(mFlag){  //true：直角在左上；false：直角在右上
			 path.moveTo(0, 0); // 此点为多边形的起点 
			 path.lineTo(getWidth(), 0); 
			 path.lineTo(0, getHeight()); 
		 }else{
			 path.moveTo(0, 0); // 此点为多边形的起点 
			 path.lineTo(getWidth(), 0); 
			 path.lineTo(getWidth(), getHeight()); 
		 }
		 path.close(); // 使这些点构成封闭的多边形 
		 canvas.drawPath(path, mPaint); 
		 
        super.onDraw(canvas);
	}

}
