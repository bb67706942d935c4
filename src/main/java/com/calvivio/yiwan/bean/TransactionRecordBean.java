/*
 * Reads one transaction record from JSON into strings plus an int type, which defaults to 0 when
 * the key is missing.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class TransactionRecordBean {
	public String recordTime;
	public String recordName;
	public String recordOrder;
	public String recordAmount;
	public int recordType;

	/**
	 * grant_status and isVirtual are not read from JSON, so only direct assignment sets them.
	 */
	public int grant_status;
	public boolean isVirtual;

	public TransactionRecordBean(JSONObject obj) {
		if (obj != null) {
			recordTime = obj.optString("recordTime");
			recordName = obj.optString("recordName");
			recordOrder = obj.optString("recordOrder");
			recordAmount = obj.optString("recordAmount");
			recordType = obj.optInt("recordType");
		}
	}

	/**
	 * Leaves every field at its default for callers that fill the record in themselves.
	 */
	public TransactionRecordBean() {
	}
}
