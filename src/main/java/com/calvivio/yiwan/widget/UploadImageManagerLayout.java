/*
 * Manages up to nine upload tiles in a FlowLayout, followed by an add tile. addImages inflates one
 * UploadImageItemLayoutEx per path and starts its upload. It also keeps mImgList in the same order
 * as the tiles, so indexOfChild positions match list indices. Delete and replace requests from
 * tiles come through mOnUploadImageItemListener. A replace remembers the tile and opens a
 * one-image picker, and the chosen file comes back through replaceImage. isAllUploaded fills
 * mResUrls only when every tile holds a server URL.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class UploadImageManagerLayout extends LinearLayout {
    /**
     * Tiles are inserted ahead of the add view, so child i of mFlowLayout and element i here refer
     * to the same image.
     */
    private ArrayList<String> mImgList = new ArrayList<>();
    private FlowLayout mFlowLayout;
    private View mAddView;
    private OnGetImgSizeListener mOnGetImgSizeListener;
    private String mUrl;
    private String mReplacePath;
    private UploadImageItemLayout mUploadImageItemLayout;
    private ImageView mIcon;
    private ArrayList<String> mResUrls = new ArrayList<>();

    private UploadImageItemLayout.OnUploadImageItemListener mOnUploadImageItemListener = new UploadImageItemLayout.OnUploadImageItemListener() {
        @Override
        public void onDelete(String filePath, UploadImageItemLayout uploadImageItemLayout) {
            int index = mFlowLayout.indexOfChild(uploadImageItemLayout);
            // The index is read while the tile is still attached; removing the view first would
            // make indexOfChild return -1.
            mImgList.remove(index);
            // The add tile is shown whenever fewer than nine images remain, e.g. deleting from 9
            // leaves 8 and shows it again.
            if (mImgList.size() >= 9) {
                mAddView.setVisibility(View.GONE);
            } else {
                mAddView.setVisibility(View.VISIBLE);
            }
            if (uploadImageItemLayout != null) {
                mFlowLayout.removeView(uploadImageItemLayout);
            }
            if (mOnGetImgSizeListener != null) {
                mOnGetImgSizeListener.onGetImgSize(mImgList.size());
            }
        }

        @Override
        public void onReplace(String filePath, UploadImageItemLayout uploadImageItemLayout) {
            mReplacePath = filePath;
            mUploadImageItemLayout = uploadImageItemLayout;
            // Opens the picker for a single image with request code 60818, unlike the 60817 add
            // request.
            ActivityUtils.startImgFileListActivityForResult((Activity) getContext(), 60818, 1);
        }

    };

    public UploadImageManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the first tile whose path equals imgFile, or null when none matches.
     */
    private View checkRemoveView(String imgFile) {
        for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
            if (mFlowLayout.getChildAt(i) instanceof UploadImageItemLayout) {
                if (((UploadImageItemLayout) mFlowLayout.getChildAt(i)).getFilePath().equals(imgFile)) {
                    return mFlowLayout.getChildAt(i);
                }
            }
        }
        return null;
    }

    public void addImages(String url, List<String> imgs, boolean enableClick) {
        mUrl = url;
        if (imgs == null) {
            return;
        }
        for (int i = 0; i < imgs.size(); i++) {
            // Passing mFlowLayout without attaching gives the tile layout params from that parent;
            // the cast needs the layout's root to be an UploadImageItemLayoutEx.
            UploadImageItemLayoutEx item = (UploadImageItemLayoutEx) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_upload_image_manager_layout_view, mFlowLayout, false);
            item.mImageView.setClickable(enableClick);
            // With enableClick the button is hidden, so the Ex tile draws progress on the image;
            // without it the image ignores taps and the button shows state.
            item.mUploadButton.setVisibility(enableClick ? View.GONE : View.VISIBLE);
            // Passing the tile itself sets its isContains flag and queues its upload.
            item.setFilePath(mUrl, imgs.get(i), item);
            item.setOnUploadImageItemListener(mOnUploadImageItemListener);
            // Each new tile goes just before the add view: with 2 existing images and 3 new, they
            // land at 2, 3 and 4, and the add view moves to 5.
            mFlowLayout.addView(item, mImgList.size() + i);
        }
        // The list grows only after the loop, because the insertion index above relies on its size
        // before this batch.
        mImgList.addAll(imgs);
        if (mImgList.size() >= 9) {
            mAddView.setVisibility(View.GONE);
        } else {
            mAddView.setVisibility(View.VISIBLE);
            mAddView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The limit is read at click time, so 3 images allow picking 6 more.
                    ActivityUtils.startImgFileListActivityForResult((Activity) getContext(),
                            60817, 9 - mImgList.size());
                }
            });
        }
        if (mOnGetImgSizeListener != null) {
            mOnGetImgSizeListener.onGetImgSize(mImgList.size());
        }
    }

    public void addImages(String url, List<String> imgs) {
        addImages(url, imgs, false);
    }

    public ArrayList<String> getResUrls() {
        return mResUrls;
    }

    public boolean hasImage() {
        return mImgList.size() > 0;
    }

    public boolean isAllUploaded() {
        mResUrls.clear();
        for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
            if (mFlowLayout.getChildAt(i) instanceof UploadImageItemLayout) {
                if (!TextUtils.isEmpty(((UploadImageItemLayout) mFlowLayout.getChildAt(i)).getResUrl())) {
                    mResUrls.add(((UploadImageItemLayout) mFlowLayout.getChildAt(i)).getResUrl());
                } else {
                    // The first tile without a server URL ends the scan and leaves mResUrls partly
                    // filled. With no tiles the result is false.
                    return false;
                }
            }
        }
        return mResUrls.size() != 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        // Inflated with parent params but not attached; the addView below puts it in the flow, and
        // it stays last as tiles are inserted before it.
        mAddView = LayoutInflater.from(getContext()).inflate(R.layout.item_upload_image_manager_layout_m_add_view, mFlowLayout, false);
        mIcon = (ImageView) mAddView.findViewById(R.id.icon);
        mFlowLayout.addView(mAddView);
    }

    public void replaceImage(String imgFile) {
        // Works only after an onReplace call. mReplacePath is never cleared, so later calls reuse
        // the same tile.
        if (TextUtils.isEmpty(mReplacePath)) {
            return;
        }
        if (mUploadImageItemLayout == null) {
            return;
        }
        // Queues a new upload for the chosen file with the stored url, then updates the matching
        // entry in mImgList.
        mUploadImageItemLayout.setFilePath(mUrl, imgFile, mUploadImageItemLayout);
        int index = mFlowLayout.indexOfChild(mUploadImageItemLayout);
        mImgList.set(index, imgFile);
    }

    public void setBgIcon(int icon) {
        // mIcon is found in onFinishInflate, so this must be called after inflation.
        mIcon.setImageResource(icon);
    }


    public void setOnGetImgSizeListener(OnGetImgSizeListener onGetImgSizeListener) {
        mOnGetImgSizeListener = onGetImgSizeListener;
    }


    /**
     * Receives the new image count after each add and each delete; replacements keep the count and
     * do not call it.
     */
    public interface OnGetImgSizeListener {
        void onGetImgSize(int size);
    }

}
