/*
 * Submits a general feedback entry to Feedback/submitFeedback, using the user id passed in by the
 * caller instead of reading it from UserManager. Section, info and content are always sent, and
 * the screenshot URL is added only when it is non-empty. Every reply is accepted as valid.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户反馈
 */
public class ProtocolFeedback extends ProtocolBaseSignWithCache1 {
	private String userId;
	private int section;
	private String info;
	private String content;
	private String screenshotsUrl;

	/**
	 * Argument order puts content before info. Both are Strings, so callers must keep that order.
	 */
	public ProtocolFeedback(Context c, String userId, int section,
			String content, String info, String screenshotsUrl,
			IProtocolListener listener) {
		super(c, listener);
		this.userId = userId;
		this.section = section;
		this.info = info;
		this.content = content;
		this.screenshotsUrl = screenshotsUrl;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("section", String.valueOf(section));
		data.put("info", info);
		data.put("mid", userId);
		data.put("content", content);
		// Null or "" leaves out screenshots_url entirely instead of sending an empty value.
		if(!TextUtils.isEmpty(screenshotsUrl)) {
			data.put("screenshots_url", screenshotsUrl);
		}
		return data;
	}

	@Override
	protected boolean isDataValid(String result) {
		return true;
	}

	@Override
	protected String getModule() {
		return "Feedback";
	}

	@Override
	protected String getMethodName() {
		return "submitFeedback";
	}

}
