/*
 * Title bar that wraps a screen's content. After inflation it looks up its title text, back icon,
 * menu row and optional search box by id, and the public methods then configure those views. Menu
 * entries are either inflated or supplied by the caller; each is added to the menu row, recorded
 * in mMenuItems under its menu id, and reports clicks to the single mAction callback with that id.
 * Every change to the back icon or to the menu count calls updateTitleMargin, so the title keeps
 * equal side margins. The layout registers itself with ExitActivityObserver, and onActivityDestory
 * detaches listeners and nulls its view fields, so methods that dereference those fields must not
 * be called after it.
 */
package com.calvivio.yiwan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.IMMUtils;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;
import com.calvivio.yiwan.utils.ViewUtils;
import com.calvivio.yiwan.widget.LayoutSearchDownloadView;

@SuppressWarnings("unused")
public class TitleLayout extends LinearLayout implements
		ExitActivityObserver.ExitActivityObserverAction {

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// VARIABLES //////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	private ImageView mBackIcon;

	/**
	 * Maps each menu id to the view added to mMenuLayout for it, so removal and replacement can
	 * find that view again; the id is a resource id for addMenu(int) and a caller-chosen id for
	 * addMenu(int, View).
	 */
	private SparseArray<View> mMenuItems = new SparseArray<View>();

	private LinearLayout mMenuLayout;

	private OnActionBarMenuAction mAction;

	private TextView mTitleTv;

	// 搜索需要
	private ViewGroup mSearchInputLayout;

	private EditText mSearchInputView;

	private ImageView mClearView;

	private LayoutSearchDownloadView mSearchDownloadViewLayout;

	private OnClearBtnClickListener mOnClearBtnClickListener;

	/**
	 * Receives the id a menu was registered under whenever that menu view is clicked.
	 */
	public interface OnActionBarMenuAction {
		void onMenuAction(int menuId);
	}

	/**
	 * Notified after the clear icon has already emptied the search text.
	 */
	public interface OnClearBtnClickListener {
		void onClearAction();
	}

	/**
	 * Called from the keyboard's search action, and only with non-empty text.
	 */
	public interface OnSearchMenuAction {
		void onSearchAction(String searchKey);
	}

	public TitleLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// An empty listener still makes the bar clickable, so taps on its blank area are consumed
		// here instead of reaching views underneath.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Registers this view under its context, so that onActivityDestory can later release its
		// views and listeners.
		ExitActivityObserver.getInst().addExitActivityObserverAction(context,
				this);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// OVERRIDE METHODS ///////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Any of these lookups yields null when the inflated XML lacks that id; methods that use
		// these views require the XML to contain them.
		mTitleTv = (TextView) findViewById(R.id.action_bar_title_tv);
		mBackIcon = (ImageView) findViewById(R.id.action_bar_back_icon);
		mMenuLayout = (LinearLayout) findViewById(R.id.action_menu_layout);
		// 搜索
		mSearchInputLayout = (ViewGroup) findViewById(R.id.search_content_layout);
		mSearchInputView = (EditText) findViewById(R.id.search_content_et);
		mClearView = (ImageView) findViewById(R.id.search_content_clear_iv);

		mSearchDownloadViewLayout = (LayoutSearchDownloadView) findViewById(R.id.action_search_layout);

		ViewUtils vu = new ViewUtils();
		// The clear-icon wiring is set up only when the layout actually contains a clear icon.
		if (mClearView != null) {
			vu.setClearInputAction(mClearView, mSearchInputView);
			mClearView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hides the icon with INVISIBLE and empties the input before notifying
					// mOnClearBtnClickListener, so the listener sees an empty field.
					mClearView.setVisibility(View.INVISIBLE);
					if (mSearchInputView != null) {
						mSearchInputView.getText().clear();
					}
					if (mOnClearBtnClickListener != null) {
						mOnClearBtnClickListener.onClearAction();
					}
				}
			});

			vu.setShowClearViewAction(mClearView, mSearchInputView);
		}

	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// PRIVATE METHODS ////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * 
	 * 添加一个drawable Menu
	 */
	private View addDrawableMenu(Drawable d, final int menuId) {
		// Inflates one entry, records it under menuId and appends it after earlier entries; the
		// inner ImageView is returned, not the wrapper that receives clicks.
		View view = LayoutInflaterUtils.inflateView(getContext(),
				R.layout.yw_layout_title_drawable_menu);
		mMenuItems.put(menuId, view);
		mMenuLayout.addView(view);

		// mAction is read at click time, so a callback set after the menu was added still receives
		// the captured menuId.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAction != null) {
					mAction.onMenuAction(menuId);
				}
			}
		});
		ImageView icon = (ImageView) view.findViewById(R.id.yw_ab_image_menu);
		icon.setImageDrawable(d);
		updateTitleMargin();
		return icon;

	}

	/**
	 * 
	 * 添加一个TextMenu
	 */
	private View addTextMenu(String text, final int menuId) {
		// Same sequence as addDrawableMenu, but the view returned is the TextView that shows the
		// text.
		View view = LayoutInflaterUtils.inflateView(getContext(),
				R.layout.yw_layout_title_text_menu);
		mMenuItems.put(menuId, view);
		mMenuLayout.addView(view);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAction != null) {
					mAction.onMenuAction(menuId);
				}
			}
		});

		TextView menuTv = (TextView) view.findViewById(R.id.action_bar_menu_tv);
		menuTv.setText(text);

		updateTitleMargin();
		return menuTv;
	}

	/**
	 * 
	 * 更新标题的Margin(左右距离)
	 */
	private void updateTitleMargin() {
		// Only one margin survives, because each later visible check overwrites left: the menu
		// count wins over the search/download block, which in turn wins over the back icon.
		int left = 0;
		if (mBackIcon != null && mBackIcon.getVisibility() == VISIBLE) {
			left = DisplayUtils.dip2px(getContext(), 48);
		}

		// A visible search/download block needs 96 dp, which replaces the back icon's 48 dp.
		if (mSearchDownloadViewLayout != null
				&& mSearchDownloadViewLayout.getVisibility() == VISIBLE) {
			left = DisplayUtils.dip2px(getContext(), 96);
		}

		if (mMenuLayout != null) {
			int count = mMenuLayout.getChildCount();
			if (count > 0) {
				// Uses 48 dp per menu entry; two entries give 96 dp whatever the back icon or the
				// search block shows.
				left = DisplayUtils.dip2px(getContext(), 48 * count);
			}
		}

		// The same value goes on both sides, so the match_parent title stays centered between the
		// side controls; fresh RelativeLayout params replace whatever the title had.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(left, 0, left, 0);
		mTitleTv.setLayoutParams(params);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// PUBLIC METHODS /////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * 将titleLayout添加到Activity中,使其在所有View上面
	 */
	public void attachToActivity(Activity activity) {
		// Must run after setContentView: the first child of the content frame is moved inside this
		// layout and this layout takes its place, so the title bar and the old root end up as
		// siblings here.
		ViewGroup ctView = (ViewGroup) activity
				.findViewById(android.R.id.content);
		View originRootView = ctView.getChildAt(0);

		// The root is detached first because a view can have only one parent; adding it while
		// still attached would throw.
		ctView.removeView(originRootView);
		attachView(originRootView);
		ctView.addView(this);

	}

	/**
	 * 附加一个根View
	 */
	public void attachView(View view) {
		// Appended after the children inflated from XML, so it follows the title bar in this
		// LinearLayout's order.
		addView(view);
	}

	/**
	 * 
	 * 清除搜索关键字
	 */
	public void clearSearchText() {
		mSearchInputView.getText().clear();
	}

	/**
	 * 获取搜索关键字
	 */
	public String getSearchKeyword() {
		if (mSearchInputView != null) {
			return mSearchInputView.getText().toString();
		}
		// A layout without a search box reports an empty keyword instead of null.
		return "";
	}

	/**
	 * Adds the ids in argument order, each through addMenu(int).
	 */
	public void addMenu(int... menuId) {
		for (int i = 0; i < menuId.length; i++) {
			addMenu(menuId[i]);
		}
	}

	public View addMenu(int menuId) {
		View view = null;
		try {
			// The resource type decides the entry: string resources become text menus, drawable
			// and mipmap resources become icon menus, and any other type adds nothing and returns
			// null. The resource id also serves as the menu id passed to mAction.
			String resourceTypeName = getResources().getResourceTypeName(
					menuId);
			if (resourceTypeName.equals("string")) {
				view = addTextMenu(getResources().getString(menuId), menuId);
			} else if (resourceTypeName.equals("drawable")
					|| resourceTypeName.equals("mipmap")) {
				view = addDrawableMenu(getResources().getDrawable(menuId),
						menuId);
			}
			updateTitleMargin();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Registers a caller-built view; its existing click listener is replaced by one that reports
	 * viewId to mAction.
	 */
	public void addMenu(final int viewId, View view) {
		mMenuItems.put(viewId, view);
		mMenuLayout.addView(view);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAction != null) {
					mAction.onMenuAction(viewId);
				}
			}
		});
		updateTitleMargin();
	}

	@Override
	public void onActivityDestory() {
		// After this, only null-checked methods such as getSearchKeyword and
		// setSearchTextChangeListener may still be called.
		setOnClickListener(null);
		mTitleTv = null;
		mBackIcon = null;
		if (mMenuLayout != null) {
			mMenuLayout.removeAllViews();
			mMenuLayout = null;
		}

		if (mClearView != null) {
			mClearView.setOnClickListener(null);
			mClearView = null;
		}

		if (mSearchInputView != null) {
			mSearchInputView.setOnEditorActionListener(null);
			mSearchInputView = null;
		}

		if (mSearchInputLayout != null) {
			mSearchInputLayout.setOnClickListener(null);
			mSearchInputLayout.removeAllViews();
			mSearchInputLayout = null;
		}

		if (mMenuItems != null) {
			mMenuItems.clear();
			mMenuItems = null;
		}

		mAction = null;

	}

	/**
	 * Removes the view registered under menuId and shrinks the title margins to fit the remaining
	 * count.
	 */
	public void removeMenuItem(int menuId) {
		View view = mMenuItems.get(menuId);
		mMenuLayout.removeView(view);
		mMenuItems.remove(menuId);
		updateTitleMargin();
	}

	public void removeMenuItem(int... menuIds) {
		for (int i = 0; i < menuIds.length; i++) {
			View view = mMenuItems.get(menuIds[i]);
			mMenuLayout.removeView(view);
			mMenuItems.remove(menuIds[i]);
		}
		// Margins are recomputed once after all the removals rather than once per id.
		updateTitleMargin();
	}

	public void setBackButtonImage(int resId) {
		mBackIcon.setImageResource(resId);
		updateTitleMargin();
	}

	public void setDownloadButtonImage(int resId) {
		mSearchDownloadViewLayout.setButtonDownloadImage(resId);
	}

	public void setOnActionBarMenuAction(OnActionBarMenuAction action) {
		mAction = action;
	}

	public void setOnBackListener(final OnClickListener listener) {
		// A null listener hides the icon with INVISIBLE; because the margin check requires
		// VISIBLE, the back icon then stops counting toward the title margin.
		mBackIcon.setVisibility(listener == null ? INVISIBLE : VISIBLE);
		if (mBackIcon != null) {
			mBackIcon.setOnClickListener(listener);
			updateTitleMargin();
		}
	}

	public void setOnBackListener(int backIconResId,
			final OnClickListener listener) {
		// Same as the single-argument form, but also swaps the icon image.
		mBackIcon.setVisibility(listener == null ? INVISIBLE : VISIBLE);
		if (mBackIcon != null) {
			mBackIcon.setImageResource(backIconResId);
			mBackIcon.setOnClickListener(listener);
			updateTitleMargin();
		}
	}

	public void setOnClearBtnClickListener(
			OnClearBtnClickListener onClearBtnClickListener) {
		mOnClearBtnClickListener = onClearBtnClickListener;
	}

	public void setSearchButtonImage(int resId) {
		mSearchDownloadViewLayout.setButtonSearchImage(resId);
	}

	/**
	 * 
	 * 设置搜索框光标新位置
	 */
	public void setSearchCursorPosition(int newPosition) {
		// newPosition must lie between 0 and the current text length, since Selection puts the
		// cursor at that offset.
		Selection.setSelection(mSearchInputView.getEditableText(), newPosition);
	}

	/**
	 * 设置搜索关键字Hint,如果不为空,则显示搜索框,隐藏标题
	 */
	public void setSearchHint(String hint) {
		// The text is reset so the hint shows. An empty or null hint hides the search box with
		// GONE and shows the title; any other hint shows the search box and hides the title.
		mSearchInputView.setText("");
		mSearchInputView.setHint(hint);
		mSearchInputView.requestFocus();
		mSearchInputLayout
				.setVisibility(!TextUtils.isEmpty(hint) ? VISIBLE : GONE);
		mTitleTv.setVisibility(mSearchInputLayout.getVisibility() != GONE ? GONE
				: VISIBLE);

	}

	/**
	 * 
	 * 设置搜索布局点击后执行点击事件
	 */
	public void setSearchLayoutClick(OnClickListener onClickListener) {
		mSearchInputLayout.setOnClickListener(onClickListener);
		// Consumes every touch and drops focus, so the field never starts editing; only ACTION_UP
		// forwards a click to the search layout, which runs onClickListener once per tap.
		mSearchInputView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mSearchInputLayout.performClick();
				}
				mSearchInputView.clearFocus();
				return true;

			}
		});

	}

	public void setSearchMenuAction(final OnSearchMenuAction onSearchMenuAction) {
		mSearchInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search key with non-empty text reaches the callback; returning false
				// otherwise lets the editor apply its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String key = mSearchInputView.getText().toString();
					if (!TextUtils.isEmpty(key)) {
						if (onSearchMenuAction != null) {
							onSearchMenuAction.onSearchAction(key);
							handled = true;
						}
					}
				}
				return handled;
			}
		});
	}

	/**
	 * 
	 * 设置提示文字
	 */
	public void setSearchText(String text) {
		mSearchInputView.setText(text);
	}

	/**
	 * 
	 * 设置搜索关键字变化监听器
	 */
	public void setSearchTextChangeListener(TextWatcher textWather) {
		// Watchers accumulate: each call adds another one rather than replacing the previous
		// watcher.
		if (mSearchInputView != null)
			mSearchInputView.addTextChangedListener(textWather);
	}

	public void setTitle(int id) {
		setTitle(getResources().getString(id));
	}

	public void setTitle(CharSequence title) {
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setText(title);
	}

	public void setTitleTextColor(int color) {
		// color is a color resource id, not a color value; zero or negative ids are ignored.
		if (color > 0) {
			mTitleTv.setTextColor(getResources().getColor(color));
		}
	}

	public void showBackIcon(int visibility) {
		// Takes a View visibility constant; only VISIBLE keeps the 48 dp back-icon margin.
		mBackIcon.setVisibility(visibility);
		updateTitleMargin();
	}

	/**
	 * 
	 * 显示软键盘
	 */
	public void showSearchIMM() {
		// Focusability is forced first because requestFocus does nothing on a view that cannot
		// take focus, and the keyboard is shown only after focus lands.
		mSearchInputView.setFocusable(true);
		mSearchInputView.setFocusableInTouchMode(true);
		mSearchInputView.requestFocus();
		IMMUtils.showSoftInput(getContext(), mSearchInputView);
	}

	/**
	 * newViewId goes through addMenu(int), so it must be a string, drawable or mipmap resource; it
	 * is skipped if that id is already registered.
	 */
	public void updateMenuItem(int oldViewId, int newViewId) {
		View view = mMenuItems.get(oldViewId);
		mMenuLayout.removeView(view);
		mMenuItems.remove(oldViewId);
		if (mMenuItems.get(newViewId) == null) {
			addMenu(newViewId);
		}
	}

}
