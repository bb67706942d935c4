/*
 * Holds one rebate application record, built on the game info fields of its superclass. The JSON
 * constructor hands the object to the superclass, then always reads the rebate fields and gameId.
 * The remaining fields are read only when their key is present, so an absent key leaves the field
 * as the superclass constructor or the default left it. appLatestInfo2applyRebateBean fills the
 * game fields from stored app info, and jsonAnalysis refreshes only the rebate fields.
 */
package com.calvivio.yiwan.bean;

import com.calvivio.yiwan.bean.table.AppLatestInfo;

import org.json.JSONObject;

public class ApplyRebateBean extends BaseGameInfoBean {

    public String gameNumber;

    public String gameArea;

    public String roleName;

    public String time;

    public String qq;

    public String uid;

    public String id;

    //返利申请状态
    public int rebateState;

    //消费金额
    public String rechargeMoney;

    //返利规则
    public String rebateExplain;

    public ApplyRebateBean() {
    }

    public ApplyRebateBean(JSONObject object) {
        super(object);
        if (null != object) {
            // These are read without a has check, so a missing key becomes an empty string, or 0
            // for rebateState.
            this.rebateExplain = object.optString("rebateExplain");

            this.rebateState = object.optInt("rebateState");

            this.rechargeMoney = object.optString("rechargeMoney");

            // gameId is read unconditionally and becomes an empty string when the key is missing,
            // replacing anything set earlier.
            this.gameId = object.optString("gameId");
            if (object.has("gameName")) {
                this.gameName = object.optString("gameName");
            }

            if (object.has("gameIcon")) {
                // The JSON key gameIcon is stored in gameIconUrl.
                this.gameIconUrl = object.optString("gameIcon");
            }

            if (object.has("gameNumber")) {
                this.gameNumber = object.optString("gameNumber");
            }

            if (object.has("gameArea")) {
                this.gameArea = object.optString("gameArea");
            }

            if (object.has("roleName")) {
                this.roleName = object.optString("roleName");
            }

            if (object.has("time")) {
                this.time = object.optString("time");
            }

            if (object.has("qq")) {
                this.qq = object.optString("qq");
            }

            if (object.has("uid")) {
                this.uid = object.optString("uid");
            }

            if (object.has("id")) {
                this.id = object.optString("id");
            }
        }
    }

    /**
     * Copies game metadata from info and leaves every rebate and application field unchanged; info
     * is dereferenced, so it must not be null.
     */
    public void appLatestInfo2applyRebateBean(AppLatestInfo info) {

        this.gameId = info.gameId;
        this.gameName = info.gameName;
        this.pkgName = info.pkgName;
        this.versionCode = info.versionCode;
        this.gameVersionName = info.gameVersionName;
        this.gameSize = info.gameSize;
        this.gameDownloadUrl = info.gameDownloadUrl;
        this.gameIconUrl = info.gameIconUrl;
        this.gameDownloadNum = info.gameDownloadNum;
        this.gameLanguage = info.gameLanguage;
        this.gameStar = info.gameStar;
        this.gameScore = info.gameScore;
        this.gameType = info.gameType;

        this.gameDiscount = info.gameDiscount;
        this.gameIntroduce = info.gameIntroduce;
        this.hasGift = info.hasGift;

        this.hasActivity = info.hasActivity;
        this.newGame = info.newGame;
        this.rebate = info.rebate;

        this.revisedGame = info.revisedGame;

        this.extraGame = info.extraGame;
        this.isExtra = info.isExtra;
        this.createTime = info.createTime;

        this.gamePlatform = info.gamePlatform;
    }

    /**
     * Updates only the three rebate fields, so the game and application fields of an existing bean
     * stay as they are.
     */
    public void jsonAnalysis(JSONObject object) {
        if (null != object) {
            this.rebateExplain = object.optString("rebateExplain");

            this.rebateState = object.optInt("rebateState");

            this.rechargeMoney = object.optString("rechargeMoney");
        }
    }
}
