/*
 * Stores download records and search and zone history through LitePal's DataSupport. Download rows
 * are keyed by gameDownloadUrl. The add and update methods look a row up by URL, then either
 * rewrite it with updateAll or insert the bean with save, and they report the change to the
 * ShuoWanSqliteObserver singleton. Most download methods are synchronized on the class, so their
 * lookup-then-write steps do not interleave with each other. The history methods are not
 * synchronized; they remove older rows with the same keyword before saving and read back newest
 * first by date.
 */
package com.calvivio.yiwan.utils;

import android.content.ContentValues;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.bean.table.History;
import com.calvivio.yiwan.bean.table.ZoneHistory;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.observer.ShuoWanSqliteObserver;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

@SuppressWarnings("unchecked")
public class DBTool {

	/**
	 * 添加下载安装包信息到数据库
	 * 
	 */

	synchronized public static void addDownloadApkInfo(DownloadGameInfoBean info) {
		// A null bean or empty URL is ignored and no observer is notified.
		if (info == null || TextUtils.isEmpty(info.getGameDownloadUrl())) {
			return ;
		}
		// The URL is matched exactly, so updateAll below changes only rows with this same URL.
		List<DownloadGameInfoBean> list = DataSupport.where("gameDownloadUrl = ? ", info.getGameDownloadUrl()).limit(1).find(DownloadGameInfoBean.class);
		// An existing row has every listed column overwritten from info, changed or not; otherwise
		// info is inserted. Observers receive the caller's bean, not the stored row.
		if (list != null && list.size() >= 1) {
			ContentValues values = new ContentValues();
			values.put("savePath", info.getSavePath());
			values.put("state", info.getState());
			values.put("currentPos", info.getCurrentPos());
			values.put("endPos", info.getEndPos());
			values.put("gameId", info.getGameId());
			values.put("gameName", info.getGameName());
			values.put("pkgName", info.getPkgName());
			values.put("gameVersionName", info.getGameVersionName());
			values.put("versionCode", info.getVersionCode());
			values.put("gameIconUrl", info.getGameIconUrl());
			values.put("gameDownloadNum", info.getGameDownloadNum());
			values.put("gameLanguage", info.getGameLanguage());
			values.put("gameStar", info.getGameStar());
			values.put("gameScore", info.getGameScore());
			values.put("netState", info.getNetState());
			values.put("speed", info.getSpeed());
			values.put("extraGame", info.getExtraGame());
			values.put("isExtra", info.getIsExtra());
			values.put("gameType", info.getGameType());
			values.put("gamePlatform",info.getGamePlatform());
			values.put("show_ads", info.getShow_ads());
			values.put("show_ads_close", info.getShow_ads_close());
			DataSupport.updateAll(DownloadGameInfoBean.class, values, "gameDownloadUrl = ? ", info.getGameDownloadUrl());
			ShuoWanSqliteObserver.getInstance().notifyUpdate(info);
		} else {
			info.save();
			ShuoWanSqliteObserver.getInstance().notifyAdd(info);
		}
	}

	/**
	 * 搜索历史 除重添加数据
	 */
	public static void addHistoryData(History history) {
		// history must be non-null. Each row with the same keyword is deleted by id first, so
		// searching "abc" twice leaves a single "abc" row, the newer one.
		List<History> list = DataSupport.where("keyword = ?",history.getKeyword()).find(History.class);
		if (list.size() > 0) {
			for (History h : list) {
				DataSupport.delete(History.class, h.getId());
			}
		}
		// Saved only after the deletes, so the delete loop cannot remove the new row.
		history.save();
	}


	/**
	 * 专区 除重添加数据
	 */
	public static void addZoneHistoryData(ZoneHistory history) {
		// Same keyword deduplication as addHistoryData, applied to the ZoneHistory table.
		List<ZoneHistory> list = DataSupport.where("keyword = ?",history.getKeyword()).find(ZoneHistory.class);
		if (list.size() > 0) {
			for (ZoneHistory h : list) {
				DataSupport.delete(ZoneHistory.class, h.getId());
			}
		}
		history.save();
	}



	/**
	 * 删除下载的apk信息
	 */
	synchronized public static void deleteDownloadApkInfo(final String url) {

		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The row is fetched before deleting so its savePath and the bean passed to observers are
		// still available.
		List<DownloadGameInfoBean> list = DataSupport.where("gameDownloadUrl = ? ", url).limit(1).find(DownloadGameInfoBean.class);
		if (list != null && list.size() > 0) {
			// Removes every row with this URL, but only the first one found is reported and has
			// its file removed.
			DataSupport.deleteAll(DownloadGameInfoBean.class, "gameDownloadUrl = ? ", url);
			ShuoWanSqliteObserver.getInstance().notifyDelete(list.get(0));
			try {
				// A null savePath makes the File constructor throw; that exception and a failed
				// delete leave the database removal in place.
				File file = new File(list.get(0).getSavePath());
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除全部历史记录
	 */

	public static void deleteHistotyData() {
		// Clears every row with a positive id; no observer is notified.
		DataSupport.deleteAll(History.class, "id > 0");
	}



	/**
	 * 删除全部专区记录
	 */

	public static void deleteZoneHistotyData() {
		// Same bulk removal for the zone table, also without notifying observers.
		DataSupport.deleteAll(ZoneHistory.class, "id > 0");
	}

	/**
	 * 通过 下载地址 查询下载的信息
	 */
	synchronized public static DownloadGameInfoBean queryDownloadApkInfo(String url) {
		if(!TextUtils.isEmpty(url)){
			// Uses like rather than =, so % and _ in the URL act as wildcards and ASCII case is
			// ignored by SQLite; a URL containing them can match a different row.
			List<DownloadGameInfoBean> list = DataSupport.where("gameDownloadUrl like ? ", url).limit(1).find(DownloadGameInfoBean.class);
			if (list != null && list.size() > 0){
				return list.get(0);
			}
		}
		return null;
	}

	synchronized public static DownloadGameInfoBean queryDownloadApkInfoByPkg(String pkgName){
		if(!TextUtils.isEmpty(pkgName)){
			// Same like matching as queryDownloadApkInfo, applied to the package name.
			List<DownloadGameInfoBean> list = DataSupport.where("pkgName like ? ", pkgName).limit(1).find(DownloadGameInfoBean.class);
			if (list != null && list.size() > 0){
				return list.get(0);
			}
		}
		return null;
	}

	/**
	 * 根据游戏下载状态查询数据
	 * 
	 */
	synchronized public static List<DownloadGameInfoBean> queryDownloadApkInfoByState(final int state) {
		try {
			// isExtra "0" leaves out extra games; the result is null only when the query throws,
			// otherwise a possibly empty list.
			List<DownloadGameInfoBean> list = DataSupport.where("state = ? and isExtra = ?", String.valueOf(state),"0").find(DownloadGameInfoBean.class);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 查出 下载列表中主要页面显示的游戏
	 *
	 */
	synchronized public static DownloadGameInfoBean queryDownloadManagerIndicator() {
		// The first state in the array that has rows decides the result. Example: no DOWNLOADING
		// rows and TO_DOWNLOAD rows with ids 5 and 9 returns row 9, because of id desc.
		try {
			// states checked in order of priority
			int[] show_index_array = new int[]{DownloadManager.DOWNLOADING, DownloadManager.TO_DOWNLOAD, DownloadManager.DOWNLOAD_PAUSE, DownloadManager.DOWNLOAD_ERROR, DownloadManager.DOWNLOAD_MEMORY_OUT};
			for (int index = 0; index < show_index_array.length; index ++) {
				// Runs one query per state, so up to five queries when nothing matches.
				List<DownloadGameInfoBean> list = DataSupport.order("id desc").where("state = ? and isExtra = ?", String.valueOf(show_index_array[index]),"0").find(DownloadGameInfoBean.class);
				if (list != null && list.size() > 0){
					return list.get(0);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 获取历史记录数据
	 */
	public static List<History> queryHistoryData(int limit) {
		// limit caps the count of rows returned, newest date first.
		List<History> historyList = DataSupport.order("date desc").limit(limit).find(History.class);
		return historyList;
	}



	/**
	 * 获取专区记录数据
	 */
	public static List<ZoneHistory> queryZoneHistoryData(int limit) {
		List<ZoneHistory> historyList = DataSupport.order("date desc").limit(limit).find(ZoneHistory.class);
		return historyList;
	}



	synchronized public static void resetDownloadState() {
		
		// The class lock only covers starting the thread. Both updates run later on that thread,
		// outside the lock, and the caller returns before they finish; observers are not told.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// move states 1 and 2 to state 4
				ContentValues values2 = new ContentValues();
				values2.put("state", DownloadManager.DOWNLOAD_PAUSE);
				DataSupport.updateAll(DownloadGameInfoBean.class, values2, "state = ? ", String.valueOf(DownloadManager.DOWNLOADING));
				DataSupport.updateAll(DownloadGameInfoBean.class, values2, "state = ? ", String.valueOf(DownloadManager.TO_DOWNLOAD));
			}
		}).start();
	}



	/**
	 * 更新下载信息
	 */
	synchronized public static void updateDownloadApkInfo(DownloadGameInfoBean info) {
		// Same lookup, full-column rewrite and notifications as addDownloadApkInfo.
		if(info == null || TextUtils.isEmpty(info.getGameDownloadUrl())){
			return ;
		}
		
		//更新数据库
		List<DownloadGameInfoBean> list = DataSupport.where("gameDownloadUrl = ? ", info.getGameDownloadUrl()).limit(1).find(DownloadGameInfoBean.class);
		if(list != null && list.size() >= 1){
			//update
			ContentValues values = new ContentValues();
			values.put("savePath", info.getSavePath());
			values.put("state", info.getState());
			values.put("currentPos", info.getCurrentPos());
			values.put("endPos", info.getEndPos());
			values.put("gameId", info.getGameId());
			values.put("gameName", info.getGameName());
			values.put("pkgName", info.getPkgName());
			values.put("gameVersionName", info.getGameVersionName());
			values.put("versionCode", info.getVersionCode());
			values.put("gameIconUrl", info.getGameIconUrl());
			values.put("gameDownloadNum", info.getGameDownloadNum());
			values.put("gameLanguage", info.getGameLanguage());
			values.put("gameStar", info.getGameStar());
			values.put("gameScore", info.getGameScore());
			values.put("netState", info.getNetState());
			values.put("speed", info.getSpeed());
			values.put("extraGame", info.getExtraGame());
			values.put("isExtra", info.getIsExtra());
			values.put("gameType", info.getGameType());
			values.put("gamePlatform",info.getGamePlatform());
			values.put("show_ads", info.getShow_ads());
			values.put("show_ads_close", info.getShow_ads_close());
			DataSupport.updateAll(DownloadGameInfoBean.class, values, "gameDownloadUrl = ? ", info.getGameDownloadUrl());
			ShuoWanSqliteObserver.getInstance().notifyUpdate(info);
		}else{
			//add
			info.save();
			ShuoWanSqliteObserver.getInstance().notifyAdd(info);
		}
	}
	
	/**
	 * 更新数据库下载进度
	 */
	synchronized public static void updateDownloadProgress(DownloadGameInfoBean info) {

		// Reads the gameDownloadUrl field directly. There is no existence check, so when no row
		// matches nothing is written but observers still get notifyUpdate.
		if (info == null || TextUtils.isEmpty(info.gameDownloadUrl)) {
			return;
		}
		
		// Only progress and speed are written, which keeps this cheaper than a full rewrite for
		// frequent progress ticks.
		ContentValues values = new ContentValues();
		values.put("currentPos", info.getCurrentPos());
		values.put("speed", info.getSpeed());
		
		DataSupport.updateAll(DownloadGameInfoBean.class, values, "gameDownloadUrl = ? ", info.gameDownloadUrl);
		ShuoWanSqliteObserver.getInstance().notifyUpdate(info);
	}
	
	
	/**
	 * 更新数据库文件整体大小
	 */
	synchronized public static void updateDownloadSize(final String url, final long endPos) {

		if (TextUtils.isEmpty(url)) {
			return;
		}

		List<DownloadGameInfoBean> list = DataSupport.where("gameDownloadUrl = ? ", url).limit(1).find(DownloadGameInfoBean.class);
		// The total size is written only when a row exists, and observers are not notified.
		if (list != null && list.size() > 0) {

			ContentValues values = new ContentValues();
			values.put("endPos", endPos);
			DataSupport.updateAll(DownloadGameInfoBean.class, values, "gameDownloadUrl = ? ", url);
		}

	}



	/**
	 * 更新下载状态
	 */
	synchronized public static void updateDownloadState(DownloadGameInfoBean info) {
		
		// info must be non-null because there is no null guard here; observers hear of the change
		// only when a matching row exists.
		if(TextUtils.isEmpty(info.getGameDownloadUrl())){
			return ;
		}
		
		List<DownloadGameInfoBean> list = DataSupport.where("gameDownloadUrl = ? ", info.getGameDownloadUrl()).limit(1).find(DownloadGameInfoBean.class);
		if(list != null && list.size() > 0){
			ContentValues values = new ContentValues();
			values.put("state", info.getState());
			DataSupport.updateAll(DownloadGameInfoBean.class, values, "gameDownloadUrl = ? ", info.getGameDownloadUrl());
			ShuoWanSqliteObserver.getInstance().notifyUpdate(info);
		}
	}

}
