/*
 * Downloads one image URL to a file path on a new thread and reports the outcome through an
 * optional listener posted to the main looper. downloadImage checks the inputs, download runs the
 * HTTP GET into a sibling ".tmp" file and renames it over the target, and notifyResult switches
 * threads. Without a listener the download still runs, but nothing is reported.
 */
package com.calvivio.yiwan.network.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网络图片下载到本地路径（后台线程，结果回到主线程）
 */
public class ImageDownloadUtils {

    public interface OnImageDownloadListener {
        void onSuccess(String localPath);

        void onFailure();
    }

    public static void downloadImage(String url, String path) {
        downloadImage(url, path, null);
    }

    public static void downloadImage(final String url, final String path, final OnImageDownloadListener listener) {
        // Created before the input check, so even an empty-input failure is delivered later on the
        // main thread, not inside this call.
        final Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            notifyResult(handler, listener, path, false);
            return;
        }
        // Each call starts its own plain thread; nothing here limits how many downloads run at
        // once.
        new Thread() {
            @Override
            public void run() {
                boolean success = download(url, path);
                notifyResult(handler, listener, path, success);
            }
        }.start();
    }

    private static void notifyResult(Handler handler, final OnImageDownloadListener listener,
                                     final String path, final boolean success) {
        if (listener == null) {
            return;
        }
        // Posting always defers the callback, even when the caller is already on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccess(path);
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * 先写到临时文件，完整下载后再改名，避免留下半张图片
     */
    private static boolean download(String url, String path) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        File target = new File(path);
        File temp = new File(path + ".tmp");
        try {
            File parent = target.getParentFile();
            // The mkdirs result is not checked; if the folder cannot be made, opening the temp
            // file throws and the catch returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Only spaces are escaped before the URL is parsed; any other character is passed on
            // as given.
            connection = (HttpURLConnection) new URL(url.replaceAll(" ", "%20")).openConnection();
            // 10 s to connect and 20 s between reads; a timeout throws and is handled by the
            // catch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            // Any status other than 200 counts as failure; no temp file has been created yet at
            // this point.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buf = new byte[8 * 1024];
            int len;
            long total = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                total += len;
            }
            out.flush();
            // Closed before the rename so the file is complete; out is set to null so finally does
            // not close it a second time.
            out.close();
            out = null;
            // An empty body counts as failure and its zero-byte temp file is removed.
            if (total <= 0) {
                temp.delete();
                return false;
            }
            // File.renameTo is platform-dependent when the target exists, so the old file is
            // deleted first; the rename's result becomes the download's result.
            if (target.exists()) {
                target.delete();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            // Any URL or I/O error drops the partial temp file, so a half-written download never
            // takes the target's name.
            temp.delete();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
