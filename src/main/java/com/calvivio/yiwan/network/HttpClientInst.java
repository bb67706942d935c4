/*
 * Sends HTTP requests, creating a new AsyncHttpClient for every call. post and the get overload
 * that takes a Context first add device headers through setUserImeiAndMac: IMEI, MAC, SDK version,
 * app version code, model, IP, the user token, the device type and the channel. The get overload
 * without a Context adds none of them. post always sends its entity as form-urlencoded content.
 */
package com.calvivio.yiwan.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.MachineInfoUtil;

import org.apache.http.HttpEntity;

public class HttpClientInst {
	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		// No device headers and no token are added on this path.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(urlString, params, res);

	}

	public static void post(Context context, String urlString,
			HttpEntity params, AsyncHttpResponseHandler res) {
		AsyncHttpClient client = new AsyncHttpClient();
		setUserImeiAndMac(client, context);
		client.post(context, urlString, params, "application/x-www-form-urlencoded", res);
	}

	/**
	 * 设置imei，token，mac地址
	 */
	public static synchronized void setUserImeiAndMac(AsyncHttpClient client,
			Context context) {

		// Existing copies are removed first, so each header appears once even if the same client
		// is stamped twice.
		client.removeHeader("IMEI");
		client.removeHeader("MAC");
		client.removeHeader("SDKVERSION");
		client.removeHeader("VERSIONCODE");
		client.removeHeader("MODEL");
		client.removeHeader("IP");
		client.removeHeader("TOKEN");
		client.removeHeader("DEVICE");
		client.removeHeader("CHANNELNAME");

		client.addHeader("IMEI", MachineInfoUtil.getInstance().IMEI);
		client.addHeader("MAC", MachineInfoUtil.getInstance().macAddress);
		client.addHeader("SDKVERSION", MachineInfoUtil.getInstance().SDK_);
		client.addHeader("VERSIONCODE", String.valueOf(CommonHelper.getVersionCode(HuiWanApplication.getAppContext())));
		client.addHeader("MODEL", MachineInfoUtil.getInstance().MODEL);
		client.addHeader("IP", MachineInfoUtil.getInstance().getIpAddress(HuiWanApplication.getAppContext()));
		// getToken falls back to the stored token, so requests sent after a restart still carry
		// it; after logout the value is empty.
		client.addHeader("TOKEN", UserManager.getInst().getToken());
		client.addHeader("DEVICE", "android");
		client.addHeader("CHANNELNAME", CommonHelper.getChannel(context));
	}

	public static void get(Context context, String urlString,
			RequestParams params, AsyncHttpResponseHandler res) {
		AsyncHttpClient client = new AsyncHttpClient();
		setUserImeiAndMac(client, context);
		client.get(urlString, params, res);

	}
}
