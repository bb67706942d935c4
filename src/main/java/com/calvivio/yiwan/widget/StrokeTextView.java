/*
 * Draws outlined text by painting a hidden second TextView beneath this view's own text. The
 * second TextView is built from the same attributes and draws the same text with a fill-and-stroke
 * paint in the stroke color. Measure, layout and layout params are forwarded to it, so both copies
 * take the same size and position. onMeasure copies the current text across, and init reapplies
 * the stroke settings before every draw.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {
	private TextView backGroundText = null;
	private int strokeWidth = 4;
	private int strokeColor = android.graphics.Color.BLACK;

   
	public StrokeTextView(Context context) {
		this(context, null);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Built with the same attrs and style, so it starts with this view's text size, typeface
		// and padding.
		backGroundText = new TextView(context, attrs, defStyle);
	}

	public void init() {
		TextPaint tp1 = backGroundText.getPaint();
		tp1.setStrokeWidth(strokeWidth);
		tp1.setStyle(Paint.Style.FILL_AND_STROKE);
		backGroundText.setTextColor(strokeColor);
		backGroundText.setGravity(getGravity());// 设置空心文字的重力为文本的重力
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// setStrokeParams only stores values, so they show up at the next draw through this call.
		init();
		// The stroked copy is drawn first so the plain text paints over its inner half and only
		// the outline stays visible.
		backGroundText.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		backGroundText.layout(left, top, right, bottom);
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence tt = backGroundText.getText();
		// Text is synced only during measure; postInvalidate makes sure the new text gets drawn.
		if (tt == null || !tt.equals(this.getText())) {
			backGroundText.setText(getText());
			this.postInvalidate();
		}
		backGroundText.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		backGroundText.setLayoutParams(params);
		super.setLayoutParams(params);
	}

	public void setStrokeParams(int strokeWidth, int strokeColor) {
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
	}

}
