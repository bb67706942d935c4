/*
 * Tab-style header with a title, an arrow flag and a hot badge that drops down a PopupWindow
 * holding a HomeGameRoomClassifyLayout. A tap on the header reports the trimmed title to
 * OnClickDataListener. It opens the popup only when the current data is non-empty. Dismissing
 * restores the down arrow and calls onUpdataView. The animation is picked from mAnimStyle each
 * time the popup is shown. setOnTypeClickListener should come before setData, because setData
 * passes on the listener it holds at that moment. An ActivityDestroyObserver callback hides the
 * popup and releases all references.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.GameRoomTitleBean;
import com.calvivio.yiwan.observer.ActivityDestroyObserver;
import com.calvivio.yiwan.utils.DisplayUtils;

import java.util.ArrayList;

public class LayoutPopupWindowView extends RelativeLayout implements ActivityDestroyObserver.ActivityDestroyListener
{
	private TextView mTitle;
	private ImageView mIvFlag;
	private ImageView mIvHot;
	private PopupWindow mPopupwindow;
	/**
	 * With 0 or any unknown value no case in showPopupWindow matches, so the last animation style
	 * set stays in effect. At first that is the centre style from onFinishInflate.
	 */
	private int mAnimStyle = 0;
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	private OnClickDataListener mOnClickDataListener;
	private HomeGameRoomClassifyLayout mHomeGameRoomClassifyLayout;
	/**
	 * An empty list means header taps do not open the popup. setData replaces this with the
	 * caller's list object.
	 */
	private ArrayList<GameRoomTitleBean> mData = new ArrayList<GameRoomTitleBean>();

	public LayoutPopupWindowView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ActivityDestroyObserver.getInstance().register(context, this);
	}

	/**
	 * 隐藏popwindow
	 */
	public void hidePopupWindow()
	{
		// Dismisses only a showing popup, so repeated calls do nothing.
		if (mPopupwindow != null && mPopupwindow.isShowing())
			mPopupwindow.dismiss();
	}

	@Override
	public void onActivityDestory()
	{
		ActivityDestroyObserver.getInstance().unregister(getContext(), this);
		// Runs while mIvFlag and the listener are still set, because the dismiss listener uses
		// both.
		hidePopupWindow();
		mTitle = null;
		mIvFlag = null;
		mIvHot = null;
		mPopupwindow = null;
		mOnClickDataListener = null;
		mHomeGameRoomClassifyLayout = null;

		if (mData != null)
		{
			mData.clear();
			mData = null;
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mData.clear();
		mTitle = (TextView) findViewById(R.id.activity_home_game_room_classify_one);
		mIvFlag = (ImageView) findViewById(R.id.activity_home_game_room_classify_iv_one);
		mIvFlag.setImageResource(R.mipmap.game_room_dwon);

		mIvHot = (ImageView) findViewById(R.id.activity_home_game_room_classify_hot);
		mIvHot.setVisibility(View.GONE);

		//填充窗口内容布局
		if (mHomeGameRoomClassifyLayout == null)
		{
			// Inflated with a null root. The cast holds only while that layout's root is a
			// HomeGameRoomClassifyLayout.
			mHomeGameRoomClassifyLayout = (HomeGameRoomClassifyLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_linearlayout_void_view, null, false);
		}

		if (mPopupwindow == null)
		{
			// Starts as full screen. showPopupWindow overrides the height every time it opens.
			mPopupwindow = new PopupWindow(mHomeGameRoomClassifyLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		mPopupwindow.setAnimationStyle(R.style.animations_popDownMenu_Center);

		//点击其它地方消失 
		mHomeGameRoomClassifyLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hidePopupWindow();
			}
		});

		// The content must be focusable, or its key listener never receives the back key.
		mHomeGameRoomClassifyLayout.setFocusable(true);
		mHomeGameRoomClassifyLayout.setFocusableInTouchMode(true);
		//捕捉back事件 
		mHomeGameRoomClassifyLayout.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					hidePopupWindow();
					return true;
				}
				return false;
			}
		});
		mPopupwindow.setFocusable(true);
		mPopupwindow.setOutsideTouchable(true);
		// Restores the down arrow that showPopupWindow swapped, then asks the listener to refresh.
		mPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				mIvFlag.setImageResource(R.mipmap.game_room_dwon);
				mOnClickDataListener.onUpdataView();
			}
		});

		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With a listener and data, the title is reported with false and the popup opens.
				// With a listener but no data, it is reported with true and nothing opens. Without
				// a listener, the tap is ignored.
				if (mOnClickDataListener != null && mData.size() > 0)
				{
					mOnClickDataListener.onGetTitle(mTitle.getText().toString().trim(), false);
					showPopupWindow();
				}
				else if (mOnClickDataListener != null)
				{
					mOnClickDataListener.onGetTitle(mTitle.getText().toString().trim(), true);
				}
			}
		});
	}

	public void setAnimStyle(int animStyle)
	{
		mAnimStyle = animStyle;
	}

	/**
	 * The parameter shadows the title field. The flag shows only for a non-empty list, and only
	 * then does the content receive the list and the current listener.
	 */
	public void setData(ArrayList<GameRoomTitleBean> mTitle)
	{
		mData = mTitle;
		if (mTitle.size() > 0)
		{
			mIvFlag.setVisibility(View.VISIBLE);
			mHomeGameRoomClassifyLayout.setData(mTitle, mOnClickDataListener);
		}
		else
		{
			mIvFlag.setVisibility(View.GONE);
		}
	}

	public void setHotShow(boolean isVisual)
	{
		if (isVisual)
			mIvHot.setVisibility(View.VISIBLE);
		else
			mIvHot.setVisibility(View.GONE);
	}

	public void setOnTypeClickListener(OnClickDataListener onClickDataListener)
	{
		mOnClickDataListener = onClickDataListener;
	}

	public void setTextSelect(boolean isActive)
	{
		// Skipped once destroy has set the title to null. Otherwise the header and the title share
		// the selected state.
		if (mTitle != null)
		{
			setSelected(isActive);
			mTitle.setSelected(isActive);
		}
	}

	public void setTitle(String title_one)
	{
		mTitle.setText(title_one);
	}

	public void setViewAdapterItemSelect(boolean isSelect)
	{
		// Forwarded only when data exists, which is also the only case in which the content
		// received data.
		if (mData.size() > 0)
			mHomeGameRoomClassifyLayout.setAdapterItemSelet(isSelect);
	}

	public void setViewAdapterSelectIndex(int index)
	{
		if (mData.size() > 0)
			mHomeGameRoomClassifyLayout.setAdapterSelectIndex(index);
	}

	public void showPopupWindow()
	{
		// Points the arrow up. The dismiss listener points it back down.
		mIvFlag.setImageResource(R.mipmap.game_room_up);
		switch (mAnimStyle)
		{
		case ANIM_GROW_FROM_LEFT:
			mPopupwindow.setAnimationStyle(R.style.animations_popDownMenu_left);
			break;

		case ANIM_GROW_FROM_RIGHT:
			mPopupwindow.setAnimationStyle(R.style.animations_popDownMenu_right);
			break;

		case ANIM_GROW_FROM_CENTER:
			mPopupwindow.setAnimationStyle(R.style.animations_popDownMenu_Center);
			break;

		default:
			break;
		}
		// Height is the screen height minus (header height + status bar + 48dp). For example, a
		// 1920px screen with a 120px header, a 72px status bar and 48dp at 144px gives 1920 - 336
		// = 1584.
		mPopupwindow.setHeight(DisplayUtils.screenHeight(getContext()) - (getHeight() + DisplayUtils.getStatusBarHeight(getContext()) + DisplayUtils.dip2px(getContext(), 48.0F)));
		// The same sum is used as the y offset, so in that example the popup starts at y = 336 and
		// reaches the bottom of the screen.
		mPopupwindow.showAtLocation(this, Gravity.NO_GRAVITY, 0, getHeight() + DisplayUtils.getStatusBarHeight(getContext()) + DisplayUtils.dip2px(getContext(), 48.0F));
	}

	public interface OnClickDataListener
	{
		/**
		 * isNoDate is true when the header was tapped with no data, which means no popup opened.
		 */
		public void onGetTitle(String text, boolean isNoDate);

		public void onUpdataView();

		public void onItemData(GameRoomTitleBean bean);
	}
}
