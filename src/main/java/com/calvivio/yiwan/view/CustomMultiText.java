/*
 * Draws several text pieces side by side on one line, each with its own size, color and boldness.
 * addTextBeans measures every piece with one shared Paint, storing its width in mX and raising the
 * common baseline to fit the tallest font. onDraw then applies the same Paint settings again and
 * places each piece at the sum of the widths before it, all on that one baseline. onDraw never
 * calls the TextView's own drawing, so only these pieces appear.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calvivio.yiwan.bean.TextBean;
import com.calvivio.yiwan.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一行显示多种大小字体的TextView
 */
public class CustomMultiText extends AppCompatTextView {

    /**
     * Measured pixel width of each piece, in the same order as mTextBeanList; the first entry
     * includes a 3dp gap.
     */
    private List<Integer> mX = new ArrayList<>();
    private List<TextBean> mTextBeanList = new ArrayList<>();
    /**
     * Shared baseline y for every piece, the largest value any piece needs.
     */
    private float mBaseLine = 0;
    private Paint mPaint = new Paint();
    /**
     * Largest font height seen; addTextBeans does not reset it, so it keeps the maximum across
     * calls.
     */
    private int mHeight = 0;

    public CustomMultiText(Context context) {
        super(context);
    }

    public CustomMultiText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMultiText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the current pieces rather than appending to them; a null array leaves the view with
     * nothing to draw.
     */
    public void addTextBeans(TextBean... textBeans) {
        mTextBeanList.clear();
        mX.clear();
        mPaint = new Paint();
        mBaseLine = 0;
        if (textBeans != null) {
            for (TextBean textBean : textBeans) {
                mTextBeanList.add(textBean);
            }
        }
        for (int i = 0; i < mTextBeanList.size(); i++) {
            mPaint.setTextSize(mTextBeanList.get(i).size);
            mPaint.setColor(mTextBeanList.get(i).color);
            mPaint.setFakeBoldText(mTextBeanList.get(i).isBold);
            Rect rect = new Rect();
            mPaint.getTextBounds(mTextBeanList.get(i).text, 0, mTextBeanList.get(i).text.length(), rect);
            int textwidth = rect.width();
            if (i == 0) {
                // The 3dp added to the first piece becomes the gap before the second piece.
                textwidth += DisplayUtils.dip2px(getContext(), 3);
            }
            mX.add(textwidth);
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            // This reduces to -fontMetrics.top. For example, top -30 and bottom 8 give 19 + (19 -
            // 8) = 30, so the baseline sits low enough for that font's ascent to fit.
            float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
            if ((fontMetrics.bottom - fontMetrics.top) > mHeight) {
                mHeight = (int) (fontMetrics.bottom - fontMetrics.top);
            }
            if (baseline > mBaseLine) {
                mBaseLine = baseline;
            }
        }
        // postInvalidate lets callers set the pieces from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        for (int i = 0; i < mTextBeanList.size(); i++) {
            mPaint.setTextSize(mTextBeanList.get(i).size);
            mPaint.setColor(mTextBeanList.get(i).color);
            mPaint.setFakeBoldText(mTextBeanList.get(i).isBold);
            if (i == 0) {
                canvas.drawText(mTextBeanList.get(i).text, 0, mBaseLine, mPaint);
            } else {
                // The x of piece i is the sum of the widths before it. For example, widths 46 (40
                // plus a 6px gap) and 30 put the third piece at x = 76.
                int begin = 0;
                for (int j = 0; j < i; j++) {
                    begin += mX.get(j);
                }
                canvas.drawText(mTextBeanList.get(i).text, begin, mBaseLine, mPaint);
            }
        }
    }
}
