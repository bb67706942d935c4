/*
 * Submits a new BBS post through Bbs.submitPost. The zone, title, content, images, category and
 * commentToDown value passed in are combined with the logged-in user's id, nickname, phone,
 * username and icon from UserManager. Any response is treated as success.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>
 * Description :社区BBS发布帖子
 */

public class ProtocolCommunityBbsSubmitPost extends ProtocolBaseSignWithCache1 {

	private String zoneId;
	private String title;
	private String content;
	private String images;
	private String category;
	private String commentToDown;

	public ProtocolCommunityBbsSubmitPost(Context mContext, String zoneId,
			String title, String content, String images, String category,
			int commentToDown, IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);

		this.zoneId = zoneId;
		this.title = title;
		this.content = content;
		this.images = images;
		this.category = category;
		// Stored as text because the parameter map holds only strings, so the int is converted
		// once here rather than on each getParams call.
		this.commentToDown = String.valueOf(commentToDown);

	}

	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "submitPost";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("is_delete", "0");
		// User fields are read when getParams runs, not when the object is built, so they reflect
		// UserManager's state at request time.
		params.put("tmid", UserManager.getInst().getUserId());
		params.put("zone_id", zoneId);
		params.put("nickname", UserManager.getInst().mNickName);
		params.put("mobile", UserManager.getInst().mPhoneNum);
		params.put("username", UserManager.getInst().getUserName());
		params.put("user_icon", UserManager.getInst().mUserIcon);
		params.put("title", title);
		params.put("content", content);
		params.put("images", images);
		params.put("category", category);
		params.put("comment_to_down", commentToDown);

		return params;
	}

	@Override
	protected boolean isDataValid(String mData) {

		// The response body is never inspected, so a reply with any content counts as valid.
		return true;
	}

}
