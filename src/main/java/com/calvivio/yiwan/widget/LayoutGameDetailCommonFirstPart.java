/*
 * Wraps the gallery and decides whether the whole section shows: a null or empty image list hides
 * it, otherwise the section shows and hands the images and video URL to the gallery.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;

import java.util.ArrayList;

/**
 * 游戏详情正文的第一部分：游戏截图画廊（GalleryLayout，id game_detail_gallery），
 * 有视频时第一张截图上带播放按钮。没有截图时整块隐藏。
 */
public class LayoutGameDetailCommonFirstPart extends LinearLayout {

    private GalleryLayout mGalleryLayout;

    public LayoutGameDetailCommonFirstPart(Context context) {
        super(context);
    }

    public LayoutGameDetailCommonFirstPart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Filled only after inflation from XML, so setImageList with a non-empty list needs the
        // view to come from a layout.
        mGalleryLayout = (GalleryLayout) findViewById(R.id.game_detail_gallery);
    }

    public void setImageList(ArrayList<String> images, String videoUrl) {
        if (images == null || images.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Needed because an earlier call with no images may have hidden the section.
        setVisibility(VISIBLE);
        mGalleryLayout.setImageList(images, videoUrl);
    }
}
