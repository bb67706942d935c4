/*
 * One row in a gift list, with name, content and an action button. setGameGiftBean fills in the
 * texts and maps the gift state to a button label and background. It then wires the button and the
 * whole row, and registers the row with GiftStateObserver. Inflation registers the row with
 * ActivityDestroyObserver. On destroy the row leaves the gift observer and drops its view and bean
 * references. Calls must come in this order: inflation, then setGameGiftBean, then any state
 * broadcasts.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.GameGiftBean;
import com.calvivio.yiwan.observer.ActivityDestroyObserver;
import com.calvivio.yiwan.observer.GiftStateObserver;
import com.calvivio.yiwan.utils.NavigationUtils;
import com.calvivio.yiwan.utils.ToastUtils;

public class LayoutGameGiftItem extends LinearLayout  implements ActivityDestroyObserver.ActivityDestroyListener, GiftStateObserver.GiftStateListener
{
	private TextView mNameText;
	private TextView mContentText;
	private TextView mGetText;
	private View mLine;
	/**
	 * Holds the caller's own bean object, so the changes made in onGiftStateChange are visible to
	 * whoever else holds it.
	 */
	private GameGiftBean mGameGiftBean;

	public LayoutGameGiftItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onActivityDestory()
	{
		// Leaves the gift observer first, so later broadcasts no longer reach this row, and then
		// clears the references.
		GiftStateObserver.getInstance().unregister(this);
		mNameText = null;
		mContentText = null;
		mGetText = null;
		mLine = null;
		mGameGiftBean = null;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mNameText = (TextView) findViewById(R.id.layout_game_gift_item_name);
		mContentText = (TextView) findViewById(R.id.layout_game_gift_item_content);
		mGetText = (TextView) findViewById(R.id.layout_game_gift_item_get);
		mLine = findViewById(R.id.layout_game_gift_item_line);

		ActivityDestroyObserver.getInstance().register(getContext(), this);
	}

	@Override
	public void onGiftStateChange(String giftId, int giftState, String giftCode)
	{
		// The gift observer broadcasts every gift, so updates are filtered by id. Only
		// STATE_RECEIVED is handled, and all other states are ignored.
		if (giftId.equals(mGameGiftBean.giftId))
		{
			switch (giftState)
			{
			case GameGiftBean.STATE_RECEIVED:
				// mGetText is null after onActivityDestory, so a late broadcast skips the view
				// update.
				if (mGetText != null && mGameGiftBean != null)
				{
					// The button handler reads the bean's state when clicked, so this write turns
					// the next tap into a copy of the new code without rebinding.
					mGameGiftBean.state = giftState;
					mGameGiftBean.giftCode = giftCode;
					mGetText.setText("复制");
					mGetText.setBackgroundResource(R.drawable.gift_get_button);
				}
				break;
			}
		}
	}

	public void setGameGiftBean(final GameGiftBean gameGiftBean)
	{
		mGameGiftBean = gameGiftBean;
		mNameText.setText(mGameGiftBean.giftName);
		mContentText.setText(mGameGiftBean.giftContent);

		// A state not listed here leaves the button's text and background as they were before.
		switch (mGameGiftBean.state)
		{
		case GameGiftBean.STATE_AVAILABLE:
			mGetText.setText("领取");
			mGetText.setBackgroundResource(R.drawable.gift_get_button);
			break;
		case GameGiftBean.STATE_RECEIVED:
			mGetText.setText("复制");
			mGetText.setBackgroundResource(R.drawable.gift_get_button);
			break;
		case 3:
			mGetText.setText("已过期");
			mGetText.setBackgroundResource(R.drawable.gift_cannot_get_button);
			break;
		case 4:
			mGetText.setText("已领完");
			mGetText.setBackgroundResource(R.drawable.gift_cannot_get_button);
			break;
		case 5:
			mGetText.setText("淘号");
			mGetText.setBackgroundResource(R.drawable.gift_get_button);
			break;
		}
		// The handler switches on the state at click time, not the state at bind time. States 3
		// and 4 have no case here, so tapping does nothing.
		mGetText.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch (mGameGiftBean.state)
				{
				case GameGiftBean.STATE_AVAILABLE:
					NavigationUtils.openGift(getContext(), gameGiftBean.giftId, false);
					break;
				case GameGiftBean.STATE_RECEIVED:
					// Copies the gift code as plain text and confirms with a toast.
					ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(mGameGiftBean.giftCode);
					ToastUtils.showShortToast(getContext(), "复制成功");
					break;
				case 5:
					NavigationUtils.openGift(getContext(), gameGiftBean.giftId, true);
					break;
				}
			}
		});
		// A tap anywhere on the row opens the gift, and it passes true only when the current state
		// is 5.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NavigationUtils.openGift(getContext(), gameGiftBean.giftId, mGameGiftBean.state == 5);
			}
		});
		// Registration happens each time a bean is bound, so updates can reach the row from the
		// first bind on.
		GiftStateObserver.getInstance().register(this);
	}

	public void setLineVisiable(int vis)
	{
		// Takes one of the View visibility constants.
		mLine.setVisibility(vis);
	}
}
