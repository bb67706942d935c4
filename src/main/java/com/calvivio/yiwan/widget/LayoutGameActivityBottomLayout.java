/*
 * Bottom bar of a game activity page, holding a download button, a share button and a comment
 * button. After inflation the download button is styled once. setBaseGameInfo gives that button
 * its data and stores the game info. setGameDetailBean stores the activity id and quick phrases
 * and attaches the click listeners. Both clicks open screens through NavigationUtils, but only
 * after setBaseGameInfo has received non-null data.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.ShareActivity;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.QuickPhrase;
import com.calvivio.yiwan.utils.NavigationUtils;
import com.calvivio.yiwan.view.DownloadProgressButton2;

import java.util.ArrayList;

/**
 * 活动游戏界面底布局
 */
public class LayoutGameActivityBottomLayout extends LinearLayout implements View.OnClickListener
{
	/**
	 * Activity id passed to the comment screen; it is set only by setGameDetailBean.
	 */
	private String mActivityId;
	private DownloadProgressButton2 mDownloadProgressButton;
	/**
	 * Holds the last non-null game info. Both share and comment clicks do nothing while it is
	 * null.
	 */
	private BaseGameInfoBean mBaseGameInfoBean;
	private TextView mShareImage;
	private TextView mCommentButton;
	/**
	 * Each setGameDetailBean call appends to this list, so passing the same phrases twice stores
	 * them twice.
	 */
	private ArrayList<QuickPhrase> mQuickPhrases = new ArrayList<QuickPhrase>();

	public LayoutGameActivityBottomLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onClick(View v)
	{
		// Only the share and comment views reach this switch, and only once setGameDetailBean has
		// registered this listener.
		switch (v.getId())
		{
		case R.id.layout_gameactivity_bottom_share:
			if (mBaseGameInfoBean != null)
				NavigationUtils.shareGame(getContext(), ShareActivity.TYPE_GAME, mBaseGameInfoBean.gameId, mBaseGameInfoBean.gameName, mBaseGameInfoBean.gameIntroduce, mBaseGameInfoBean.gameDownloadUrl, mBaseGameInfoBean.gameIconUrl, mBaseGameInfoBean.gameDownloadUrl);
			break;
		case R.id.layout_gameactivity_bottom_comment:
			// Comment requires game info even though it only sends the activity id and the quick
			// phrases.
			if (mBaseGameInfoBean != null)
				NavigationUtils.openComment(getContext(), mActivityId, mQuickPhrases);
			break;
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// The casts depend on the inflated layout containing views of these types under these ids.
		mDownloadProgressButton = (DownloadProgressButton2) findViewById(R.id.layout_gameactivity_bottom_download);
		mShareImage = (TextView) findViewById(R.id.layout_gameactivity_bottom_share);
		mCommentButton = (TextView) findViewById(R.id.layout_gameactivity_bottom_comment);
		// Colours are applied once here, so every later setDownloadInfo call draws with them.
		mDownloadProgressButton.setBgColor(getResources().getColor(R.color.download_button_bg));
		mDownloadProgressButton.setGradientProgressColorByDefault();
		mDownloadProgressButton.setOpenTextColor(getResources().getColor(R.color.black333));
		mDownloadProgressButton.setIdleTextColor(getResources().getColor(R.color.black333));
	}

	public void setBaseGameInfo(BaseGameInfoBean data)
	{
		if (data != null)
		{
			mDownloadProgressButton.setVisibility(View.VISIBLE);
			mDownloadProgressButton.setDownloadInfo(data, "活动详情");
			mBaseGameInfoBean = data;
			// Copies the size from the stored bean, which is the same object as the data just
			// given to the button.
			mDownloadProgressButton.mGameSize = mBaseGameInfoBean.gameSize;
		}
		else
		{
			// The button keeps its space in the row instead of collapsing.
			mDownloadProgressButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setGameDetailBean(ArrayList<QuickPhrase> quickPhrases, String id)
	{
		mActivityId = id;
		// Listeners are attached here rather than at inflation, so share and comment stay inert
		// until this method runs.
		mShareImage.setOnClickListener(this);
		mCommentButton.setOnClickListener(this);
		// A null list leaves the phrases gathered so far unchanged.
		if (quickPhrases != null)
			mQuickPhrases.addAll(quickPhrases);
	}

}
