/*
 * Panel for speech recognition status, with a prompt line, a result line, a button hint, a frame
 * animation shown while listening, and a back icon that hides the panel. Views and the Handler are
 * set up in onFinishInflate, and the methods that post through the Handler do nothing before that.
 * checkNetwordStatus, setBtnReminder and setSpeechReminder post their work to the Handler.
 * setSpeechResult writes its text view directly, so it has to be called on the UI thread.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;

/**
 * 显示语音识别的结果
 *
 */
public class SpeechSearchView extends RelativeLayout implements View.OnClickListener {
	
	private ImageView mMySurfaceView;
	private ImageView mIvBack;
	private TextView mTvSpeechReminder;
	private TextView mTvSpeechResult;
	private Handler mHandler;
	private TextView mTvSpeechBtnReminder;
	private OnClickBackListener mOnClickBackListener;
	private AnimationDrawable mAnimationDrawable;
	
	public SpeechSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 检测网络状态
	 * @param isNetAvailable
	 * @param isWifi
	 */
	public void checkNetwordStatus(final boolean isNetAvailable, final boolean isWifi){
		if(mHandler != null){
			// The outer Runnable runs on the Handler's thread and calls setSpeechResult there;
			// setSpeechReminder posts again, so the prompt text is set one queue turn later.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mTvSpeechReminder != null){
						if(isNetAvailable){
							if(isWifi){
								setSpeechReminder("您可以这样说");
							}else{
								setSpeechReminder("您现在使用的是移动网络");
							}
							setSpeechResult("请说点什么吧");
						} else {
							setSpeechResult("网络不可用");
							setSpeechReminder("请检查网络状态");
						}
					}
				}
			});
		}
	}
	
	/**
	 * 网络不可用时更新UI
	 * @param isNetAvailable
	 */
	public void noNetwordStatus(final boolean isNetAvailable){
		// A true argument changes nothing.
		if(!isNetAvailable){
			setBtnReminder("网络不可用");
			setSpeechResult("网络不可用");
			setSpeechReminder("请检查网络状态");
		}
	}
	
	public interface OnClickBackListener{
		public void onCliclBackListener();
	}

	@Override
	public void onClick(View v) {
		// The panel hides itself before telling the listener, so the listener sees it already
		// gone.
		setVisibility(View.GONE);
		if(mOnClickBackListener != null){
			mOnClickBackListener.onCliclBackListener();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A Handler made here binds to the inflating thread's Looper, normally the main thread.
		mHandler = new Handler();
		mTvSpeechBtnReminder = (TextView) findViewById(R.id.tv_home_search_speech_btnreminder);
		mTvSpeechReminder = (TextView) findViewById(R.id.tv_home_search_speech_remiinder);
		mTvSpeechResult = (TextView) findViewById(R.id.tv_home_search_speech_result);
		mIvBack = (ImageView) findViewById(R.id.iv_home_search_speech_back);
		mMySurfaceView = (ImageView)findViewById(R.id.mySurfaceView);
		mMySurfaceView.setBackgroundResource(R.drawable.loading);
		// The background is cast to AnimationDrawable, so R.drawable.loading must be an
		// animation-list; the image stays invisible until startAnimation.
		mAnimationDrawable = (AnimationDrawable) mMySurfaceView.getBackground();
		mIvBack.setOnClickListener(this);
		mMySurfaceView.setVisibility(View.INVISIBLE);
	}
	
	public void setBtnReminder(final String text){
		if(mHandler != null){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mTvSpeechReminder != null){
						mTvSpeechBtnReminder.setText(text);
					}
				}
			});
		}
	}
	
	/**
	 * 设置后退的监听
	 * @param onClickBackListener
	 */
	public void setOnClickBackListener(OnClickBackListener onClickBackListener){
		mOnClickBackListener = onClickBackListener;
	}
	
	/**
	 * 在UI线程设置语音的提示
	 * @param text
	 */
	public void setSpeechReminder(final String text){
		if(mHandler != null){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mTvSpeechReminder != null){
						mTvSpeechReminder.setText(text);
					}
				}
			});
		}
	}
	
	/**
	 * 设置语音的结果
	 * @param text
	 */
	public void setSpeechResult(String text){
		mTvSpeechResult.setText(text);
	}

	public void startAnimation() {
		// Before onFinishInflate the drawable is null, and both animation methods do nothing.
		if (null != mAnimationDrawable) {
			mAnimationDrawable.start();
			mMySurfaceView.setVisibility(View.VISIBLE);
		}
	}
	
	public void stopAnimation() {
		if (null != mAnimationDrawable) {
			mAnimationDrawable.stop();
			mMySurfaceView.setVisibility(View.INVISIBLE);
		}
	}
}
