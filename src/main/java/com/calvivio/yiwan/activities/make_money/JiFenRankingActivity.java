/*
 * Shows a points ranking as two instances of the same fragment, told apart by an int argument
 * stored under TYPE: 0 for the overall list and 1 for the weekly list. addFragments fills the
 * inherited fragmentList in that order, and initViews links the two tab views so that each tap
 * calls selectTab with the matching index, which also records an analytics event.
 */
package com.calvivio.yiwan.activities.make_money;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragManagerActivity;
import com.calvivio.yiwan.fragment.make_money.JiFenRankingFragment;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.CustomTextView;

/**
 * 积分 排行榜
 */
public class JiFenRankingActivity extends BaseFragManagerActivity
{
	/**
	 * Bundle key under which each fragment receives its list kind, either 0 or 1.
	 */
	public static final String TYPE = "ji_fen_rank_type";

	private CustomTextView totalTab, weeklyTab;

	@Override
	protected void configureActionBar()
	{
		super.configureActionBar();
		hideActionBarView();
	}

	@Override
	public void addFragments()
	{
		Bundle bundle = new Bundle();
		Fragment gameFragment = new JiFenRankingFragment();
		bundle.putInt(TYPE, 0);
		gameFragment.setArguments(bundle);

		Bundle weeklyBundle = new Bundle();
		Fragment weeklyFragment = new JiFenRankingFragment();
		weeklyBundle.putInt(TYPE, 1);
		weeklyFragment.setArguments(weeklyBundle);
		// Adding order sets each fragment's index, so overall must stay at 0 and weekly at 1 to
		// match the tab clicks.
		fragmentList.add(gameFragment);
		fragmentList.add(weeklyFragment);

		// Called only after both fragments are in fragmentList, so the base implementation sees
		// the complete list.
		super.addFragments();
	}

	@Override
	public void initViews()
	{
		super.initViews();
		totalTab = (CustomTextView) findViewById(R.id.rank_total_tab);
		weeklyTab = (CustomTextView) findViewById(R.id.rank_weekly_tab);
		// Tabs are passed in the same order as the fragments, overall first and weekly second.
		initTabViews(totalTab, weeklyTab);
		totalTab.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectTab(0);
			}
		});
		weeklyTab.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectTab(1);
			}
		});
	}

	@Override
	protected void selectTab(int i)
	{
		super.selectTab(i);
		// Index 0 is logged as the overall list, and any other index is logged as the weekly list.
		StatisticUtil.generationAnalyse(this, "RichLishPage", i == 0 ? "总榜" : "周榜");
	}

	@Override
	protected int getTabLayoutId()
	{
		return R.id.tab_layout_ll;
	}

	@Override
	public String setPageName()
	{
		return "积分土豪";
	}

	@Override
	public int getLayoutRes()
	{
		return R.layout.ji_fen_ranking;
	}
}
