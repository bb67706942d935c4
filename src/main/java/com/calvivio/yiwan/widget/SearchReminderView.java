/*
 * Registers itself with the exit observer when constructed and keeps the last non-empty keyword
 * passed to setCurrentText; its onActivityDestory does nothing.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.observer.ExitActivityObserver;

import java.util.ArrayList;

/**
 * 顶部搜索时关键字提醒View
 *
 */
public class SearchReminderView extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {
	
	private ArrayList<String> mDatas = new ArrayList<String>();
	private RecyclerView mRecyclerView;
	private String mKeyWord;
	
	public SearchReminderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	public void setCurrentText(String reminder){
		// Null or empty text leaves the earlier keyword in place.
		if(!TextUtils.isEmpty(reminder)){
			mKeyWord = reminder;
		}
	}

	@Override
	public void onActivityDestory() {
	}
}
