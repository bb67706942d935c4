package com.calvivio.yiwan.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Each item gets half the gap on the left and right, so neighbours end up dividerSize apart; every
 * item gets the full size below.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
	private int dividerSize;
	private int spanCount;
	
	/**
	 * @param spanCount number of columns; items in the first row get no top offset
	 * @param size divider size in dp
	 */
	public DividerGridItemDecoration(Context context, int spanCount, float size) {
		super();
		this.spanCount = spanCount;
		this.dividerSize = DisplayUtils.dip2px(context, size);
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = dividerSize / 2;
		outRect.right = dividerSize / 2;
		outRect.bottom = dividerSize;

		// Integer division puts positions 0 to spanCount - 1 in row 0; with spanCount 3 these are
		// positions 0, 1 and 2. spanCount must not be 0.
		if (parent.getChildLayoutPosition(view) / spanCount == 0) {
			outRect.top = 0;
		}
	}
}
