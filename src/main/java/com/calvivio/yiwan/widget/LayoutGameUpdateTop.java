/*
 * Container at the top of the game-update screen. It holds an empty view and two
 * ItemLayoutGameUpdateTop sections, one for games that can be updated and one for ignored games.
 * setDatas titles both sections, hands each its list and shows the empty view only when both lists
 * are empty. refreshData passes a refresh on to both sections.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.table.AppLatestInfo;

import java.util.ArrayList;

/**
 * 游戏更新顶部布局
 */
public class LayoutGameUpdateTop extends LinearLayout
{
	private LayoutEmptyView mEmptyViewLayout;
	private ItemLayoutGameUpdateTop mLayoutCanUpdateGame;
	private ItemLayoutGameUpdateTop mLayoutIgnoreUpdateGame;

	public LayoutGameUpdateTop(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mEmptyViewLayout = (LayoutEmptyView) findViewById(R.id.layout_game_update_top_empty_view);
		mLayoutCanUpdateGame = (ItemLayoutGameUpdateTop) findViewById(R.id.layout_game_update_top_can_update);
		mLayoutIgnoreUpdateGame = (ItemLayoutGameUpdateTop) findViewById(R.id.layout_game_update_top_ignore_update);
	}

	public void refreshData()
	{
		// Only delegates. The sections keep the data that setDatas gave them.
		mLayoutCanUpdateGame.refreshData();
		mLayoutIgnoreUpdateGame.refreshData();
	}

	/**
	 * 设置数据
	 */
	public void setDatas(ArrayList<AppLatestInfo> canUpdateGameList, final ArrayList<AppLatestInfo> ignoreList)
	{
		// Both lists must be non-null. For example, sizes 0 and 2 hide the empty view, while sizes
		// 0 and 0 show it.
		if (canUpdateGameList.size() > 0 || ignoreList.size() > 0)
			mEmptyViewLayout.setVisibility(View.GONE);
		else
			mEmptyViewLayout.setVisibility(View.VISIBLE);
		// Both sections are bound even when their lists are empty.
		mLayoutCanUpdateGame.setText("可更新游戏");
		mLayoutCanUpdateGame.setData(canUpdateGameList);
		mLayoutIgnoreUpdateGame.setText("暂不更新游戏");
		mLayoutIgnoreUpdateGame.setData(ignoreList);
	}
}
