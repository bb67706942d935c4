package com.calvivio.yiwan.try_game;

/**
 * 下载进度
 */

public interface IDownloadProgressTry {

	
	/**
	 * 开始下载
	 */
	void onDownloadStart(UpdateBeanTry updateBean);

	/**
	 * 等待下载
	 */
	void onDownloadWait(UpdateBeanTry updateBean);
	
	/**
	 * 下载失败
	 */
	void onDownloadFailed(UpdateBeanTry updateBean, String errorMsg);
	
	/**
	 * 下载中
	 */
	void onDownloadProgress(UpdateBeanTry updateBean);
	
	/**
	 *下载结束
	 */
	void onDownloadEnd(UpdateBeanTry update);
	
	/**
	 * 是否包含该下载地址
	 * @param uri
	 * @return
	 */
	boolean contains(String uri);

}
