/*
 * Status overlay that shows one of three panels over the player: loading, no video, or network
 * error. Each show method makes the overlay visible with exactly one panel showing, and hideView
 * hides the overlay without touching the panels. Child views are found after inflation and
 * released in onActivityDestory through the exit-activity observer.
 */
package com.calvivio.yiwan.widget.media_player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;

/**
 * 播放的状态展示，加载和播放错误的界面
 */
public class VideoPlayerStatuLayout extends RelativeLayout implements ExitActivityObserver.ExitActivityObserverAction
{

	private LinearLayout	mLoadingLayout;
	private LinearLayout	mNoVideoLayout;
	private LinearLayout	mNetErrorLayout;
	private TextView		mErrorText;

	public VideoPlayerStatuLayout( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public void hideView()
	{
		this.setVisibility( View.GONE );
	}

	public boolean isError()
	{
		// Reads only the error panel's own visibility, so it stays true after hideView until
		// showLoadingView or showNoVideoView hides that panel.
		return mNetErrorLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onActivityDestory()
	{
		// isError and the show methods use these fields without null checks and must not be called
		// after this cleanup.
		if( mLoadingLayout != null )
		{
			mLoadingLayout.removeAllViews();
			mLoadingLayout = null;
		}

		if( mNoVideoLayout != null )
		{
			mNoVideoLayout.removeAllViews();
			mNoVideoLayout = null;
		}

		if( mNetErrorLayout != null )
		{
			mNetErrorLayout.removeAllViews();
			mNetErrorLayout = null;
		}

		mErrorText = null;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		mLoadingLayout = (LinearLayout) findViewById( R.id.ll_video_player_loading );
		mNoVideoLayout = (LinearLayout) findViewById( R.id.ll_video_player_no_video );
		mNetErrorLayout = (LinearLayout) findViewById( R.id.ll_video_player_net_error );
		mErrorText = (TextView) findViewById( R.id.tv_no_network );

		ExitActivityObserver.getInst().addExitActivityObserverAction( this.getContext(), this );
	}

	public void showErrorView( String msg, OnClickListener listener )
	{
		this.setVisibility( View.VISIBLE );
		mLoadingLayout.setVisibility( View.GONE );
		mNoVideoLayout.setVisibility( View.GONE );
		mNetErrorLayout.setVisibility( View.VISIBLE );
		// The new listener replaces any earlier one, so a click on the error panel runs only the
		// most recent handler.
		mNetErrorLayout.setOnClickListener( listener );

		// A null or empty msg keeps whatever text the error label already shows.
		if( !TextUtils.isEmpty( msg ) )
		{
			mErrorText.setText( msg );
		}
	}

	public void showLoadingView()
	{
		this.setVisibility( View.VISIBLE );
		mLoadingLayout.setVisibility( View.VISIBLE );
		mNoVideoLayout.setVisibility( View.GONE );
		mNetErrorLayout.setVisibility( View.GONE );
	}

	public void showNoVideoView()
	{
		this.setVisibility( View.VISIBLE );
		mLoadingLayout.setVisibility( View.GONE );
		mNoVideoLayout.setVisibility( View.VISIBLE );
		mNetErrorLayout.setVisibility( View.GONE );
	}

}
