/*
 * Reads a voucher's id, title, amount, threshold ("sill") and validity period from JSON into
 * private fields, reached through getters and setters named after the JSON keys. A missing amount
 * or sill becomes NaN through optDouble, while a missing id or period becomes 0.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class VoucherBean {
	private int voucherId;
	private String voucherTitle;
	private double voucherAmount;
	private double voucherSill;
	private long voucherStartPeriod;
	private long voucherEndPeriod;
	
	public VoucherBean(JSONObject jsonObject) {
		voucherId = jsonObject.optInt("id");
		voucherTitle = jsonObject.optString("title");
		voucherAmount = jsonObject.optDouble("amount");
		voucherSill = jsonObject.optDouble("sill");
		// Start and end periods are kept as the raw longs from JSON; no unit conversion happens
		// here.
		voucherStartPeriod = jsonObject.optLong("start_period");
		voucherEndPeriod = jsonObject.optLong("end_period");
	}

	public double getAmount() {
		return voucherAmount;
	}

	public long getEnd_period() {
		return voucherEndPeriod;
	}

	public int getId() {
		return voucherId;
	}

	public double getSill() {
		return voucherSill;
	}

	public long getStart_period() {
		return voucherStartPeriod;
	}

	public String getTitle() {
		return voucherTitle;
	}

	public void setAmount(double amount) {
		this.voucherAmount = amount;
	}

	public void setEnd_period(long end_period) {
		this.voucherEndPeriod = end_period;
	}

	public void setId(int id) {
		this.voucherId = id;
	}

	public void setSill(double sill) {
		this.voucherSill = sill;
	}

	public void setStart_period(long start_period) {
		this.voucherStartPeriod = start_period;
	}

	public void setTitle(String title) {
		this.voucherTitle = title;
	}
}
