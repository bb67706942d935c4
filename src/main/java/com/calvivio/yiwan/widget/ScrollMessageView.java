/*
 * Rotates through a list of download entries in a ViewFlipper, one step every five seconds, using
 * just two item layouts that take turns. Even list positions are written into the first layout and
 * odd ones into the second, then showNext flips to whichever was just filled. A Timer thread
 * decides when to advance, but each step is posted to a Handler, so the index and the views change
 * on that handler's thread. Steps are skipped while the screen is off or while setIsShowView(true)
 * is in force. When the list runs out the timer stops and OnDataEndListener is told;
 * onActivityDestory stops the timer, drops the handler and unregisters the screen receiver.
 */
package com.calvivio.yiwan.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.DownloadInfo;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollMessageView extends ViewFlipper implements ExitActivityObserver.ExitActivityObserverAction{
	
	/**
	 * Position of the entry shown now; -1 means the list has been played through and the timer has
	 * stopped, which lets the next setDownloadInfos rebuild the views.
	 */
	private int mCurrentIndex = 0;
	private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>();
	private Timer mTimer;
	private DownloadScrollItemLayout mDownloadScrollItemLayoutFirst;
	private DownloadScrollItemLayout mDownloadScrollItemLayoutSecond;
	
	private ScrollHandler mScrollHandler;
	private OnDataEndListener mOnDataEndListener;
	/**
	 * Written by the broadcast receiver and read from the Timer thread.
	 */
	private boolean mIsScreenLock;
	private BroadcastReceiver mBroadcastReceiver;
	private boolean mIsShowView;
	
	/**
	 * Holds the view weakly, so queued messages do not keep it alive; it is created in the
	 * constructor and so runs on that thread's Looper.
	 */
	private static class ScrollHandler extends Handler{

		WeakReference<ScrollMessageView> weakReference;
		
		public ScrollHandler(ScrollMessageView scrollMessageView) {
			weakReference = new WeakReference<ScrollMessageView>(scrollMessageView);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// onReceiveMessage does nothing; the rotation uses post(), and those Runnables run
			// without passing through this method.
			if(weakReference != null && weakReference.get() != null){
				weakReference.get().onReceiveMessage(msg);
			}
		}
	};

	public ScrollMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mDownloadScrollItemLayoutFirst = (DownloadScrollItemLayout) LayoutInflaterUtils.inflateView(context, R.layout.layout_download_scroll_item);
		mDownloadScrollItemLayoutSecond = (DownloadScrollItemLayout) LayoutInflaterUtils.inflateView(context, R.layout.layout_download_scroll_item);
		
		mScrollHandler = new ScrollHandler(this);
		
		ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
	}
	
	private void onReceiveMessage(Message msg) {
		
	}
	
	/**
	 * Advances by one entry. With four entries starting at 0, the steps give 1 (the second layout
	 * already holds entry 1), 2 (the first layout gets entry 2) and 3 (the second layout gets
	 * entry 3). Then 4 reaches the size, so the index becomes -1, the timer and task are
	 * cancelled, and the end listener fires while the last entry stays on screen.
	 */
	private void nextInfo(){
		
		ScrollHandler handler = mScrollHandler;
		// After onActivityDestory the handler field is null, so late timer ticks fall through here
		// and change nothing.
		if(handler != null){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					mCurrentIndex++;
					if(mCurrentIndex >= mDownloadInfoList.size()){
						mCurrentIndex = -1;
						if(mTimer != null){
							mTimer.cancel();
							mTimer = null;
						}
						if(mTimerTask != null){
							mTimerTask.cancel();
							mTimerTask = null;
						}
						if(mOnDataEndListener != null){
							mOnDataEndListener.onDataEnd();
						}
					}else{
						if(mCurrentIndex%2 == 0){
							mDownloadScrollItemLayoutFirst.setDownloadInfo(mDownloadInfoList.get(mCurrentIndex));
						}else{
							mDownloadScrollItemLayoutSecond.setDownloadInfo(mDownloadInfoList.get(mCurrentIndex));
						}
						showNext();
					}
				}
			});
		}
	}

	// 定时器
	private TimerTask mTimerTask;
	
	private void registerReceiver(){
		mBroadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(Intent.ACTION_SCREEN_OFF.equals(action)){
					// 手机熄屏
					mIsScreenLock = true;
				}else if (Intent.ACTION_USER_PRESENT.equals(action)){
					// 解锁
					mIsScreenLock = false;
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		// The receiver only reacts to screen off and user present, so the lock flag clears after
		// unlocking, not when the screen merely turns on.
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		// Registered from onFinishInflate, so only a view inflated from a layout has a receiver
		// for onActivityDestory to remove.
		getContext().registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	@Override
	public void onActivityDestory() {
		//停止定时器滚动
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mScrollHandler != null){
			mScrollHandler.removeCallbacksAndMessages(null);
			mScrollHandler = null;
		}
		if(mBroadcastReceiver != null){
			getContext().unregisterReceiver(mBroadcastReceiver);
		}
		ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setInAnimation(getContext(), R.anim.push_down_in);
		setOutAnimation(getContext(), R.anim.push_down_out);
		registerReceiver();
	}
	
	/**
	 * Replacing the list always restarts the timer, so the first step comes five seconds after
	 * this call. If the index is above 0 at that moment, the views are left as they are and
	 * rotation continues from that index into the new list.
	 */
	public synchronized void setDownloadInfos(ArrayList<DownloadInfo> downloadInfos){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
		// 开启定时器
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				//没有将要滚动和屏幕锁上时才切换显示信息
				if(!mIsScreenLock && !mIsShowView){
					nextInfo();
				}
			}
		};
		mTimer = new Timer();
		// The first run comes after 5000 ms and then every 5000 ms; a TimerTask cannot be
		// scheduled twice, which is why a new one is built on each call.
		mTimer.schedule(mTimerTask, 5000, 5000);
		
		mDownloadInfoList.clear();
		mDownloadInfoList.addAll(downloadInfos);
		
		// Views are rebuilt only when the index is 0 or -1 (list ran out), and the index is reset to 0.
		// At least two items are needed; otherwise the flipper is left empty.
		if(mCurrentIndex <= 0){
			mCurrentIndex = 0;
			removeAllViews();
			if(mDownloadInfoList.size() > 1){
				mDownloadScrollItemLayoutFirst.setDownloadInfo(downloadInfos.get(0));
				mDownloadScrollItemLayoutSecond.setDownloadInfo(downloadInfos.get(1));
				addView(mDownloadScrollItemLayoutFirst);
				addView(mDownloadScrollItemLayoutSecond);
			}
		}
	}
	
	/**
	 * While true, timer ticks are ignored but the timer keeps running.
	 */
	public void setIsShowView(boolean isShow){
		mIsShowView = isShow;
	}

	public void setOnDataEndListener(OnDataEndListener mOnDataEndListener) {
		this.mOnDataEndListener = mOnDataEndListener;
	}

	public interface OnDataEndListener{
		public void onDataEnd();
	}
}
