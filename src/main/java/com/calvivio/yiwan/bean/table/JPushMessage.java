/*
 * Represents a pushed notification message that can be saved as a LitePal row. The JSON
 * constructor reads the id, type, title, time, description, user and params string. effectiveTime
 * is read only when present, and cat_id with content only when both keys exist. isRead is never
 * taken from JSON, so a parsed message starts with isRead at 0 and changes only through setIsRead
 * or direct assignment.
 */
package com.calvivio.yiwan.bean.table;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class JPushMessage extends DataSupport {
	/** 礼包 **/
	public static final int MSG_TYPE_GIFT = 3;
	/** 活动 **/
	public static final int MSG_TYPE_ACTIVITY = 4;
	/** 开服开测 **/
	public static final int MSG_TYPE_KAI_FU_KAI_CE = 5;
	/**
	 * 系统消息
	 */
	public static final int MSG_TYPE_SYSTEM = 6;
	/** 游戏详情 **/
	public static final int MSG_TYPE_GAME = 7;
	/** 专题详情 **/
	public static final int MSG_TYPE_SUBJECT = 8;
	public int cat_id;
	public String content;
	public long effectiveTime;
	public int isRead;
	public String mationDes;
	public String mationId;
	public long mationTime;
	public String mationTitle;
	/**
	 * type holds the message kind as read from JSON; the MSG_TYPE_ constants run from 3 to 8, and
	 * the constructor does not check type against them.
	 */
	public int type;
	public String userId;
	public String params;

	/**
	 * Leaves every field at its default, for building a message without JSON.
	 */
	public JPushMessage() {

	}

	public JPushMessage(JSONObject obj) {
		if (obj != null) {
			mationId = obj.optString("mationId");
			type = obj.optInt("type");
			mationTitle = obj.optString("mationTitle");
			mationTime = obj.optLong("mationTime");
			mationDes = obj.optString("mationDes");
			userId = obj.optString("userId");

			params = obj.optString("params");
			// When the key is absent, effectiveTime keeps its default of 0, the same value optLong
			// would return.
			if (obj.has("effectiveTime")) {
				effectiveTime = obj.optLong("effectiveTime");
			}

			// Requiring both keys keeps cat_id and content set together; a message with only one
			// of them gets cat_id 0 and a null content.
			if (obj.has("cat_id") && obj.has("content")) {
				cat_id = obj.optInt("cat_id");
				content = obj.optString("content");
			}

		}
	}

	public int getCat_id() {
		return cat_id;
	}

	public String getContent() {
		return content;
	}

	public long getEffectiveTime() {
		return effectiveTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public String getMationDes() {
		return mationDes;
	}

	public String getMationId() {
		return mationId;
	}

	public long getMationTime() {
		return mationTime;
	}

	public String getMationTitle() {
		return mationTitle;
	}

	public String getParams() {
		return params;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setEffectiveTime(long effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setMationDes(String mationDes) {
		this.mationDes = mationDes;
	}

	public void setMationId(String mationId) {
		this.mationId = mationId;
	}

	public void setMationTime(long mationTime) {
		this.mationTime = mationTime;
	}

	public void setMationTitle(String mationTitle) {
		this.mationTitle = mationTitle;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
