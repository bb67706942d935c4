/*
 * Reports the free space for APK downloads. One method picks a directory from the saved
 * preference, then external storage, then the data partition, in that order.
 */
package com.calvivio.yiwan.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 下载存储空间
 */
public class Storage {

    /**
     * 已记录的下载目录（设置里选择的 "download_apk_direction"）所在存储的可用字节数。
     * 未选择过时取外置存储，未挂载则取内部数据分区。目录尚未创建时按最近的已存在上级目录计算。
     */
    public static long recordAvailableSpace() {
        String recordPath = new PreferenceWrapper().getStringValue("download_apk_direction", "");
        File dir;
        if (!TextUtils.isEmpty(recordPath)) {
            dir = new File(recordPath);
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            dir = Environment.getDataDirectory();
        }
        // getUsableSpace returns 0 for a path that does not exist, so the loop walks up to the
        // nearest existing ancestor, whose partition is measured instead.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        // A relative path whose parents do not exist runs out to null, and 0 bytes is reported.
        if (dir == null) {
            return 0;
        }
        return dir.getUsableSpace();
    }
}
