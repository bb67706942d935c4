/*
 * Reads and writes whole text files as UTF-8, derives a file name from a URL, and reads key/value
 * parameters from the zip comment of the app's own installed package. The readFile variants wrap
 * readContent and turn its null into an empty string, while writeFile reports success as a
 * boolean. Every stream and the zip are closed through closeQuietly, which prints and swallows
 * close errors. Failures are printed and returned as "", null or false, never thrown to the
 * caller.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

/**
 * 文件读写工具
 */
public class FileUtils {

    /**
     * 读取整个文件的文本(UTF-8，保留换行)；文件不存在或读取失败时返回 ""。
     */
    public static String readFile(File file) {
        String content = readContent(file);
        return content == null ? "" : content;
    }

    public static String readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return readFile(new File(path));
    }

    /**
     * 读取整个文件的文本(UTF-8，保留换行)；文件不存在或读取失败时返回 null。
     */
    public static String readContent(File file) {
        // A directory or missing file returns null here instead of letting FileInputStream throw.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 8192-byte reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readContent(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return readContent(new File(path));
    }

    /**
     * 写入文本(UTF-8)，append 为 false 时覆盖原内容；父目录不存在时先创建。
     *
     * @return 是否写入成功
     */
    public static boolean writeFile(String path, String content, boolean append) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // The result of mkdirs is not checked; if the directory still does not exist, the
            // FileOutputStream constructor throws and the method returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file, append);
            // Null content writes zero bytes, which with append false still truncates the file to
            // empty.
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 同 writeFile，用于保存接口缓存
     */
    public static boolean saveToFile(String path, String content, boolean append) {
        return writeFile(path, content, append);
    }

    /**
     * 取地址最后一段作为文件名(去掉 ? 和 # 之后的部分)，
     * 例如 "http://host/a/b.jpg?x=1" 得到 "b.jpg"；取不到时用地址的 MD5。
     */
    public static String getUrlFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            name = MD5Utils.encodeByMD5(url);
        }
        return name;
    }

    /**
     * 安装包里带的预下载游戏 id(安装包注释中的 game_id)，没有时返回 ""。
     */
    public static String getDownloadGameId(Context context) {
        return getApkCommentValue(context, "game_id");
    }

    /**
     * 读取本应用安装包(zip)注释里的参数。注释按 "key=value&key=value" 书写，值按 URL 编码解码；
     * 没有注释、没有该参数或读取失败时返回 ""。
     */
    static String getApkCommentValue(Context context, String key) {
        if (context == null) {
            return "";
        }
        ZipFile apk = null;
        try {
            // getPackageResourcePath points at the package the app runs from, so the comment read
            // is the one on that zip.
            apk = new ZipFile(context.getPackageResourcePath());
            String comment = apk.getComment();
            if (TextUtils.isEmpty(comment)) {
                return "";
            }
            // For the comment "game_id=12&ch=a%20b", the key "ch" matches the second pair and
            // Uri.decode returns "a b"; the first matching pair wins, and pairs without '=' or
            // with an empty key are skipped.
            for (String pair : comment.trim().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && key.equals(pair.substring(0, eq).trim())) {
                    String value = Uri.decode(pair.substring(eq + 1).trim());
                    return value == null ? "" : value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(apk);
        }
        return "";
    }

    private static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
