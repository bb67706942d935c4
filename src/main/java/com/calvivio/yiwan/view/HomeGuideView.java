/*
 * Builds a first-run guide overlay in code as three vertical bands. The top band is dark and holds
 * a guide image pinned to its bottom. The middle band has a dark image region on the left and a
 * GuideImageCircleView cut-out covering the right quarter. The bottom band fills the remaining
 * height and holds a centred image that, when tapped, calls the listener given to
 * setOnCloseListener. Both fixed band heights are computed once in the constructor from dp sums
 * and the screen width.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 首页引导图
 * 
 * 
 */
public class HomeGuideView extends LinearLayout {

	/**
	 * Height in pixels of the top band.
	 */
	private int mFirstBottom;
	/**
	 * Height in pixels of the middle band.
	 */
	private int mSecondBottom;
	private OnClickListener mOnCloseListener;

	public HomeGuideView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setFocusable(true);
		requestFocus();

		// Top band height is 48dp + 27dp + 0.91 × (screen width × 380 / 720) + half of 40dp. With
		// 1080 pixels wide and 3 pixels per dp, that is 144 + 81 + 518 + 60 = 803.
		mFirstBottom = DisplayUtils.dip2px(context, 48) + DisplayUtils.dip2px(context, 27);
		mFirstBottom += (int) (0.91 * (DisplayUtils.screenWidth(context) * 380 / 720));
		mFirstBottom += DisplayUtils.dip2px(context, 40) / 2;

		{
			RelativeLayout mRelativeLayout = new RelativeLayout(context);
			mRelativeLayout.setBackgroundResource(R.color.base_color_text_black);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFirstBottom);
			{
				RatioImageView mImageView = new RatioImageView(context);
				// The image spans the screen width at a 720:300 ratio. It is aligned to the band's
				// bottom so it meets the middle band.
				mImageView.setRatioXAndY(720, 300);
				mImageView.setImageResource(R.drawable.guide_icon);
				RelativeLayout.LayoutParams mImageParams = new RelativeLayout.LayoutParams(DisplayUtils.screenWidth(context),
						LayoutParams.WRAP_CONTENT);
				mImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mRelativeLayout.addView(mImageView, mImageParams);
				addView(mRelativeLayout, mParams);
			}
		}
		{
			RelativeLayout mRelativeLayout = new RelativeLayout(context);
			// The middle band totals 20 + 5 + 20 + 15 + 65 + 15 = 140dp.
			mSecondBottom = DisplayUtils.dip2px(context, 40) / 2 + DisplayUtils.dip2px(context, 5);
			mSecondBottom += DisplayUtils.dip2px(context, 20) + DisplayUtils.dip2px(context, 15);
			mSecondBottom += DisplayUtils.dip2px(context, 65) + DisplayUtils.dip2px(context, 15);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mSecondBottom);
			{
				GuideImageCircleView mCircleView = new GuideImageCircleView(context);
				mCircleView.setId(R.id.home_guide_view_view_35f);
				RelativeLayout.LayoutParams mParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				// The width overrides MATCH_PARENT with a quarter of the screen, aligned right.
				// GuideImageCircleView sizes its hole from this same quarter.
				mParams1.width = DisplayUtils.screenWidth(context) / 4;
				mParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				// 遮罩左侧的图片区域
				{
					RelativeLayout mRelativeLayout2 = new RelativeLayout(context);
					mRelativeLayout2.setBackgroundResource(R.color.base_color_text_black);
					RelativeLayout.LayoutParams mParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					// The dark image region fills everything to the left of the cut-out, which it
					// finds by the overlay's id.
					mParams2.addRule(RelativeLayout.LEFT_OF, mCircleView.getId());
					{
						RatioImageView mImageView2 = new RatioImageView(context);
						mImageView2.setRatioXAndY(540, 261);
						mImageView2.setImageResource(R.drawable.guide_icon_without_bottom);
						mRelativeLayout2.addView(mImageView2, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT));
					}
					mRelativeLayout.addView(mCircleView, mParams1);
					mRelativeLayout.addView(mRelativeLayout2, mParams2);
				}

				addView(mRelativeLayout, mParams);
			}
		}

		{
			RelativeLayout mRelativeLayout = new RelativeLayout(context);
			mRelativeLayout.setBackgroundResource(R.color.base_color_text_black);
			// MATCH_PARENT inside the vertical layout gives this band whatever height the two
			// fixed bands leave.
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			{
				ImageView mImageView = new ImageView(context);
				mImageView.setImageResource(R.drawable.guide_icon_center);
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				RelativeLayout.LayoutParams mImageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				mImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				mRelativeLayout.addView(mImageView, mImageParams);
				addView(mRelativeLayout, mParams);
				// Only the centred image responds to taps. The listener is read at click time, so
				// it may be set after construction, and a null listener is ignored.
				mImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnCloseListener != null)
							mOnCloseListener.onClick(v);
					}
				});
			}
		}
	}

	public void setOnCloseListener(OnClickListener mOnCloseListener) {
		this.mOnCloseListener = mOnCloseListener;
	}
}
