/*
 * Uploads one image file as a multipart POST and reports start, progress, success or failure to an
 * IUploadListener. As an IRequest it is queued on a pool, which calls execute(). It takes a fresh
 * AndroidHttpClient in the constructor and closes it after its single request, so each instance
 * serves one execute. Callbacks run on the executing thread when no Handler is given and are
 * posted to the Handler otherwise. Success needs HTTP 200 plus a JSON body whose state is 200 and
 * which has a data object.
 */
package com.calvivio.yiwan.network.upload;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.text.TextUtils;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.IRequest;
import com.calvivio.yiwan.network.PRIORITY;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BitmapUpload extends IRequest {

    private IUploadListener listener;
    private File file;
    /**
     * Stays 0 if the file does not exist at construction; the size is read only once, here.
     */
    private long fileSize = 0;
    private String filePath;
    private String url;
    private AndroidHttpClient httpClient;
    private Handler handler;
    private Context context;

    public BitmapUpload(Context context, Handler handler, String filePath, String url,
                        IUploadListener listener) {
        this.context = context;
        this.handler = handler;
        this.file = new File(filePath);
        this.url = url;
        this.filePath = filePath;
        if (file.exists()) {
            fileSize = file.length();
        }
        this.listener = listener;
        // Each upload gets its own new client from UploadHttpClient, and execute closes it in its
        // finally block.
        httpClient = UploadHttpClient.getInst().getHttpClient();
    }

    /**
     * 上传失败
     */
    private void notifyFailed() {
        if (listener != null) {
            // With no handler the listener runs on whatever thread called execute, e.g. a pool
            // worker.
            if (handler == null) {
                listener.onUploadFailed(filePath, this);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes this upload object as the tag.
                        listener.onUploadFailed(filePath, BitmapUpload.this);
                    }
                });
            }
        }
    }

    private void notifyStart() {
        if (listener != null) {
            if (handler == null) {
                listener.onUploadStart(filePath);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadStart(filePath);
                    }
                });
            }
        }
    }

    /**
     * 上传成功
     *
     * @param aid 服务器返回的aid
     */
    private void notifySucceed(final String aid) {
        if (listener != null) {
            if (handler == null) {
                listener.onUploadSucceed(filePath, aid);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadSucceed(filePath, aid);
                    }
                });
            }
        }
    }

    /**
     * 上传进度回调
     */
    protected void notifyProgress(final long bytes) {
        if (listener != null) {
            if (handler == null) {
                // Both counts are cast to int, so sizes above Integer.MAX_VALUE bytes wrap
                // negative.
                listener.onUploadProgress(filePath, (int) bytes, (int) fileSize);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadProgress(filePath, (int) bytes, (int) fileSize);
                    }
                });
            }
        }
    }

    @Override
    public boolean execute() throws Exception {
        HttpPost post = new HttpPost(url);
        // The counter sees the whole multipart body, boundaries and part headers included, so the
        // reported bytes can end slightly above fileSize.
        MultipartEntity entity = new MultipartEntityWithProgress(new MultipartEntityWithProgress.ProgressListener() {

            @Override
            public void transferred(long num) {
                notifyProgress(num);
            }

            @Override
            public void total(long total) {
            }
        });
        // The TOKEN header is sent only when the user manager holds a non-empty token; otherwise
        // the request goes without it.
        if (!TextUtils.isEmpty(UserManager.getInst().getToken())) {
            post.addHeader("TOKEN", UserManager.getInst().getToken());
        }
        entity.addPart("image", new FileBody(file));
        post.setEntity(entity);
        try {
            // Start is reported before the request is sent, so the listener sees onUploadStart
            // even when the connection then fails.
            notifyStart();
            HttpResponse resp = httpClient.execute(post);
            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String respContent = EntityUtils.toString(resp.getEntity(), "UTF-8");
                JSONObject obj = new JSONObject(respContent);
                final int state = obj.optInt("state");
                if (state == 200) {
                    final JSONObject data = obj.optJSONObject("data");
                    if (data != null) {
                        // optString yields an empty string when aid is absent, and that still goes
                        // to notifySucceed.
                        final String aid = data.optString("aid");
                        notifySucceed(aid);
                    } else {
                        notifyFailed();
                    }
                } else {
                    notifyFailed();
                }
            } else {
                notifyFailed();
            }
        } catch (IOException e) {
            // IOException and JSONException are reported as failures here. Other exceptions
            // leave execute() without a listener callback.
            notifyFailed();
        } catch (JSONException e) {
            notifyFailed();
        } finally {
            if (httpClient != null) {
                // Runs on every path, so this instance's client cannot serve a second execute.
                httpClient.close();
            }
        }
        // Returns true whenever it finishes, failures included; the outcome reaches callers only
        // through the listener.
        return true;
    }

    @Override
    public int getPriority() {
        // Subclasses override getBasePriority, and 0 means unset; e.g. the uploads in
        // MutilImageUpLoader return PRIORITY_MOST, which is then used as is.
        int basePriority = getBasePriority();
        // 子类未指定优先级时使用默认值2
        return basePriority == 0 ? PRIORITY.PRIORITY_LOW : basePriority;
    }

    protected int getBasePriority() {
        return 0;
    }

    public interface IUploadListener {
        void onUploadStart(String filePath);

        void onUploadSucceed(String filePath, String aid);

        void onUploadFailed(String filePath, Object tag);

        void onUploadProgress(String filePath, long uploadedBytes, long totalBytes);
    }
}
