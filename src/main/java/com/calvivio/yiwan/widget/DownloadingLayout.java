/*
 * Scrolling container for the in-progress downloads list that forwards the list and item add or
 * remove calls to its DownloadManagerDownloadingLayout child. The child is looked up in
 * onFinishInflate, so these methods must run after inflation has finished.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;

import java.util.ArrayList;

public class DownloadingLayout extends ScrollView
{
	private DownloadManagerDownloadingLayout		mManagerDownloadingLayout;

	public DownloadingLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mManagerDownloadingLayout = (DownloadManagerDownloadingLayout) findViewById(R.id.download_managert_downloading_layout);
	}

	public void setGameInfo(ArrayList<DownloadGameInfoBean> apkInfoBeanList)
	{
		mManagerDownloadingLayout.setDownloadingBean(apkInfoBeanList);
	}

	/**
	 * The int is passed on unchanged; its meaning is set by the child layout.
	 */
	public void addItem(int item)
	{
		mManagerDownloadingLayout.addItem(item);
	}

	public void removeItem(int item)
	{
		mManagerDownloadingLayout.removeItem(item);
	}

}
