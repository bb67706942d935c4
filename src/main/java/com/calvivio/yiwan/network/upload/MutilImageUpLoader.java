/*
 * Uploads every image of a post through UploadThreadPool and, once each has returned an aid, hands
 * the path-to-aid map to the subclass's uploadForm to submit the post. Two maps keyed by file path
 * track per-file success and aid. A long array holds per-file bytes sent for the progress dialog,
 * and finishedCount counts finished uploads of either outcome. Callbacks arrive through the given
 * Handler, if any, and are ignored once the Activity is finishing. Registering with
 * ExitActivityObserver lets leaving the Activity clear the paths and cancel the dialog.
 */
package com.calvivio.yiwan.network.upload;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.PostUploadBean;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.network.PRIORITY;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.widget.UploadingPhotoPrograss;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class MutilImageUpLoader implements ExitActivityObserver.ExitActivityObserverAction {
    private PostUploadBean uploadBean;
    protected Context context;
    private PostUploadListener postListener;
    /**
     * 记录上传的文件地址　　和　是否上传成功
     */
    private HashMap<String, Boolean> uploadedFlags = new HashMap<String, Boolean>();
    /**
     * Starts with an empty string per path; an empty aid counts as not uploaded in allAidsFilled.
     */
    private HashMap<String, String> uploadedAids = new HashMap<String, String>();
    /**
     * Indexed like filePaths; slot i holds the bytes last reported for file i.
     */
    private long[] progressPerFile;
    private File tempFile;
    /**
     * Sum of the sizes of files that exist at construction; missing files add 0.
     */
    private long totalFileSize;
    private long uploadedSize;
    private Handler handler;
    private UploadingPhotoPrograss progressDialog = null;
    private long accumulatedLength;
    /**
     * Counts successes and failures alike; reset by each uploadImage call.
     */
    private int finishedCount;

    public MutilImageUpLoader(Context context, Handler handler, PostUploadBean uploadBean) {
        this.totalFileSize = 0;
        this.uploadedSize = 0;
        this.context = context;
        this.uploadBean = uploadBean;
        this.handler = handler;

        if (uploadBean != null) {
            for (int i = 0; i < this.uploadBean.filePaths.size(); i++) {
                // Duplicate paths share one map entry, so the maps can hold fewer entries than
                // filePaths has items.
                uploadedFlags.put(this.uploadBean.filePaths.get(i), false);
                uploadedAids.put(this.uploadBean.filePaths.get(i), "");
            }
        }
        for (String filePath : uploadBean.filePaths) {
            tempFile = new File(filePath);
            if (tempFile.exists()) {
                totalFileSize += tempFile.length();
            }
        }
        progressPerFile = new long[uploadBean.filePaths.size()];
        progressDialog = new UploadingPhotoPrograss(context, "正在上传帖子");
        // After this, leaving the Activity calls onActivityDestory on this loader.
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    /**
     * 是否上传成功 : //所有的图片都上传成功了//所有的文件的aid都填充上了
     *
     * @return
     */
    private boolean isUploadComplete() {
        // Needs every flag true and every aid non-empty; a success whose response had no aid
        // leaves an empty aid and keeps this false.
        return allFilesUploaded() && allAidsFilled();
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.closDia();
        }
    }

    /**
     * 所有的文件的aid都填充上了
     *
     * @return
     */
    private boolean allAidsFilled() {
        // An empty map passes, so with no files this is true.
        boolean result = uploadedAids != null;
        if (result) {
            for (Map.Entry<String, String> item : uploadedAids.entrySet()) {
                if (TextUtils.isEmpty(item.getValue())) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 所有的图片都上传成功了
     *
     * @return
     */
    private boolean allFilesUploaded() {
        // An empty map passes here as well.
        boolean result = uploadedFlags != null;
        if (result) {
            for (Map.Entry<String, Boolean> item : uploadedFlags.entrySet()) {
                if (!item.getValue()) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 表单提交
     *
     * @param uploadedAids
     */
    public abstract void uploadForm(HashMap<String, String> uploadedAids);

    @Override
    public void onActivityDestory() {
        // Clearing the list makes later size checks in uploadImage and in the callbacks see zero
        // files.
        uploadBean.filePaths.clear();
        progressDialog.cancelDia();
    }

    public void setUploadPostListener(PostUploadListener postListener) {
        this.postListener = postListener;
    }

    public void startUpload() {
        uploadImage();
    }

    public void uploadImage() {
        // Only the counter is reset; the maps and progress array keep earlier values, so on a
        // second call files that succeeded before are already flagged true.
        finishedCount = 0;
        if (uploadBean != null) {
            if (uploadBean.filePaths.size() > 0) {
                for (int i = 0; i < uploadBean.filePaths.size(); i++) {
                    accumulatedLength += new File(uploadBean.filePaths.get(i)).length();
                    // Copied to a final local so the anonymous listener can index progressPerFile.
                    final int fileIndex = i;
                    // Each file goes to Config.IMAGE_SERVER + "/uploadImg". Callbacks run through
                    // the shared handler.
                    BitmapUpload bu = new BitmapUpload(context, handler, uploadBean.filePaths.get(i), Config.IMAGE_SERVER + "/uploadImg", new BitmapUpload.IUploadListener() {

                        @Override
                        public void onUploadStart(String filePath) {
                            // The cast requires the loader to be built with an Activity as its
                            // context.
                            if (context != null && !((Activity) context).isFinishing()) {
                                if (progressDialog != null) {
                                    progressDialog.showDia();
                                }
                            }
                        }

                        @Override
                        public void onUploadSucceed(String filePath, String aid) {
                            if (context != null && !((Activity) context).isFinishing()) {
                                finishedCount++;
                                if (uploadedFlags != null) {
                                    uploadedFlags.put(filePath, true);
                                    uploadedAids.put(filePath, aid);
                                    // E.g. 3 files where file 1 failed: the failure raised
                                    // finishedCount to 1, and two successes raise it to 3; file
                                    // 1's flag is still false, so the last success reports a
                                    // failure, under its own path.
                                    if (!isUploadComplete() && finishedCount >=uploadBean.filePaths.size()) {// 表示当前上传失败，而后面的图片全部上传成功的情况
                                        if (postListener != null) {// 只要一个上传失败即为失败，不可盖楼
                                            postListener.onUploadFail(filePath);
                                        }
                                    } else if (isUploadComplete()) {// 全部上传成功
                                        // uploadForm gets the field itself, keyed by file path
                                        // with each aid as the value.
                                        uploadForm(uploadedAids);
                                        dismissDialog();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onUploadProgress(String filePath, long uploadedBytes, long totalBytes) {
                            if (context != null && !((Activity) context).isFinishing()) {
                                if (progressDialog != null) {
                                    // Each file's bytes replace its own slot and the whole array
                                    // is summed again, e.g. slots of 300 and 500 give 800 out of
                                    // totalFileSize.
                                    progressPerFile[fileIndex] = uploadedBytes;
                                    uploadedSize = 0;
                                    for (long numB : progressPerFile) {
                                        uploadedSize += numB;
                                    }
                                    progressDialog.setProgress((int) uploadedSize, (int) totalFileSize);
                                }
                            }
                        }

                        @Override
                        public void onUploadFailed(String filePath, Object tag) {
                            if (context != null && !((Activity) context).isFinishing()) {
                                finishedCount++;
                                // One failure closes the dialog at once; the other uploads keep
                                // running and their callbacks still arrive.
                                dismissDialog();
                                if (postListener != null) {
                                    postListener.onUploadFail(filePath);
                                }
                            }
                        }
                    }) {
                        @Override
                        protected int getBasePriority() {
                            // Post images use PRIORITY_MOST, which getPriority then returns in
                            // place of PRIORITY_LOW.
                            return PRIORITY.PRIORITY_MOST;
                        }
                    };
                    // Only queued; the pool's workers decide when each upload runs.
                    UploadThreadPool.getInstance().addTask(bu);
                }
            } else {
                // With no images the form is submitted at once with an empty aid map, and the
                // dialog is never shown.
                uploadForm(uploadedAids);
            }
        }
    }

    public interface PostUploadListener {
        void onUploadSuccess();

        void onUploadFail(String filePath);
    }
}
