/*
 * Bottom control overlay for video playback: after inflation it looks up its child panels and
 * buttons, wires the exit and full-screen controls to close the hosting activity, and registers
 * itself for cleanup when the activity exits. The player drives it through setDuration,
 * setProgress and the show methods, which switch between the center start button, the bottom
 * control bar and the end panel. Listeners for play, replay and seeking are supplied from outside.
 * onActivityDestory clears every view reference, and after that only the null-checked methods
 * remain usable.
 */
package com.calvivio.yiwan.widget.media_player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.CommonHelper;

/**
 * 视频播放 底部的控制组件
 */

public class VideoPlayerControlLayout extends RelativeLayout implements ExitActivityObserver.ExitActivityObserverAction
{

	/**
	 * Set by setDuration and setProgress, and each of them checks these for null before use.
	 */
	private TextView		mDurationText;
	private TextView		mPositionText;

	private SeekBar			mSeekBar;

	private LinearLayout	mExitLayout;

	private LinearLayout	mReplayLayout;

	private LinearLayout	mEndLayout;

	private LinearLayout	mVideoControlLayout;

	private ImageButton		mCenterStartButton;

	private ImageButton		mStartButton;

	private ImageButton		mFullScreenButton;

	/**
	 * Total length as passed to setDuration. setProgress scales seek bar progress by it, so the
	 * position text shows zero until setDuration has been called.
	 */
	private int				mDuration;

	public VideoPlayerControlLayout( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public int getDuration()
	{
		return mDuration;
	}

	public int getSeekBarMax()
	{
		// Returns 0 once onActivityDestory has cleared the seek bar.
		return mSeekBar != null ? mSeekBar.getMax() : 0;
	}

	// 隐藏所有视图
	public void hideAllControlLayout()
	{
		// Only the overlay is hidden and child visibilities are left as they were, so the next
		// show method decides what appears.
		this.setVisibility( View.GONE );
	}

	// 隐藏播放控制视图
	public void hideControlLayout()
	{
		// The overlay is made visible so that only the bottom bar disappears, while the center
		// button and the end panel keep their current state.
		this.setVisibility( View.VISIBLE );
		mVideoControlLayout.setVisibility( View.GONE );
	}

	// 拖动条是否拖动
	public boolean isSeekBarPress()
	{
		return mSeekBar != null ? mSeekBar.isPressed() : false;
	}

	@Override
	public void onActivityDestory()
	{
		// Removing children and dropping references lets the views be released when the activity
		// exits. The show methods and hideControlLayout use these fields without null checks, so
		// they must not be called after this.
		if( mVideoControlLayout != null )
		{
			mVideoControlLayout.removeAllViews();
			mVideoControlLayout = null;
		}

		if( mEndLayout != null )
		{
			mEndLayout.removeAllViews();
			mEndLayout = null;
		}

		if( mCenterStartButton != null )
		{
			mCenterStartButton.setImageBitmap( null );
			mCenterStartButton = null;
		}

		if( mStartButton != null )
		{
			mStartButton.setImageBitmap( null );
			mStartButton = null;
		}

		if( mFullScreenButton != null )
		{
			mFullScreenButton.setImageBitmap( null );
			mFullScreenButton = null;
		}

		if( mExitLayout != null )
		{
			mExitLayout.removeAllViews();
			mExitLayout = null;
		}

		if( mReplayLayout != null )
		{
			mReplayLayout.removeAllViews();
			mReplayLayout = null;
		}

		mDurationText = null;
		mPositionText = null;

		mSeekBar = null;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Lookups happen once inflation has finished, so these ids must exist in the inflated
		// layout. mFullScreenButton and mExitLayout are used right away and would throw if they
		// were missing.
		mExitLayout = (LinearLayout) findViewById( R.id.ll_video_player_exit );
		mReplayLayout = (LinearLayout) findViewById( R.id.ll_video_player_replay );
		mEndLayout = (LinearLayout) findViewById( R.id.ll_video_player_end );

		mDurationText = (TextView) findViewById( R.id.tv_video_player_total_time );
		mPositionText = (TextView) findViewById( R.id.tv_make_play_time );

		mVideoControlLayout = (LinearLayout) findViewById( R.id.ll_video_player_controler );
		mSeekBar = (SeekBar) findViewById( R.id.sb_video_player_progress );

		mCenterStartButton = (ImageButton) findViewById( R.id.ibtn_video_player_play_center );
		mStartButton = (ImageButton) findViewById( R.id.ibtn_video_player_play );
		mFullScreenButton = (ImageButton) findViewById( R.id.ibtn_video_player_full );

		// Both the full-screen button and the exit panel finish the hosting activity. The cast
		// requires this view's context to be an Activity.
		mFullScreenButton.setImageResource( R.drawable.screen_no_full_normal_img_drawable );
		mFullScreenButton.setOnClickListener( new OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				((Activity) getContext()).finish();
			}
		} );

		mExitLayout.setOnClickListener( new OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				((Activity) getContext()).finish();
			}
		} );

		// Registration is keyed by this view's context, which ties onActivityDestory to that
		// activity's exit.
		ExitActivityObserver.getInst().addExitActivityObserverAction( this.getContext(), this );
	}

	// 设置总时长并显示
	public void setDuration( int duration )
	{
		mDuration = duration;
		if( mDurationText != null )
		{
			// The duration is divided by 1000 before formatting, the same scale setProgress uses
			// for the position.
			mDurationText.setText( CommonHelper.formatPlayTime( duration / 1000 ) );
		}
	}

	public void setOnReplayListener( OnClickListener listener )
	{
		if( mReplayLayout != null )
		{
			mReplayLayout.setOnClickListener( listener );
		}
	}

	// 设置开始监听事件，供外部调用，控制播放或者暂停
	public void setOnStartButtonListener( OnClickListener listener )
	{
		if( mStartButton != null )
		{
			// Both the bottom play button and the center button get the same listener, so a click
			// on either runs the same handler.
			mStartButton.setOnClickListener( listener );
		}

		if( mCenterStartButton != null )
		{
			mCenterStartButton.setOnClickListener( listener );
		}
	}

	public void setProgress( int progress )
	{
		if( mSeekBar != null )
		{
			mSeekBar.setProgress( progress );

			if( mPositionText != null )
			{
				// The value is widened to long before multiplying so that progress times duration
				// cannot overflow int. For example, progress 500, duration 120000 and max 1000
				// give 500*120000/1000 = 60000, and then 60000/1000 = 60, which is passed to
				// formatPlayTime.
				long position = (long) progress * mDuration / 1000;

				// A zero max would divide by zero, so in that case the position text is left
				// unchanged.
				if( mSeekBar.getMax() != 0 )
				{
					mPositionText.setText( CommonHelper.formatPlayTime( (int) ( position / mSeekBar.getMax() ) ) );
				}
			}
		}
	}

	public void setSecondProgress( int secondProgress )
	{
		if( mSeekBar != null )
		{
			mSeekBar.setSecondaryProgress( secondProgress );
		}
	}

	public void setSeekBarListener( SeekBar.OnSeekBarChangeListener listener )
	{
		if( mSeekBar != null )
		{
			mSeekBar.setOnSeekBarChangeListener( listener );
		}
	}

	// 显示中间的播放按钮
	public void showCenterButton()
	{
		this.setVisibility( View.VISIBLE );
		mEndLayout.setVisibility( View.GONE );
		mCenterStartButton.setVisibility( View.VISIBLE );
		mVideoControlLayout.setVisibility( View.GONE );
	}

	// 显示播放下方的控制面板
	public void showControlLayout()
	{
		this.setVisibility( View.VISIBLE );
		mEndLayout.setVisibility( View.GONE );
		mCenterStartButton.setVisibility( View.GONE );
		mVideoControlLayout.setVisibility( View.VISIBLE );
	}

	/**
	 * Passing false hides only the end panel and leaves the overlay, the center button and the
	 * control bar as they were.
	 */
	public void showEndLayout( boolean isShow )
	{
		if( isShow )
		{
			this.setVisibility( View.VISIBLE );
			mEndLayout.setVisibility( View.VISIBLE );
			mCenterStartButton.setVisibility( View.GONE );
			mVideoControlLayout.setVisibility( View.GONE );
		}
		else
		{
			mEndLayout.setVisibility( View.GONE );
		}
	}

	// 显示暂停画面
	public void showPauseView()
	{
		// The bottom button is hidden here along with the control bar, but it keeps the pause
		// drawable when showControlLayout shows the bar again.
		showCenterButton();
		mStartButton.setImageResource( R.drawable.player_pause_normal_img_drawable );
	}

	// 显示播放画面
	public void showPlayView()
	{
		// Same visibility changes as showControlLayout, plus the play drawable on the bottom
		// button.
		this.setVisibility( View.VISIBLE );
		mEndLayout.setVisibility( View.GONE );
		mCenterStartButton.setVisibility( View.GONE );
		mVideoControlLayout.setVisibility( View.VISIBLE );
		mStartButton.setImageResource( R.drawable.player_play_normal_img_drawable );
	}

}
