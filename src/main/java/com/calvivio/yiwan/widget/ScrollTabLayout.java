/*
 * Shows a row of text tabs in a horizontal scroll view; each tab is a RelativeLayout holding a
 * CustomTextView, and the "福利" title alone also gets a small red dot. Tab widths come from the
 * screen width: split evenly when there are fewer than three tabs or scrolling is off, otherwise a
 * third of the screen so three fit at once. setTab marks a child selected and scrolls it toward
 * the middle slot, while tip sweeps the row right and back once to show that more tabs exist.
 * onActivityDestory clears the tabs and cancels the sweep timer.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动滚动的标题导航栏
 *
 */
public class ScrollTabLayout extends HorizontalScrollView implements ExitActivityObserver.ExitActivityObserverAction{

	private LinearLayout mLinearLayout;
	private OnTabSeletedListener mOnTabSeletedListener;
	private ArrayList<String> mTitles = new ArrayList<String>();
	/**
	 * Width in pixels of every tab, recomputed by setTabs; the scroll math treats the screen as
	 * slots of this width.
	 */
	private int mTabWitdh;
	private Timer mTimer;
	/**
	 * Must be set before setTabs to affect tab widths; changing it later does not resize existing
	 * tabs.
	 */
	private boolean mIsScroll = true;
	
	public ScrollTabLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		//scrollview内部嵌套一个线性布局，用来实现内容自动分配
		mLinearLayout = new LinearLayout(getContext());
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		addView(mLinearLayout, linearLayoutParams);
		
		mTabWitdh = DisplayUtils.screenWidth(context)/3;
		
		ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
	}

	public ArrayList<String> getmTitles() {
		return mTitles;
	}

	@Override
	public void onActivityDestory() {
		// After this the inner layout is null, so setTab, setTabs and scrollSelectedTabToCenter
		// must not be called; only tip checks for it.
		ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
		if(mLinearLayout != null){
			mLinearLayout.removeAllViews();
			mLinearLayout = null;
		}
		
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void setIsScroll(boolean isScroll){
		mIsScroll = isScroll;
	}
	
	public void setOnTabSeletedListener(OnTabSeletedListener onTabSeletedListener){
		mOnTabSeletedListener = onTabSeletedListener;
	}
	
	/**
	 * position must be a valid child index. Selecting also hides the red dot found by its id,
	 * while deselecting only clears the selected state.
	 */
	public void setTab(boolean show, int position){
		//设置子元素的selected状态
		mLinearLayout.getChildAt(position).setSelected(show);
		if(show){
			scrollSelectedTabToCenter(position);
			View redPointView = mLinearLayout.getChildAt(position).findViewById(R.id.iv_home_tab_redpoint);
			if(redPointView != null){
				redPointView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 向LinearLayout内添加标签
	 * @param titles
	 */
	public void setTabs(List<String> titles){
		mLinearLayout.removeAllViews();
		mTitles.clear();
		mTitles.addAll(titles);
		if(titles != null){
			for (int i = 0; i < titles.size(); i++) {
				//标签少于3个或不滚动时均分宽度
				if(titles.size() < 3 || !mIsScroll){
					mTabWitdh = DisplayUtils.screenWidth(getContext())/titles.size();
				}else{
					mTabWitdh = DisplayUtils.screenWidth(getContext())/3;
				}
				RelativeLayout relativeLayout = new RelativeLayout(getContext());
				// Each tab is 28 dp tall.
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(mTabWitdh, DisplayUtils.dip2px(getContext(), 28));
				mLinearLayout.addView(relativeLayout, linearLayoutParams);
				
				final CustomTextView tabView = new CustomTextView(getContext());
				tabView.setLineColor(getResources().getColor(R.color.black));
				tabView.setLineHeight(DisplayUtils.dip2px(getContext(), 2));
				tabView.setLineWidth(DisplayUtils.dip2px(getContext(), 15));
				tabView.setText(titles.get(i));
				tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				tabView.setTextColor(getResources().getColorStateList(R.color.home_tab_item_selector));
				tabView.setGravity(Gravity.CENTER);
				// The index stored as the tag is what the click listener parses back and reports.
				tabView.setTag(i);
				RelativeLayout.LayoutParams tabViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				relativeLayout.addView(tabView, tabViewParams);
				
				//福利标签显示红点
				final TextView redPoint = new TextView(getContext());
				if(titles.get(i).equals("福利")){
					// This id is what setTab searches for when it hides the dot.
					redPoint.setId(R.id.iv_home_tab_redpoint);
					redPoint.setBackgroundResource(R.drawable.circel_red_shap);
					RelativeLayout.LayoutParams redPointParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 10), DisplayUtils.dip2px(getContext(), 10));
					redPointParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					redPointParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					redPointParams.topMargin = DisplayUtils.dip2px(getContext(), 4);
					// The dot sits a quarter of the tab width in from the right edge, so 90 pixels
					// on a 360-pixel tab.
					redPointParams.rightMargin = (mTabWitdh)/4;
					relativeLayout.addView(redPoint, redPointParams);
				}
				
				relativeLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dot is hidden only when a listener is set.
						if(mOnTabSeletedListener != null){
							mOnTabSeletedListener.onSeletedTab(Integer.parseInt(tabView.getTag().toString()));
							
							if(redPoint != null){
								redPoint.setVisibility(View.GONE);
							}
						}
					}
				});
			}
		}
	}
	
	public interface OnTabSeletedListener{
		public void onSeletedTab(int index);
	}
	
	/**
	 * 选中的Tab滚动到中心
	 * @param index
	 */
	private void scrollSelectedTabToCenter(int index){
		
		// With three tabs or fewer the row fits the screen, so nothing is scrolled.
		if(mLinearLayout.getChildCount() <= 3){
			return;
		}
		
		Rect rect = new Rect();
		// The rect is in screen coordinates, so its left edge is compared with the screen's first
		// and last thirds. With 360-pixel tabs, a selected tab 4 starting at x=0 lies in the first
		// third, so the row scrolls to 360*3=1080 and tab 4 lands in the middle slot. A tab
		// starting between one and two widths is already centred and nothing moves.
		mLinearLayout.getChildAt(index).getGlobalVisibleRect(rect);
		if(rect.left <= mTabWitdh*1){
			if(index < 1){
				smoothScrollTo(0, 0);
			}else{
				smoothScrollTo(mTabWitdh*(index - 1), 0);
			}
		}else{
			if(rect.left >= mTabWitdh*2){
				if(index >= (mLinearLayout.getChildCount() - 1)){
					// For the last tab the target lies past the end, and HorizontalScrollView
					// clamps it to its furthest scroll position.
					smoothScrollTo(mTabWitdh*mLinearLayout.getChildCount(), 0);
				}else{
					smoothScrollTo(mTabWitdh*(index - 1), 0);
				}
			}
		}
	}

	/**
	 * Tab的滚动提示
	 */
	public void tip() {
		if(mLinearLayout == null){
			return;
		}
		// Number of 10-pixel steps needed to scroll past the tabs beyond the first three; 5 tabs
		// of 360 pixels give (5-3)*360/10 = 72 steps, or 720 pixels.
		final int times = (mLinearLayout.getChildCount()-3)*(mTabWitdh)/10;
		// The Handler uses the calling thread's Looper, so tip must be called from a thread that
		// has one, such as the main thread; the Timer thread only sends positions to it.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int location=msg.arg1;
				smoothScrollTo(location*10, 0);
			}
		};

		final Timer timer = new Timer();
		mTimer=timer;
		// Counts i up to times, holds for 500 ms at the far end, then counts back down and cancels
		// the timer when i returns to 0.
		TimerTask timerTask = new TimerTask() {

			boolean isRight=true;
			int i=0;

			@Override
			public void run() {
				if(i==0&&isRight==false){
					timer.cancel();
					return;
				}
				if(i==times){
					try {
						// The sleep runs on the Timer thread and delays the following ticks by
						// half a second.
						Thread.sleep(500);
					} catch (Exception e) {
					}
					isRight=false;
				}
				Message msg = Message.obtain();
				if(isRight){
					msg.arg1=++i;
				}else{
					msg.arg1=--i;

				}
				handler.sendMessage(msg);
			}
		};

		if(times > 0){
			// A period of 2000/times ms makes each direction take about two seconds, so 72 steps
			// give 27 ms per tick. When times is 0 or less nothing is scheduled, which also avoids
			// dividing by zero.
			mTimer.schedule(timerTask, 0, 2000/times);
		}
	}
}
