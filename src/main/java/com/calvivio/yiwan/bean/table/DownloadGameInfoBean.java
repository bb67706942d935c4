/*
 * Stores a game's download record as a LitePal table row, holding identity and display data,
 * download progress and state, and ad flags. The progress fields state, endPos, currentPos, speed
 * and savePath are private and reachable only through getters and setters, while the game data
 * fields are public as well. A new record starts at DownloadManager.DOWNLOAD_IDE. Extra-game data
 * is kept as JSON text, and getExtraGameInfoBean turns it back into a bean on demand.
 */
package com.calvivio.yiwan.bean.table;

import android.text.TextUtils;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.manager.DownloadManager;

import java.io.Serializable;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 应用下载信息表
 */
public class DownloadGameInfoBean extends DataSupport implements Serializable{

	public String gameName;
	public String gameId;
	public String gameVersionName;
	public String gameDownloadUrl;
	public String pkgName;
	public String gameLanguage;
	public String gameIntroduce;
	public int versionCode;
	public String gameDownloadNum;
	public String gameIconUrl;// 游戏图片地址
	public String extraGame;//合集中带有的游戏
	/**
	 * extraGame holds the JSON text that getExtraGameInfoBean parses, and that method sets isExtra
	 * to 1 on each bean it builds.
	 */
	public int isExtra;//是否是额外游戏

	/**
	 * Default state for a new record; within this class only setState changes it.
	 */
	private int state=DownloadManager.DOWNLOAD_IDE;// 当前游戏状态
	private long endPos;// 结束位置
	private long currentPos;// 下载到哪
	private long speed;// 下载速度
	private String savePath;// 保存路径

	public double gameStar;
	public int gameScore;
	public int gameType;
	public int gamePlatform;
	
	//是否弹出广告
	public int show_ads;
	//弹出广告后关闭按钮的设置
	public int show_ads_close;
	/**
	 * Parses extraGame as a JSON object and sets isExtra to 1 on the result. Returns null when
	 * extraGame is null or empty, or when parsing fails, in which case the exception is printed
	 * and not rethrown. Each call builds a new bean.
	 */
	public BaseGameInfoBean getExtraGameInfoBean(){
		if(!TextUtils.isEmpty(extraGame)){
			try {
				BaseGameInfoBean mGameBean = new BaseGameInfoBean(new JSONObject(extraGame));
				mGameBean.isExtra = 1;
				return mGameBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public void setExtraGame(String extraGame) {
		this.extraGame = extraGame;
	}
	public void setIsExtra(int isExtra) {
		this.isExtra = isExtra;
	}
	public String getExtraGame() {
		return extraGame;
	}
	public int getIsExtra() {
		return isExtra;
	}
	public String getGameIconUrl() {
		return gameIconUrl;
	}

	public int netState;// 联网状态

	public long getCurrentPos() {
		return currentPos;
	}

	public long getEndPos() {
		return endPos;
	}

	public String getGameDownloadNum() {
		return gameDownloadNum;
	}

	public String getGameDownloadUrl() {
		return gameDownloadUrl;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameIntroduce() {
		return gameIntroduce;
	}

	public String getGameLanguage() {
		return gameLanguage;
	}

	public String getGameName() {
		return gameName;
	}

	public int getGamePlatform() {
		return gamePlatform;
	}

	public int getGameScore() {
		return gameScore;
	}

	public double getGameStar() {
		return gameStar;
	}

	public int getGameType() {
		return gameType;
	}

	public String getGameVersionName() {
		return gameVersionName;
	}
	public int getNetState() {
		return netState;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getSavePath() {
		return savePath;
	}
	
	public int getShow_ads() {
		return show_ads;
	}
	public int getShow_ads_close() {
		return show_ads_close;
	}

	public long getSpeed() {
		return speed;
	}

	public int getState() {
		return state;
	}

	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * The position setters store values as given; nothing here checks that currentPos stays within
	 * endPos.
	 */
	public void setCurrentPos(long currentPos) {
		this.currentPos = currentPos;
	}

	public void setEndPos(long endPos) {
		this.endPos = endPos;
	}

	public void setGameDownloadNum(String gameDownloadNum) {
		this.gameDownloadNum = gameDownloadNum;
	}

	public void setGameDownloadUrl(String gameDownloadUrl) {
		this.gameDownloadUrl = gameDownloadUrl;
	}

	public void setGameIconUrl(String gameIconUrl) {
		this.gameIconUrl = gameIconUrl;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameIntroduce(String gameIntroduce) {
		this.gameIntroduce = gameIntroduce;
	}

	public void setGameLanguage(String gameLanguage) {
		this.gameLanguage = gameLanguage;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGamePlatform(int gamePlatform) {
		this.gamePlatform = gamePlatform;
	}

	public void setGameScore(int gameScore) {
		this.gameScore = gameScore;
	}

	public void setGameStar(double gameStar) {
		this.gameStar = gameStar;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public void setGameVersionName(String gameVersionName) {
		this.gameVersionName = gameVersionName;
	}
	public void setNetState(int netState) {
		this.netState = netState;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public void setShow_ads(int show_ads) {
		this.show_ads = show_ads;
	}

	public void setShow_ads_close(int show_ads_close) {
		this.show_ads_close = show_ads_close;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
