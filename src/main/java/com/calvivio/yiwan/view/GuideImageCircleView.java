/*
 * Draws an overlay in base_color_text_black across its whole area with a rounded-rectangle hole
 * cut through it, so whatever is beneath shows through the hole.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 为首页引导图专门设置的遮罩视图，中间挖出圆角矩形
 * 
 * 
 */
public class GuideImageCircleView extends View {

	public GuideImageCircleView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The offscreen layer makes DST_OUT erase only this view's own fill rather than content
		// already on the canvas. restoreToCount then composites the result.
		int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
				| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		Paint paint = new Paint();
		paint.setColor(getContext().getResources().getColor(R.color.base_color_text_black));

		RectF mRectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRect(mRectF, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// The side inset is (screen width / 4 - 40dp) / 4, with 60dp at the top, 15dp at the
		// bottom and 10dp corner radii. For example, at 1080 pixels wide and 3 pixels per dp, that
		// is (270 - 120) / 2 / 2 = 37 pixels.
		canvas.drawRoundRect(
				new RectF((DisplayUtils.screenWidth(getContext()) / 4 - DisplayUtils.dip2px(getContext(), 40)) / 2 / 2,
						DisplayUtils.dip2px(getContext(), 60),
						getMeasuredWidth() - (DisplayUtils.screenWidth(getContext()) / 4 - DisplayUtils.dip2px(getContext(), 40)) / 2 / 2,
						getMeasuredHeight() - DisplayUtils.dip2px(getContext(), 15)), DisplayUtils.dip2px(getContext(), 10),
				DisplayUtils.dip2px(getContext(), 10), paint);

		paint.setXfermode(null);

		canvas.restoreToCount(saveCount);
	}

}
