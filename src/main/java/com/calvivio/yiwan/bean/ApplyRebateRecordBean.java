/*
 * Rebate application record built on the base game bean. It is filled from JSON by the
 * constructor, partly refreshed from JSON by jsonAnalysis, or copied from AppLatestInfo.
 */
package com.calvivio.yiwan.bean;

import com.calvivio.yiwan.bean.table.AppLatestInfo;

import org.json.JSONObject;

/**
 * 正在申请的BEAN 以及申请完成的BEAN
 *
 */
public class ApplyRebateRecordBean extends BaseGameInfoBean {
	public String id;
	public String uid;// 游戏角色ID
	public String gameNumber;// 充值游戏的账号
	public String gameArea;// 充值游戏的区服
	public String rechargeMoney;// 充值金额
	public String roleName;
	public String date;
	public String time;
	public String qq;
	public int rebateState;// 返利状态
	public String rebateExplain;// 返利说明

	public ApplyRebateRecordBean() {
	}

	/**
	 * 字段分析
	 */
	public void jsonAnalysis(JSONObject json) {
		if (json != null) {
			gameId = json.optString("gameId");
			rebateExplain = json.optString("rebateExplain");
			rebateState = json.optInt("rebateState");
			rechargeMoney = json.optString("rechargeMoney");
		}
	}

	public ApplyRebateRecordBean(JSONObject json) {
		super(json);
		if (json != null) {
			// These come from the status and amount keys, unlike jsonAnalysis, which reads
			// rebateState and rechargeMoney.
			rebateState=json.optInt("status");
			rechargeMoney=json.optString("amount");
			// game_id is preferred; gameId is read only when game_id is absent.
			if (json.has("game_id")) {
				gameId=json.optString("game_id");
			}else {
				gameId=json.optString("gameId");
			}
			// Each has check below keeps the value already set by super(json) when the key is
			// missing, instead of overwriting it with an empty string.
			if (json.has("game_name")) {
				gameName = json.optString("game_name");
			}
			if(json.has("gameIcon")){
                gameIconUrl = json.optString("gameIcon");
            }
			if (json.has("game_account")) {
				gameNumber = json.optString("game_account");
			}
			if (json.has("game_qufu")) {
				gameArea = json.optString("game_qufu");
			}
			if (json.has("game_role_name")) {
				roleName = json.optString("game_role_name");
			}
			if (json.has("date")) {
				date = json.optString("date");
			}
			if (json.has("time")) {
				time = json.optString("time");
			}
			if (json.has("qq")) {
				qq = json.optString("qq");
			}
			if (json.has("game_role_id")) {
				uid = json.optString("game_role_id");
			}
			if(json.has("id")){
				id = json.optString("id");
			}
			if(json.has("gameIcon")){
				gameIconUrl = json.optString("gameIcon");
			}
		}
	}
	
	/**
	 * AppLatestInfo 转成 ApplyRebateRecordBean
	 */
	public void appLatestInfo2applyRebateBean(AppLatestInfo bean){
		gameId = bean.gameId;
		gameName = bean.gameName;
		pkgName = bean.pkgName;
		gameVersionName = bean.gameVersionName;
		versionCode = bean.versionCode;
		gameDownloadUrl = bean.gameDownloadUrl;
		gameSize = bean.gameSize;
		gameIconUrl = bean.gameIconUrl;
		gameDownloadNum = bean.gameDownloadNum;
		gameLanguage = bean.gameLanguage;
		gameStar = bean.gameStar;
		gameScore = bean.gameScore;
		gameType = bean.gameType;
		gameDiscount = bean.gameDiscount;
		gameIntroduce = bean.gameIntroduce;
		hasGift = bean.hasGift;
		hasActivity = bean.hasActivity;
		newGame = bean.newGame;
		rebate = bean.rebate;
		revisedGame = bean.revisedGame;
		extraGame = bean.extraGame;
		isExtra = bean.isExtra;
		createTime = bean.createTime;
		gamePlatform = bean.gamePlatform;
	}

}
