/*
 * Shows the image URLs from the intent in a full-screen ViewPager, starting at the given URL, with
 * a "(n/total)" page indicator. Each page is a new ImageView loaded through GlideImageLoadUtils
 * with 90f passed as the rotation, and tapping a page closes the screen. When the starter asks for
 * it, a save button downloads the current page's URL into a yiwan/post/pictures folder. That
 * folder sits under external storage, or under app files when no SD card is found. A toast reports
 * the result.
 */
package com.calvivio.yiwan.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragmentActivity;
import com.calvivio.yiwan.network.download.ImageDownloadUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.FileUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片展示界面  用ViewPager实现
 */
public class BigImageBrowseActivity extends BaseFragmentActivity {

    /**
     * Intent keys: the URL list (required), the URL to open first, and whether to show the save
     * button.
     */
    public static final String EXTRA_IMGS = "imgUrlList"; // 列表
    public static final String EXTRA_CURRENT_IMG = "url"; // 当前浏览的图片
    public static final String EXTRA_SHOW_SAVE = "showSave";

    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private int currentIndex = 0;
    private String currentUrl;
    /**
     * Filled once in initViews, before the adapter is set, because getCount reads its size.
     */
    private ArrayList<String> imageUrls = new ArrayList<>(); // 图片list
    private Button saveButton;
    private TextView pageIndicator;

    @Override
    public void initViews() {
        super.initViews();
        // 在给数据适配器之前
        imageUrls.addAll(getIntent().getStringArrayListExtra(EXTRA_IMGS));
        currentUrl = getIntent().getStringExtra(EXTRA_CURRENT_IMG);

        viewPager = (ViewPager) findViewById(R.id.vp);
        pagerAdapter = new ViewPagerAdapter();
        // Without a current URL the pager starts on the first image.
        if (!TextUtils.isEmpty(currentUrl)) {
            currentIndex = imageUrls.indexOf(currentUrl);
        }
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 3 pages alive on each side, so instantiateItem runs ahead of what the user
        // sees.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setClickable(true);
        // Called before the listener is added, so this jump triggers no onPageSelected. The start
        // page's indicator text is set at the end of initViews, after pageIndicator is found.
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so the second of five images shows (2/5).
                pageIndicator.setText("(" + (position + 1) + "/" + imageUrls.size() + ")");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        saveButton = (Button) findViewById(R.id.btn_save);
        // The save button is shown only when showSave is passed as true; by default it stays
        // hidden.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_SAVE, false)) {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the pager's current item rather than currentUrl, because
                    // instantiateItem overwrites currentUrl with whichever page it built last,
                    // which may be offscreen.
                    String currentImage = imageUrls.get(viewPager.getCurrentItem());
                    saveImage(currentImage);
                }
            });
        } else {
            saveButton.setVisibility(View.GONE);
        }
        pageIndicator = (TextView) findViewById(R.id.tv_page_indicator);
        pageIndicator.setText("(" + (currentIndex + 1) + "/" + imageUrls.size() + ")");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the content root a dark transparent backdrop behind the images.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        viewGroup.setBackgroundColor(getResources().getColor(R.color.transparent_dark));
    }

    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(container.getContext());
            iv.setClickable(true);
            currentUrl = imageUrls.get(position);

            GlideImageLoadUtils.rotateDisplayImage(BigImageBrowseActivity.this,imageUrls.get(position), iv,GlideImageLoadUtils.getIconNormalOptions(),90f);
            // Each page fills the pager; destroyItem removes the same view once it falls outside
            // the offscreen limit.
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            return iv;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check
            // matches them.
            return view == object;
        }
    }

    /**
     * Returns the storage root plus "/" if it lacks one, then yiwan/post/pictures/, then the file
     * name FileUtils takes from the URL. It creates the folder first if it does not exist.
     */
    private String buildSavePath(Context context, String currentImage) {
        String downloads = "";
        if (CommonHelper.checkSDCard()) {
            downloads = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            File file_path = context.getFilesDir();
            downloads = file_path.getAbsolutePath();
        }
        if (!downloads.endsWith("/")) {
            downloads += "/";
        }
        downloads += "yiwan/post/pictures/";
        File file1 = new File(downloads);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return downloads + FileUtils.getUrlFileName(currentImage);
    }

    private void saveImage(final String currentImage) {
        final String savePath = buildSavePath(this, currentImage);
        // The success toast shows the path built here, not the localPath passed back by the
        // downloader.
        ImageDownloadUtils.downloadImage(currentImage, savePath, new ImageDownloadUtils.OnImageDownloadListener() {
            @Override
            public void onSuccess(String localPath) {
                ToastUtils.showShortToast(BigImageBrowseActivity.this, "图片已保存到" + savePath);
            }

            @Override
            public void onFailure() {
                ToastUtils.showShortToast(BigImageBrowseActivity.this, "图片保存失败");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen at once, and the key event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String setPageName() {
        return "显示大图";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_big_image_browse;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
        pagerAdapter = null;
        if (imageUrls != null) {
            imageUrls.clear();
            imageUrls = null;
            imageUrls = null;
        }
    }

    /**
     * Left empty; nothing on this screen depends on selection state.
     */
    @Override
    public void setSelected(boolean isSelected, int viewId) {
    }
}
