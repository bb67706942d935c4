/*
 * Carries a text run with its styling; the constructor stores the four values exactly as given,
 * with no checks.
 */
package com.calvivio.yiwan.bean;

/**
 * 一段文字及其颜色、字体大小与是否加粗
 */
public class TextBean {

	public int color;
	public String text;
	public int size;
	public boolean isBold;

	public TextBean(int color, String text, int size, boolean isBold) {
		this.color = color;
		this.text = text;
		this.size = size;
		this.isBold = isBold;
	}

}
