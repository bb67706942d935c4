/*
 * Lays out one square image per URL in rows of three with a 10dp gap, and reports taps together
 * with the image's position. setImageList rebuilds the children from a URL list. onMeasure derives
 * the cell size from the available width and the height from the row count. onLayout places each
 * child by its row and column. onLayout iterates over mImgList, so it relies on setImageList
 * keeping exactly one child per stored URL.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.IndexImageView;

import java.util.ArrayList;
import java.util.List;

public class NineImagesView extends ViewGroup {

    private float mWidth;
    private float mHeight;
    private float mPerMargin;
    private float mImageWidth;
    private int mRowCount;
    private List<String> mImgList = new ArrayList<>();
    private OnNineImagesItemClickListener mOnNineImagesItemClickListener;

    public NineImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is converted to pixels once and used both between columns and between rows.
        mPerMargin = DisplayUtils.dip2px(context,10);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            // i counts from 1 so that i % 3 gives columns 1 to 3 after mapping 0 to 3. For
            // example, i = 4 gives row 2 and column 1, so the child's left edge is 0 and its top
            // is one cell plus one gap.
            for(int i=1;i<mImgList.size()+1;i++){
                int row = (i - 1) / 3 + 1;
                int col = i % 3;
                if (col == 0) {
                    col = 3;
                }
                getChildAt(i-1).layout((int) ((col - 1) * mImageWidth + (col - 1) * mPerMargin), (int) ((row - 1) * mImageWidth + (row - 1) * mPerMargin),
                        (int) (col * mImageWidth + (col - 1) * mPerMargin), (int) (row * mImageWidth + (row - 1) * mPerMargin));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = 0;
        if(getChildCount() > 0){
            // Two gaps separate three cells. For example, a width of 1080px with a 30px gap gives
            // cells of (1080 - 60) / 3 = 340px.
            mImageWidth = (mWidth - mPerMargin * 2) / 3.0f;
            // This is a ceiling division: 5 children give 2 rows, so with 340px cells the height
            // is 2 * 340 + 30 = 710px.
            mRowCount = getChildCount() / 3  +  (getChildCount() % 3 == 0 ? 0:1 );
            mHeight = mRowCount * mImageWidth + (mRowCount - 1) * mPerMargin;
            for (int i = 0; i < getChildCount(); i++){
                // Each child's layout params are set to the square cell size; onLayout positions
                // children from mImageWidth directly.
                getChildAt(i).getLayoutParams().width = (int) mImageWidth;
                getChildAt(i).getLayoutParams().height = (int) mImageWidth;
            }
        }
        setMeasuredDimension((int) mWidth, (int) mHeight);
    }

    public void setImageList(List<String> imgList){
        // Views and URLs are both cleared first, so a null or empty list leaves no children and
        // the view measures to zero height.
        removeAllViews();
        mImgList.clear();
        if(imgList != null && imgList.size() > 0){
            mImgList.addAll(imgList);
            for(int i = 0; i <mImgList.size();i++){
                // The view carries its own position, which the click listener passes back through
                // getIndex.
                final IndexImageView imageView = new IndexImageView(getContext(),i);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideImageLoadUtils.displayImage(getContext(),mImgList.get(i), imageView, GlideImageLoadUtils.getIconNormalOptions());
                addView(imageView, i);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnNineImagesItemClickListener != null){
                            mOnNineImagesItemClickListener.onItemClick(imageView,imageView.getIndex());
                        }
                    }
                });
            }
        }
        postInvalidate();
    }

    public void setOnNineImagesItemClickListener(OnNineImagesItemClickListener onNineImagesItemClickListener) {
        mOnNineImagesItemClickListener = onNineImagesItemClickListener;
    }

    public interface OnNineImagesItemClickListener{
        void onItemClick(ImageView v, int index);
    }
}
