/*
 * Makes a TextView's text selectable by long press and draws the selection as a background span on
 * the view's own Spannable text. The touch listener keeps the last finger position, and the
 * long-click listener passes it to showSelectView. That method selects one character and places
 * two CursorHandle popups and the OperateWindow menu. Dragging a handle goes through moveTo into
 * selectText, which is the one place that moves the span and notifies the listener;
 * showCursorHandle then re-places that handle. All parts share mSpannable, mSelectionSpan and the
 * start/end range, and cancel resets the range and closes every popup.
 */
package com.calvivio.yiwan.view.cur_textview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 让 TextView 的文字可以长按选择：长按时选中按下处的一个字，显示两个可拖动的光标和
 * “复制 / 全选”菜单；选中的文字用背景色标出。点击文字或调用 cancel() 取消选择。
 */
public class SelectableTextHelper {

    private final TextView mTextView;
    private final Context mContext;
    private final int mSelectedColor;
    private final int mCursorHandleColor;
    /**
     * Handle size in pixels, converted from the builder's dp value; each handle derives its
     * padding and popup size from it.
     */
    private final int mCursorHandleSize;

    /**
     * Both handles live as long as the helper; only their popups are shown and dismissed.
     */
    private final CursorHandle mStartHandle;
    private final CursorHandle mEndHandle;
    private final OperateWindow mOperateWindow;

    /**
     * Optional; while null, selection changes are not reported.
     */
    private OnSelectListener mSelectListener;
    /**
     * Null until the first long press; selectText and getSelectedText do nothing useful before
     * then.
     */
    private Spannable mSpannable;
    /**
     * One span object reused for every selection: selectText removes and re-adds it, and
     * clearSelection removes it and drops the reference.
     */
    private BackgroundColorSpan mSelectionSpan;

    /**
     * Character range of the selection, start inclusive, end exclusive; selectText always stores
     * the smaller value here. Both are 0 after clearSelection.
     */
    private int mSelectionStart;
    private int mSelectionEnd;
    /**
     * Written on every touch event, because the long-click callback receives no coordinates.
     */
    private int mTouchX;
    private int mTouchY;

    private SelectableTextHelper(Builder builder) {
        mTextView = builder.mTextView;
        mContext = mTextView.getContext();
        mSelectedColor = builder.mSelectedColor;
        mCursorHandleColor = builder.mCursorHandleColor;
        mCursorHandleSize = DisplayUtils.dip2px(mContext, builder.mCursorHandleSizeInDp);
        mStartHandle = new CursorHandle(true);
        mEndHandle = new CursorHandle(false);
        mOperateWindow = new OperateWindow();
        init();
    }

    private void init() {
        mTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only remembers where the finger is, for the long press that may follow.
                mTouchX = (int) event.getX();
                mTouchY = (int) event.getY();
                // Returning false leaves the event to the TextView, so its own click and
                // long-click detection still run.
                return false;
            }
        });
        mTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSelectView(mTouchX, mTouchY);
                // Returning true consumes the long press, so the TextView does not also treat it
                // as a plain click.
                return true;
            }
        });
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void setSelectListener(OnSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    /**
     * Clears the highlight and closes the handles and the menu.
     */
    public void cancel() {
        clearSelection();
        hideSelectView();
    }

    /**
     * Closes the popups but keeps the span and range; 全选 relies on this before it reselects.
     */
    private void hideSelectView() {
        mStartHandle.dismiss();
        mEndHandle.dismiss();
        mOperateWindow.dismiss();
    }

    private void clearSelection() {
        // Both are null before the first long press, so there is nothing to remove then.
        if (mSpannable != null && mSelectionSpan != null) {
            mSpannable.removeSpan(mSelectionSpan);
            mSelectionSpan = null;
        }
        mSelectionStart = 0;
        mSelectionEnd = 0;
    }

    /**
     * x and y are relative to the TextView.
     */
    private void showSelectView(int x, int y) {
        // A second long press starts over from a single character instead of extending the old
        // selection.
        cancel();
        // The point is shifted by the padding because layout coordinates start at the text area; a
        // negative offset is treated as no character, and so is empty text.
        int offset = DisplayUtils.getPreciseOffset(mTextView, x - mTextView.getPaddingLeft(), y - mTextView.getPaddingTop());
        int length = mTextView.getText().length();
        if (offset < 0 || length == 0) {
            return;
        }
        // A point past the end is pulled back to the last character, e.g. length 10 and offset 10
        // give 9, so the selection [9,10) still covers a real character.
        if (offset >= length) {
            offset = length - 1;
        }
        // Setting the text again with BufferType.SPANNABLE makes the TextView hold a Spannable, so
        // getText below can be cast and a span attached.
        if (!(mTextView.getText() instanceof Spannable)) {
            mTextView.setText(mTextView.getText(), TextView.BufferType.SPANNABLE);
        }
        mSpannable = (Spannable) mTextView.getText();
        selectText(offset, offset + 1);
        // The handles read mSelectionStart and mSelectionEnd, so they must be placed after
        // selectText has set them.
        showCursorHandle(mStartHandle);
        showCursorHandle(mEndHandle);
        mOperateWindow.show();
    }

    private void selectText(int start, int end) {
        if (mSpannable == null) {
            return;
        }
        // min/max lets callers pass the two ends in either order.
        mSelectionStart = Math.min(start, end);
        mSelectionEnd = Math.max(start, end);
        // Creating the span once and moving it afterwards keeps exactly one highlight on the text.
        if (mSelectionSpan == null) {
            mSelectionSpan = new BackgroundColorSpan(mSelectedColor);
        } else {
            mSpannable.removeSpan(mSelectionSpan);
        }
        // SPAN_INCLUSIVE_EXCLUSIVE matches the range: text inserted at the start joins the
        // highlight, text inserted at the end does not.
        mSpannable.setSpan(mSelectionSpan, mSelectionStart, mSelectionEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (mSelectListener != null) {
            // Fires on every change, including each step of a handle drag.
            mSelectListener.onTextSelected(getSelectedText());
        }
    }

    private CharSequence getSelectedText() {
        // toString gives plain characters without the highlight span; the result is "" before any
        // long press.
        return mSpannable == null ? "" : mSpannable.subSequence(mSelectionStart, mSelectionEnd).toString();
    }

    private void showCursorHandle(CursorHandle handle) {
        Layout layout = mTextView.getLayout();
        // getLayout is null until the TextView has been laid out; the handle is then simply not
        // shown.
        if (layout == null) {
            return;
        }
        int offset = handle.mIsLeft ? mSelectionStart : mSelectionEnd;
        // The tip goes to the x of the boundary offset and to the bottom of its line, so the
        // handle hangs just below the text.
        handle.show((int) layout.getPrimaryHorizontal(offset), layout.getLineBottom(layout.getLineForOffset(offset)));
    }

    /**
     * Top-left corner of the TextView's text area, in its window (where the popups are placed) or
     * on screen (where raw touch coordinates live).
     */
    private int[] textOrigin(boolean onScreen) {
        int[] location = new int[2];
        if (onScreen) {
            mTextView.getLocationOnScreen(location);
        } else {
            mTextView.getLocationInWindow(location);
        }
        // Padding is added because Layout coordinates are measured from the text area, not from
        // the view's edge.
        location[0] += mTextView.getPaddingLeft();
        location[1] += mTextView.getPaddingTop();
        return location;
    }

    /**
     * A draggable selection end: a circle with a square corner whose tip sits under the selection
     * boundary (top right for the start handle, top left for the end handle).
     */
    private class CursorHandle extends View {
        private final boolean mIsLeft;
        private final PopupWindow mPopupWindow;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The padding is a quarter of the size; e.g. a size of 24px gives padding 6, a width of 36
         * and a height of 30.
         */
        private final int mPadding;
        private final int mWidth;
        private final int mHeight;
        private int mDownOffsetX;
        private int mDownOffsetY;

        CursorHandle(boolean isLeft) {
            super(SelectableTextHelper.this.mContext);
            mIsLeft = isLeft;
            mPaint.setColor(mCursorHandleColor);
            mPadding = mCursorHandleSize / 4;
            mWidth = mCursorHandleSize + mPadding * 2;
            mHeight = mCursorHandleSize + mPadding;
            mPopupWindow = new PopupWindow(this);
            // The handle view is its own popup content, and with clipping off the popup may extend
            // past the window edge.
            mPopupWindow.setClippingEnabled(false);
            mPopupWindow.setWidth(mWidth);
            mPopupWindow.setHeight(mHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = mCursorHandleSize / 2f;
            // The circle fills the top of the view; the square quadrant drawn next puts the tip at
            // x = width - padding for the start handle and at x = padding for the end handle.
            canvas.drawCircle(mPadding + radius, radius, radius, mPaint);
            if (mIsLeft) {
                canvas.drawRect(mPadding + radius, 0, mPadding + mCursorHandleSize, radius, mPaint);
            } else {
                canvas.drawRect(mPadding, 0, mPadding + radius, radius, mPaint);
            }
        }

        /** x, y: the tip position relative to the text area. */
        void show(int x, int y) {
            int[] origin = textOrigin(false);
            // Shifts the popup so that its square corner lands on x; e.g. width 36, padding 6,
            // origin 0 and x 100 give a left of 64 for the start handle and 94 for the end handle.
            int left = origin[0] + x - (mIsLeft ? mWidth - mPadding : mPadding);
            int top = origin[1] + y;
            if (mPopupWindow.isShowing()) {
                // update moves the popup that is already showing; -1 keeps its current width and
                // height.
                mPopupWindow.update(left, top, -1, -1);
            } else {
                mPopupWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, left, top);
            }
        }

        void dismiss() {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Where inside the handle the finger landed, so the tip keeps its distance.
                    mDownOffsetX = (int) event.getX();
                    mDownOffsetY = (int) event.getY();
                    // The menu stays hidden during the drag and reappears on ACTION_UP or
                    // ACTION_CANCEL at the new range.
                    mOperateWindow.dismiss();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw event coordinates are on the screen, so the screen origin is used here
                    // rather than the window origin.
                    int[] origin = textOrigin(true);
                    // Raw point minus the down offset gives the popup's left edge; adding the
                    // corner offset gives the tip, e.g. raw 200, down 10, start-handle corner 30
                    // give a tip at 220.
                    int tipX = (int) event.getRawX() - mDownOffsetX + (mIsLeft ? mWidth - mPadding : mPadding);
                    // Aim at the middle of the line above the tip, which sits at the line's bottom.
                    int tipY = (int) event.getRawY() - mDownOffsetY - mTextView.getLineHeight() / 2;
                    moveTo(tipX - origin[0], tipY - origin[1]);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mOperateWindow.show();
                    break;
            }
            // Every event is consumed, so the handle keeps receiving the whole gesture.
            return true;
        }

        /** x, y relative to the text area. */
        private void moveTo(int x, int y) {
            int current = mIsLeft ? mSelectionStart : mSelectionEnd;
            // The current boundary is passed in; a negative result, or one equal to it, leaves the
            // selection unchanged.
            int offset = DisplayUtils.getHysteresisOffset(mTextView, x, y, current);
            if (offset < 0 || offset == current) {
                return;
            }
            int length = mSpannable.length();
            // Clamped to [0, length] before the per-handle rules below.
            offset = Math.max(0, Math.min(offset, length));
            if (mIsLeft) {
                // The start may not pass the end; at least one character stays selected.
                if (offset >= mSelectionEnd) {
                    // E.g. start 3, end 5, offset 7 becomes 4, giving [4,5).
                    offset = mSelectionEnd - 1;
                }
                if (offset < 0 || offset == mSelectionStart) {
                    return;
                }
                selectText(offset, mSelectionEnd);
            } else {
                if (offset <= mSelectionStart) {
                    // E.g. start 3, end 6, offset 2 becomes 4, giving [3,4).
                    offset = mSelectionStart + 1;
                }
                if (offset > length || offset == mSelectionEnd) {
                    return;
                }
                selectText(mSelectionStart, offset);
            }
            // Only the dragged handle is moved; the other boundary is unchanged.
            showCursorHandle(this);
        }
    }

    /**
     * “复制 / 全选” menu shown above the first selected line.
     */
    private class OperateWindow {
        private final PopupWindow mPopupWindow;
        private final LinearLayout mContentView;

        OperateWindow() {
            mContentView = new LinearLayout(mContext);
            mContentView.setOrientation(LinearLayout.HORIZONTAL);
            mContentView.setBackgroundColor(0xEE333333);
            mContentView.addView(createItem("复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    CharSequence text = getSelectedText();
                    if (clipboard != null) {
                        // The selected text serves as both the clip label and its content;
                        // afterwards the selection is cancelled.
                        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
                    }
                    cancel();
                }
            }));
            mContentView.addView(createItem("全选", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popups close first, then reopen at the ends of the whole text;
                    // selectText moves the span.
                    hideSelectView();
                    selectText(0, mSpannable.length());
                    showCursorHandle(mStartHandle);
                    showCursorHandle(mEndHandle);
                    show();
                }
            }));
            // Measured once in advance, so show() can use the menu's width and height before the
            // popup has ever been laid out.
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The last argument false keeps the popup from taking focus.
            mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mPopupWindow.setClippingEnabled(false);
        }

        private TextView createItem(String text, View.OnClickListener listener) {
            TextView item = new TextView(mContext);
            int paddingH = DisplayUtils.dip2px(mContext, 12);
            int paddingV = DisplayUtils.dip2px(mContext, 8);
            item.setPadding(paddingH, paddingV, paddingH, paddingV);
            item.setText(text);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setOnClickListener(listener);
            return item;
        }

        void show() {
            Layout layout = mTextView.getLayout();
            // Needs a layout, text and a non-empty range before it can place anything.
            if (layout == null || mSpannable == null || mSelectionEnd <= mSelectionStart) {
                return;
            }
            int[] origin = textOrigin(false);
            int x = origin[0] + (int) layout.getPrimaryHorizontal(mSelectionStart);
            // The menu sits its measured height plus 4dp above the first selected line, e.g.
            // origin 300, line top 0, height 40px and 4dp = 8px give y 252.
            int y = origin[1] + layout.getLineTop(layout.getLineForOffset(mSelectionStart)) - mContentView.getMeasuredHeight() - DisplayUtils.dip2px(mContext, 4);
            // Kept on screen: below the text's top when there is no room above.
            if (y < 0) {
                // The fallback clears the last selected line and the handles below it, plus a 4dp
                // gap.
                y = origin[1] + layout.getLineBottom(layout.getLineForOffset(mSelectionEnd)) + mCursorHandleSize + DisplayUtils.dip2px(mContext, 4);
            }
            int maxX = DisplayUtils.screenWidth(mContext) - mContentView.getMeasuredWidth();
            // Clamps x to [0, screen width - menu width], e.g. screen 1080 and menu 300 allow at
            // most 780.
            x = Math.max(0, Math.min(x, maxX));
            if (mPopupWindow.isShowing()) {
                mPopupWindow.update(x, y, -1, -1);
            } else {
                mPopupWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, x, y);
            }
        }

        void dismiss() {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    public static class Builder {
        private final TextView mTextView;
        private int mSelectedColor = 0xFFAFE1F4;
        private int mCursorHandleColor = 0xFF1379D6;
        private float mCursorHandleSizeInDp = 24;

        public Builder(TextView textView) {
            mTextView = textView;
        }

        /** Highlight colour behind the selected text. */
        public Builder setSelectedColor(int selectedColor) {
            mSelectedColor = selectedColor;
            return this;
        }

        public Builder setCursorHandleColor(int cursorHandleColor) {
            mCursorHandleColor = cursorHandleColor;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float cursorHandleSizeInDp) {
            mCursorHandleSizeInDp = cursorHandleSizeInDp;
            return this;
        }

        /**
         * The helper reads the TextView's context and sets its touch, click and long-click
         * listeners, replacing any listeners set on it before.
         */
        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }
}
