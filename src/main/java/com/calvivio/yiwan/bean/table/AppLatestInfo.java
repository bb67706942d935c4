/*
 * Extends the shared game info with latest-version data. The JSON constructor lets the parent
 * parse the shared keys, then reads only publishDate and discribe, so canUpdate, oldVersionCode,
 * oldVersionName and isAbnormal keep their defaults until callers set them. The static converter
 * copies the inherited fields back into a plain BaseGameInfoBean and drops the version-only ones.
 */
package com.calvivio.yiwan.bean.table;

import com.calvivio.yiwan.bean.BaseGameInfoBean;

import org.json.JSONObject;

/**
 * 应用最新版本信息
 */
public class AppLatestInfo extends BaseGameInfoBean {

	public int canUpdate;
	public String discribe;
	public int oldVersionCode;
	public long publishDate;
	public boolean isAbnormal;
	public String oldVersionName;

	public AppLatestInfo(JSONObject obj) {
		// The parent parses the shared game keys first; this class then adds only its own two
		// keys.
		super(obj);
		
		if (obj != null) {
			publishDate = obj.optLong("publishDate");
			discribe = obj.optString("discribe");
		}
	}
	
	/**
	 * Returns a new bean and never null: a null argument yields an empty BaseGameInfoBean. Only
	 * the fields listed below are copied, so canUpdate, discribe, publishDate and the old-version
	 * fields are not carried over.
	 */
	public static BaseGameInfoBean appLatestInfo2BaseGameInfoBean(AppLatestInfo mAppLatestInfoBean){
		BaseGameInfoBean gameinfo_bean = new BaseGameInfoBean();
		if(null != mAppLatestInfoBean){
			//gameinfo
			gameinfo_bean.gameId = mAppLatestInfoBean.gameId;
			gameinfo_bean.gameName = mAppLatestInfoBean.gameName;
			gameinfo_bean.pkgName = mAppLatestInfoBean.pkgName;
			gameinfo_bean.gameVersionName = mAppLatestInfoBean.gameVersionName;
			gameinfo_bean.versionCode = mAppLatestInfoBean.versionCode;
			gameinfo_bean.gameDownloadUrl = mAppLatestInfoBean.gameDownloadUrl;
			gameinfo_bean.gameSize = mAppLatestInfoBean.gameSize;
			gameinfo_bean.gameIconUrl =  mAppLatestInfoBean.gameIconUrl;
			gameinfo_bean.gameDownloadNum = mAppLatestInfoBean.gameDownloadNum;
			gameinfo_bean.gameLanguage = mAppLatestInfoBean.gameLanguage;
			gameinfo_bean.gameStar = mAppLatestInfoBean.gameStar;
			gameinfo_bean.gameScore = mAppLatestInfoBean.gameScore;
			gameinfo_bean.gameType = mAppLatestInfoBean.gameType;
			gameinfo_bean.gameDiscount = mAppLatestInfoBean.gameDiscount;
			gameinfo_bean.gameIntroduce = mAppLatestInfoBean.gameIntroduce;
			gameinfo_bean.hasGift = mAppLatestInfoBean.hasGift;
			gameinfo_bean.hasActivity = mAppLatestInfoBean.hasActivity;
			gameinfo_bean.newGame = mAppLatestInfoBean.newGame;
			gameinfo_bean.rebate = mAppLatestInfoBean.rebate;
			gameinfo_bean.revisedGame = mAppLatestInfoBean.revisedGame;
			gameinfo_bean.extraGame = mAppLatestInfoBean.extraGame;
			gameinfo_bean.isExtra = mAppLatestInfoBean.isExtra;
			gameinfo_bean.createTime = mAppLatestInfoBean.createTime;
			gameinfo_bean.gamePlatform = mAppLatestInfoBean.gamePlatform;
		}
		return gameinfo_bean;
	}
	
	public int getCanUpdate() {
		return canUpdate;
	}
	public String getDiscribe() {
		return discribe;
	}
	
	public int getOldVersionCode() {
		return oldVersionCode;
	}
	public long getPublishDate() {
		return publishDate;
	}

	public void setCanUpdate(int canUpdate) {
		this.canUpdate = canUpdate;
	}

	public void setDiscribe(String discribe) {
		this.discribe = discribe;
	}

	/**
	 * Stores the parameter as the old version code, which is separate from the inherited
	 * versionCode.
	 */
	public void setOldVersionCode(int versionCode) {
		this.oldVersionCode = versionCode;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}
}
