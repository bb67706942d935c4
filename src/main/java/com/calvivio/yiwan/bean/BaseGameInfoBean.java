/*
 * Holds one game's listing data and fills it from one of three sources: a server JSON object
 * through the JSON constructor, a download-table record through
 * downloadApkInfoBean2BaseGameInfoBean, or just an id, URL and package name through
 * getSimpleGameInfo. The JSON constructor also turns integer flags into display strings, which it
 * collects in tags, and maps cat_id to at most one label in typeTags. The extraGame string holds a
 * second game's JSON, and getExtraGameInfoBean parses it into a separate bean marked as extra. The
 * class extends LitePal's DataSupport and implements Serializable.
 */
package com.calvivio.yiwan.bean;

import android.text.TextUtils;

import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class BaseGameInfoBean extends DataSupport implements Serializable {

    // 是（1=否）下架
    public boolean isOffShelf;
    public String gameId;
    public String gameName;
    public String pkgName;
    public String gameVersionName;
    public int versionCode;
    public String gameDownloadUrl;
    /**
     * Never 0 after the JSON constructor, which substitutes 10. getSimpleGameInfo sets 1, and the
     * download conversion copies the record's end position, so the value is not always a size read
     * from the server.
     */
    public long gameSize;
    public String gameIconUrl;
    public String gameIntroduce;
    public String gameDownloadNum;

    /**
     * 游戏分类，对应 cat_id
     */
    public int gameType;
    /**
     * 平台区分
     */
    public int gamePlatform;
    /**
     * Null unless the JSON holds gameDiscount; the download conversion sets it to an empty string.
     */
    public String gameDiscount;
    /**
     * 新游
     */
    public String newGame;
    /**
     * 修改游戏
     */
    public String revisedGame;
    /**
     * 有活动
     */
    public String hasActivity;
    /**
     * 有礼包
     */
    public String hasGift;
    /**
     * 有Y币
     */
    public String hasYB;
    /**
     * 返利信息
     */
    public String rebate;

    /**
     * The JSON constructor never reads this field, gameStar or gameScore, so they stay null or 0
     * there; only getSimpleGameInfo, the download conversion and the setters give them values.
     */
    public String gameLanguage;
    /**
     * 星评
     */
    public double gameStar;
    /**
     * 游戏评分
     */
    public int gameScore;
    /**
     * 延伸游戏数据（JSON）
     **/
    public String extraGame;
    /**
     * 是否为延伸游戏
     **/
    public int isExtra;
    /**
     * 日期
     **/
    public String createTime;

    /**
     * Filled only by the JSON constructor, in a fixed order: VIP, charge ratio, rebate, Y币, gift,
     * GM, global acceleration, activity, new game, then modified game. It stays empty for beans
     * built any other way.
     */
    public ArrayList<String> tags = new ArrayList<String>();
    /**
     * Holds at most one category label, chosen from gameType by the JSON constructor.
     */
    public ArrayList<String> typeTags = new ArrayList<String>();

    /*
     * 广告
     */
    public int show_ads;
    public int show_ads_close;
    /**
     * Set only by the JSON constructor; the download conversion copies gamePlatform but leaves
     * this at 0.
     */
    public int cpType;
    /**
     * Empty string when the JSON lacks tag_info; null for beans not built from JSON.
     */
    public String tag_info;

    /**
     * Both static factories use this and then assign fields one by one; tags and typeTags start as
     * empty lists.
     */
    public BaseGameInfoBean() {

    }

    /**
     * 将数据转成延伸的游戏
     */
    public BaseGameInfoBean getExtraGameInfoBean() {
        // optString turns a missing key into an empty string, so a bean without extension data
        // returns null here. A malformed string also ends in null, after its stack trace is
        // printed.
        if (!TextUtils.isEmpty(extraGame)) {
            try {
                JSONObject obj = new JSONObject(extraGame);
                BaseGameInfoBean infoBean = new BaseGameInfoBean(obj);
                // Each call builds a new bean from the string, so changes made to the result do
                // not reach this bean.
                infoBean.setIsExtra(1);
                return infoBean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取简单的实体
     */
    public static BaseGameInfoBean getSimpleGameInfo(String gameId, String urlStr, String packageName) {
        // Only the id, URL and package name are real. Most other fields get empty strings or
        // zeros, and tags stays empty.
        BaseGameInfoBean infoBean = new BaseGameInfoBean();
        infoBean.gameId = gameId;
        infoBean.gameDownloadUrl = urlStr;//下载链接
        infoBean.pkgName = packageName;//包名
        String gameName = "";
        if (!TextUtils.isEmpty(urlStr)) {
            gameName = urlStr;
            // A URL of 15 or more characters is cut to the 7 characters that end 5 before its end:
            // a 40-character URL gives substring(28, 35). The length check keeps the start index
            // non-negative. A shorter URL becomes the whole name, and an empty or null URL leaves
            // the name empty.
            if (gameName.length() >= 15) {
                gameName = gameName.substring(gameName.length() - 12, gameName.length() - 5);
            }
        }
        infoBean.gameName = gameName;
        infoBean.gameVersionName = "";// 版本名称
        infoBean.versionCode = 0;
        // Set to 1, not the JSON constructor's fallback of 10.
        infoBean.gameSize = 1;
        infoBean.gameIconUrl = "";
        infoBean.gameDownloadNum = "";
        infoBean.gameLanguage = "";
        infoBean.gameStar = 0;
        infoBean.gameScore = 0;
        infoBean.extraGame = "";
        infoBean.isExtra = 0;
        return infoBean;
    }

    public BaseGameInfoBean(JSONObject obj) {
        // A null object leaves every field at its default and both tag lists empty, the same as
        // the no-arg constructor.
        if (obj == null) {
            return;
        }
        // True whenever is_off_shelf is missing or holds anything but 1, because optInt returns 0
        // for a missing key.
        isOffShelf = obj.optInt("is_off_shelf") != 1;
        gameId = obj.optString("gameId");
        gameName = obj.optString("name");
        pkgName = obj.optString("packageName");
        // Guarded reads like this leave the field null when the key is absent. Fields read with a
        // bare optString get an empty string instead.
        if (obj.has("versionName")) {
            gameVersionName = obj.optString("versionName");
        }
        versionCode = obj.optInt("versionCode");
        gameDownloadUrl = obj.optString("downUrl");
        extraGame = obj.optString("extraGame");
        gameSize = obj.optLong("apkSize");
        if (obj.has("brief")) {
            gameIntroduce = obj.optString("brief");
        }
        // A missing or zero apkSize becomes 10.
        if (gameSize == 0) {
            gameSize = 10;
        }
        if (obj.has("largeIcon")) {
            gameIconUrl = obj.optString("largeIcon");
        }
        if (obj.has("downloadTimes")) {
            gameDownloadNum = obj.optString("downloadTimes");
        }

        gameType = obj.optInt("cat_id");
        // The same cpType key fills cpType at the end, so the two fields match after parsing.
        gamePlatform = obj.optInt("cpType");

        // A flag counts as on only when it equals 2. Full VIP takes precedence: the VIP info text
        // is added only when the full-VIP flag is absent or not 2, so at most one VIP tag appears.
        if (obj.has("has_tags_full_vip") && obj.optInt("has_tags_full_vip") == 2) {
            tags.add("满V版");
        } else if (obj.has("has_tags_vip") && obj.optInt("has_tags_vip") == 2) {//vip游戏
            // This label text comes from the server, so it is an empty string when tags_vip_info
            // is missing.
            tags.add(obj.optString("tags_vip_info"));
        }
        if (obj.has("has_tags_charge_ratio") && obj.optInt("has_tags_charge_ratio") == 2) {
            tags.add(obj.optString("tags_charge_ratio_info"));
        }

        // rebate, hasYB, hasGift and hasActivity are set only when their flag is 2 and otherwise
        // stay null. newGame and revisedGame fall back to empty strings, so readers must handle
        // both null and empty.
        if (obj.has("has_rebate")) {
            if (obj.optInt("has_rebate") == 2) {
                rebate = "返利";
                tags.add(rebate);
            }
        }


        if (obj.has("hasYB")) {
            if (obj.optInt("hasYB") == 2) {
                hasYB = "Y币";
                tags.add(hasYB);
            }
        }

        if (obj.has("has_gift")) {
            if (obj.optInt("has_gift") == 2) {
                hasGift = "礼包";
                tags.add(hasGift);
            }
        }
        if (obj.has("has_tags_gm") && obj.optInt("has_tags_gm") == 2) {
            tags.add("GM版");
        }
        if (obj.has("has_tags_global_acceleration") && obj.optInt("has_tags_global_acceleration") == 2) {
            tags.add("全局加速");
        }
        if (obj.has("has_Activity")) {
            if (obj.optInt("has_Activity") == 2) {
                hasActivity = "活动";
                tags.add(hasActivity);
            }
        }
        if (obj.has("is_newGame")) {
            if (obj.optInt("is_newGame") == 2) {
                newGame = "新游";
                tags.add(newGame);
            } else {
                newGame = "";
            }
        } else {
            newGame = "";
        }
        // A value of 2 gives MOD and 3 gives 变态. Any other value, or a missing key, gives an empty
        // string and adds no tag.
        if (obj.has("revisedGame")) {
            if (obj.optInt("revisedGame") == 2) {
                revisedGame = "MOD";
                tags.add(revisedGame);
            } else if (obj.optInt("revisedGame") == 3) {
                revisedGame = "变态";
                tags.add(revisedGame);
            } else {
                revisedGame = "";
            }
        } else {
            revisedGame = "";
        }

        // typeTags is freshly created and empty at this point, so this block always runs. An id
        // with no case, such as 7 or 15, adds no label.
        if (typeTags != null && typeTags.size() == 0) {
            switch (gameType) {
                case 1:
                    typeTags.add("男生游戏");
                    break;
                case 2:
                    typeTags.add("女生游戏");
                    break;
                case 3:
                    typeTags.add("网络游戏");
                    break;
                case 4:
                    typeTags.add("新游试玩");
                    break;
                case 5:
                    typeTags.add("单机游戏");
                    break;
                case 6:
                    typeTags.add("应用推荐");
                    break;
                case 9:
                    typeTags.add("休闲益智");
                    break;
                case 8:
                    typeTags.add("飞行射击");
                    break;
                case 10:
                    typeTags.add("体育竞速");
                    break;
                case 11:
                    typeTags.add("模拟经营");
                    break;
                case 12:
                    typeTags.add("格斗动作");
                    break;
                case 13:
                    typeTags.add("棋牌桌游");
                    break;
                case 14:
                    typeTags.add("塔防策略");
                    break;
                case 18:
                    typeTags.add("角色扮演");
                    break;
                default:
                    break;
            }
        }

        if (obj.has("createTime")) {
            createTime = obj.optString("createTime");
            // A value of ten or more characters keeps only characters 0 to 9, so a 19-character
            // value loses its last nine. A shorter value is kept whole.
            if (createTime.length() >= 10) {
                createTime = createTime.substring(0, 10);
            }
        }

        if (obj.has("gameDiscount")) {
            gameDiscount = obj.optString("gameDiscount");
        }

        /*
         * 广告
         */
        show_ads = obj.optInt("show_ads");
        show_ads_close = obj.optInt("show_ads_close");
        tag_info = obj.optString("tag_info");
        cpType = obj.optInt("cpType");
    }

    /**
     * Passing a null record throws NullPointerException at the first getter. Fields the record
     * does not supply, such as tags, createTime, cpType, tag_info and isOffShelf, keep their
     * defaults.
     */
    public static BaseGameInfoBean downloadApkInfoBean2BaseGameInfoBean(DownloadGameInfoBean bean) {
        BaseGameInfoBean infoBean = new BaseGameInfoBean();
        infoBean.setGameId(bean.getGameId());
        infoBean.setGameName(bean.getGameName());
        infoBean.setPkgName(bean.getPkgName());
        infoBean.setGameVersionName(bean.getGameVersionName());
        infoBean.setVersionCode(bean.getVersionCode());
        infoBean.setGameDownloadUrl(bean.getGameDownloadUrl());
        // The size comes from the record's end position, not from a size field.
        infoBean.setGameSize(bean.getEndPos());
        infoBean.setGameIconUrl(bean.getGameIconUrl());
        infoBean.setGameDownloadNum(bean.getGameDownloadNum());
        infoBean.setGameLanguage(bean.getGameLanguage());
        infoBean.setGameStar(bean.getGameStar());
        infoBean.setGameScore(bean.getGameScore());
        infoBean.setExtraGame(bean.getExtraGame());
        infoBean.setIsExtra(bean.getIsExtra());
        infoBean.setGameType(bean.getGameType());
        infoBean.setGameDiscount("");
        infoBean.gameIntroduce = bean.gameIntroduce;
        infoBean.gamePlatform = bean.gamePlatform;
        infoBean.show_ads = bean.getShow_ads();
        infoBean.show_ads_close = bean.getShow_ads_close();

        return infoBean;
    }


    public String getGameDiscount() {
        return gameDiscount;
    }

    public void setGameDiscount(String gameDiscount) {
        this.gameDiscount = gameDiscount;
    }

    public String getRevisedGame() {
        return revisedGame;
    }

    public void setRevisedGame(String revisedGame) {
        this.revisedGame = revisedGame;
    }

    public String getNewGame() {
        return newGame;
    }

    public void setNewGame(String newGame) {
        this.newGame = newGame;
    }

    public String getHasActivity() {
        return hasActivity;
    }

    public void setHasActivity(String hasActivity) {
        this.hasActivity = hasActivity;
    }

    public String getHasGift() {
        return hasGift;
    }

    public void setHasGift(String hasGift) {
        this.hasGift = hasGift;
    }

    public String getHasYB() {
        return hasYB;
    }

    public void setHasYB(String hasYB) {
        this.hasYB = hasYB;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public int getGamePlatform() {
        return gamePlatform;
    }

    public void setGamePlatform(int gamePlatform) {
        this.gamePlatform = gamePlatform;
    }

    /**
     * 1 marks a bean produced by getExtraGameInfoBean; getSimpleGameInfo sets 0.
     */
    public int getIsExtra() {
        return isExtra;
    }

    public void setIsExtra(int isExtra) {
        this.isExtra = isExtra;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getExtraGame() {
        return extraGame;
    }

    public void setExtraGame(String extraGame) {
        this.extraGame = extraGame;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameVersionName() {
        return gameVersionName;
    }

    public void setGameVersionName(String gameVersionName) {
        this.gameVersionName = gameVersionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public void setGameDownloadUrl(String gameDownloadUrl) {
        this.gameDownloadUrl = gameDownloadUrl;
    }

    public long getGameSize() {
        return gameSize;
    }

    public void setGameSize(long gameSize) {
        this.gameSize = gameSize;
    }

    public String getGameIntroduce() {
        return gameIntroduce;
    }

    public void setGameIntroduce(String gameIntroduce) {
        this.gameIntroduce = gameIntroduce;
    }

    public String getGameIconUrl() {
        return gameIconUrl;
    }

    public void setGameIconUrl(String gameIconUrl) {
        this.gameIconUrl = gameIconUrl;
    }

    public String getGameDownloadNum() {
        return gameDownloadNum;
    }

    public void setGameDownloadNum(String gameDownloadNum) {
        this.gameDownloadNum = gameDownloadNum;
    }

    public String getGameLanguage() {
        return gameLanguage;
    }

    public void setGameLanguage(String gameLanguage) {
        this.gameLanguage = gameLanguage;
    }

    public double getGameStar() {
        return gameStar;
    }

    public void setGameStar(double gameStar) {
        this.gameStar = gameStar;
    }

    public int getGameScore() {
        return gameScore;
    }

    public void setGameScore(int gameScore) {
        this.gameScore = gameScore;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getShow_ads() {
        return show_ads;
    }

    public void setShow_ads(int show_ads) {
        this.show_ads = show_ads;
    }
}
