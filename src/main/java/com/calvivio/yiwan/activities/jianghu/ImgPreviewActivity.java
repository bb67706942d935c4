/*
 * Shows a preview of image files passed in the launching intent, with a comment box, and publishes
 * the comment together with those files. initView reads the source, topic id and path list from
 * the extras and decodes each path into a thumbnail. The publish menu item reaches onMenuAction2,
 * which checks comment length and login before submitComment hands the paths, user id, tid, text
 * and source to a PostUploadTask. The same filePaths list that was previewed is the one uploaded,
 * and releaseResources drops the views and recycles the last decoded bitmap.
 */
package com.calvivio.yiwan.activities.jianghu;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.activities.jianghu.multi.ThumbnailLoader;
import com.calvivio.yiwan.bean.PostUploadBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.network.upload.PostUploadTask;
import com.calvivio.yiwan.utils.NavigationUtils;
import com.calvivio.yiwan.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览
 */
public class ImgPreviewActivity extends BaseTitleActivity {

    /**
     * Intent extra keys: from and imgPre_tid are read as strings and passed unchanged to the
     * upload, while files carries the string array list of image paths.
     */
    public final static String EXTRA_FROM = "from";
    public final static String EXTRA_TID = "imgPre_tid";
    public final static String EXTRA_FILES = "files";

    private String from;
    private String tid;
    private ImageView previewImage;
    private EditText commentEdit;
    private Bitmap bitmap = null;
    /**
     * Paths of the chosen images, filled in initView and later assigned by reference, not copied,
     * to the upload bean.
     */
    private ArrayList<String> filePaths = new ArrayList<>();


    @Override
    protected void setupContent() {
        createMenuItem(R.string.text_publish);
    }

    @Override
    protected void initView() {
        from = getIntent().getStringExtra(EXTRA_FROM);
        tid = getIntent().getStringExtra(EXTRA_TID);
        previewImage = (ImageView) findViewById(R.id.activity_img_preview_image);
        commentEdit = (EditText) findViewById(R.id.activity_img_preview_image_edit);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getStringArrayList(EXTRA_FILES) != null) {
                filePaths.clear();
                filePaths.addAll(extras.getStringArrayList(EXTRA_FILES));
                // Each path overwrites the previous preview, so the view ends up with the last
                // path's thumbnail; a last path whose file is missing gives null, which leaves the
                // view empty.
                for (String path : filePaths) {
                    try {
                        bitmap = loadBitmap(path);
                        previewImage.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    @Override
    protected void onMenuAction2(final int viewId) {
        super.onMenuAction2(viewId);
        String postStr = commentEdit.getText().toString().trim();
        // Length is measured after trimming, so 14 characters padded with spaces are still
        // rejected; the toast asks for at least 15 characters.
        if (postStr.length() < 15 || TextUtils.isEmpty(postStr)) {
            ToastUtils.showShortToast(this, "评论内容不少于15个字！");
            return;
        }
        // Guests are sent to login with the typed text left in the box; nothing is queued to post
        // after login.
        if (UserManager.getInst().isLogined()) {
            submitComment(postStr);
        } else {
            NavigationUtils.toLogin(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_preview;
    }

    @Override
    public String setPagerName() {
        return "江湖-图片预览";
    }

    private Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                // Requests a thumbnail with the arguments 200 and 200 rather than the full image;
                // any exception is printed and null is returned.
                bitmap = new ThumbnailLoader(this).loadThumbnail(Uri.fromFile(new File(path)), 200, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void submitComment(String str) {
        PostUploadBean bean = new PostUploadBean();
        bean.filePaths = filePaths;
        PostUploadTask task = new PostUploadTask(ImgPreviewActivity.this,
                mHandler, bean, UserManager.getInst().getUserId(), tid, str, from, new ProtocolBase.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                // On success it shows a toast and closes the page, but only if the activity is not
                // already finishing.
                if (ImgPreviewActivity.this != null && !ImgPreviewActivity.this.isFinishing()) {
                    ToastUtils.showShortToast(ImgPreviewActivity.this, "评论成功");
                    ImgPreviewActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int statusCode, boolean hasCache, String errorMsg) {
                if (ImgPreviewActivity.this != null && !ImgPreviewActivity.this.isFinishing()) {
                    ToastUtils.showShortToast(ImgPreviewActivity.this, errorMsg);
                }
            }

        });
        task.start();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (previewImage != null) {
            previewImage.setImageBitmap(null);
            previewImage = null;
        }
        if (commentEdit != null) {
            commentEdit = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

}
