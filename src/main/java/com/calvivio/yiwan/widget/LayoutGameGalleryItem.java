/*
 * Gallery cell on a game detail screen. onFinishInflate binds an image view and a video marker
 * image, and both setters rely on those views, so they must run after inflation. setImageUrl loads
 * the picture rotated by 90 through the Glide helper and attaches the caller's listener.
 * setVideoUrl shows the marker for a non-empty URL and opens the video player when it is tapped.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.RatioImageView;

public class LayoutGameGalleryItem extends FrameLayout {
    private RatioImageView mImageView;
    private ImageView mVideoImage;
    public LayoutGameGalleryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    private String mImageUrl;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = (RatioImageView) findViewById(R.id.item_game_detail_gallery_image);
        mVideoImage = findViewById(R.id.item_game_detail_gallery_video_image);
    }

    public void setImageUrl(String imageUrl, OnClickListener onClickListener) {
        // getImageUrl returns the last value stored here, or null before the first call.
        mImageUrl = imageUrl;
        GlideImageLoadUtils.rotateDisplayImage(getContext(), mImageUrl, mImageView, GlideImageLoadUtils.getIconNormalOptions(), 90);
        mImageView.setOnClickListener(onClickListener);
    }

    public void setVideoUrl(String videoUrl) {
        // A null or empty URL changes nothing: the marker keeps whatever visibility and listener
        // it already had.
        if (!TextUtils.isEmpty(videoUrl)) {
            mVideoImage.setVisibility(VISIBLE);
            mVideoImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startVideoPlayerActivity(getContext(),"",videoUrl);
                }
            });
        }
    }
}
