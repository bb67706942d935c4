/*
 * Lays out a text label and an icon side by side, shortening the label with a trailing "..." when
 * the two do not fit in the view's width. Child 0 must be a TextView and child 1 the icon. setText
 * stores the full string and hands it to the label, which triggers a new layout pass. onLayout
 * then places both children, each centred vertically. When the icon is not VISIBLE, the label
 * alone spans the full width.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.DisplayUtils;

public class FollowTagView extends RelativeLayout {

	/**
	 * Full text from the last setText call. onLayout measures this string, not the label's current
	 * text, which may already have been shortened.
	 */
	private String mText = ""; 

	/**
	 * Gap in pixels between the end of the text and the icon, taken from ftv_horizontalExtraSpace
	 * with a default of 5dp.
	 */
	private float mHorizontalExtraSpace;

	public FollowTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FollowTagView);
		// 文字与图标之间的水平间距
		mHorizontalExtraSpace = mTypedArray.getDimension(R.styleable.FollowTagView_ftv_horizontalExtraSpace,
				DisplayUtils.dip2px(context, 5));
		mTypedArray.recycle();
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 获取子View大小
		int imageWidth = this.getChildAt(1).getMeasuredWidth();
		int imageHeight = this.getChildAt(1).getMeasuredHeight();
		int textHeight = this.getChildAt(0).getMeasuredHeight();
		int textWidth = this.getChildAt(0).getMeasuredWidth();
		int mWidth = this.getMeasuredWidth();
		int mHeight = this.getMeasuredHeight();

		TextView mTextView = ((TextView) this.getChildAt(0));

		String mViewText = mTextView.getText().toString();
		float mViewTextWidth ;
		// 模板设置的是VISIBLE 所以假设设置倒是隐藏，直接将模板布局
		if (this.getChildAt(1).getVisibility() == View.VISIBLE) {

			// Truncation is needed when the label's measured width or the drawn width of the full
			// text exceeds the room left beside the icon and gap. For example, width 300, icon 40
			// and gap 10 leave 250 pixels.
			if ((textWidth > (mWidth - imageWidth - mHorizontalExtraSpace)
					|| mTextView.getPaint().measureText(mText) > (mWidth
							- imageWidth - mHorizontalExtraSpace))) {
				// 修改模板文字的布局
				((LayoutParams) this.getChildAt(0).getLayoutParams()).width = (int) (mWidth
						- imageWidth - this.mHorizontalExtraSpace);
				textWidth = (int) (mWidth - imageWidth - this.mHorizontalExtraSpace);
				this.getChildAt(0).layout(0, (mHeight - textHeight) / 2,
						textWidth, (mHeight - textHeight) / 2 + textHeight);
				
				mViewTextWidth = mWidth - imageWidth
						- this.mHorizontalExtraSpace;
				// Drops one trailing character per pass until the text plus "..." fits in
				// mViewTextWidth. If the text runs out, the label shows only "...".
				while(true){
					if(mViewText.length() > 0 && mTextView.getPaint().measureText(mViewText + "...") > mViewTextWidth){
						mViewText = mViewText.substring(0, mViewText.length()-1);
					}else{
						break;
					}
				}

				mTextView.setText(mViewText + "...");
				// The icon goes after the actual drawn width of the shortened text plus the gap,
				// not after the label's full box.
				float mTemp = mTextView.getPaint().measureText(mViewText + "...");
				this.getChildAt(1).layout(
						(int) (mTemp + mHorizontalExtraSpace),
						(mHeight - imageHeight) / 2, (int) (mTemp + mHorizontalExtraSpace + imageWidth),
						(mHeight - imageHeight) / 2 + imageHeight);
			} else {
				// When the text fits, the label box is made exactly as wide as the full text, so
				// the icon sits right after it.
				mViewTextWidth = (int) mTextView.getPaint().measureText(mText);
				this.getChildAt(0).layout(0, (mHeight - textHeight) / 2,
						(int) mViewTextWidth, (mHeight - textHeight) / 2 + textHeight);
				this.getChildAt(1).layout(
						(int) (mViewTextWidth + mHorizontalExtraSpace),
						(mHeight - imageHeight) / 2,
						(int) (mViewTextWidth + mHorizontalExtraSpace + imageWidth),
						(mHeight - imageHeight) / 2 + imageHeight);
			}

		} else {
			this.getChildAt(0).layout(0, (mHeight - textHeight) / 2, mWidth, (mHeight - textHeight) / 2
							+ textHeight);
		}
	}

	/**
	 * 为文本视图设置内容
	 * @param text--设置文本内容
	 */
	public void setText(String text) {
		// The full string is kept here because onLayout may later overwrite the label with a
		// shortened copy.
		this.mText = text;
		((TextView) this.getChildAt(0)).setText(text);
		// 重新绘图
		this.getChildAt(0).requestLayout();
	}

}
