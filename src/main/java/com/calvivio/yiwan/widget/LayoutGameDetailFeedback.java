/*
 * Feedback block of a game detail page. It shows a version line and a modification-time line, and
 * it offers two buttons. One button opens the server bean's target URL through an implicit intent.
 * The other opens a FeedbackDialog. Each button click is recorded with EventTracker. The feedback
 * button works as soon as the view is inflated, but the group button only responds after
 * setServerBean has run.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.ServerBean;
import com.calvivio.yiwan.dialog.FeedbackDialog;
import com.calvivio.yiwan.utils.EventTracker;
import com.calvivio.yiwan.utils.ToastUtils;

/**
 * 意见反馈
 */
public class LayoutGameDetailFeedback extends LinearLayout implements View.OnClickListener
{
	private TextView mQGroupText;
	private TextView mQGroupButton;
	private TextView mFeedbackText;
	private TextView mFeedbackButton;
	private ServerBean mServerBean;
	private String mGameId;
	private String mGameName;

	public LayoutGameDetailFeedback(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 加入QQ群
	 */
	public boolean joinQQGroup(String key)
	{
		// Stays true unless the launch throws.
		boolean returnValue = true;
		try
		{
			// The intent carries only a URI with no action. When startActivity throws, for example
			// because no installed app handles the URI, the exception is caught, a toast is shown
			// and the method returns false.
			Intent intent = new Intent();
			intent.setData(Uri.parse(key));
			getContext().startActivity(intent);
		}
		catch (Exception e)
		{
			ToastUtils.showShortToast(getContext(), "未安装手Q或安装的版本不支持");
			returnValue = false;
		}
		return returnValue;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == mQGroupButton.getId())
		{
			// The click is still tracked when no server bean is set, even though nothing is
			// opened.
			if (mServerBean != null)
				joinQQGroup(mServerBean.targetUrl);
			EventTracker.trackClick(getContext(), "联系客服");
		}
		else if (v.getId() == mFeedbackButton.getId())
		{
			// A new dialog is created on each click. The game id and name stay null until
			// setServerBean has been called.
			new FeedbackDialog(getContext()).showDialog(mGameId, mGameName);
			EventTracker.trackClick(getContext(), "游戏反馈");
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mQGroupText = (TextView) findViewById(R.id.layout_game_detail_feedback_qgroup);
		mQGroupButton = (TextView) findViewById(R.id.layout_game_detail_feedback_qgroup_button);
		mFeedbackText = (TextView) findViewById(R.id.layout_game_detail_feedback_other);
		mFeedbackButton = (TextView) findViewById(R.id.layout_game_detail_feedback_other_button);

		// Only the feedback button is wired at inflation.
		mFeedbackButton.setOnClickListener(this);
	}

	public void setServerBean(ServerBean serverBean, String nowVer, String modifyTime, String gameId, String gameName)
	{
		mServerBean = serverBean;
		mQGroupText.setText("版本 : " + nowVer);
		mFeedbackText.setText("时间 : " + modifyTime);
		// The group button gets its listener here, so before this call it does nothing.
		mQGroupButton.setOnClickListener(this);
		mGameId = gameId;
		mGameName = gameName;
	}
}
