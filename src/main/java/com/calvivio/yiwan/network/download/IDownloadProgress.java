package com.calvivio.yiwan.network.download;

import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;

/**
 * Callbacks for download state changes carrying the game's DownloadGameInfoBean. Install and
 * remove events take a package name instead.
 */
public interface IDownloadProgress {

    void onInstall(String pkg);
    void onRemove(String pkg);
    /**
     * 开始下载
     *
     * @param info 下载数据
     */
    void onDownloadStart(DownloadGameInfoBean info);

    /**
     * 等待下载
     */
    void onDownloadWait(DownloadGameInfoBean info);

    /**
     * 下载进度回调
     *
     * @param info
     */
    void onDownloadProgress(DownloadGameInfoBean info);

    /**
     * 暂停下载
     */
    void onDownloadPaused(DownloadGameInfoBean info);

    /**
     * 下载完毕
     */
    void onDownloadEnd(DownloadGameInfoBean info);

    /**
     * 下载失败
     */
    void onDownloadFailed(DownloadGameInfoBean info,String msg);

    /**
     * 删除下载
     */
    void onDownloadDelete(DownloadGameInfoBean info);

    /**
     * The single string is the game's download URL.
     */
    public boolean contains(String url);
}
