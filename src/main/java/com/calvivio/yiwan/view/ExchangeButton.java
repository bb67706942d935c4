/*
 * Button whose label follows its selected state: setSelected(true) shows "已膜拜" and
 * setSelected(false) shows "膜拜".
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ExchangeButton extends AppCompatButton {

	public ExchangeButton(Context context) {
		super(context);
	}

	public ExchangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExchangeButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if(selected){
			setText("已膜拜");
		}else{
			setText("膜拜");
		}
	}
}
