/*
 * Posts a player comment on a game or gift pack id through Comment/submitComment, either on its
 * own or as a reply to a parent comment. getParams always sends type "1", the current user's id
 * and the content. isDataValid requires a JSON object reply and keeps its notice text in mMSG.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 玩家评论
 */
public class ProtocolGameCommentSubmit extends ProtocolBaseSignWithCache1 {

	private String refId; // 游戏或者礼包id
	private String content; // 评论内容
	private String parentId; // 父评论id
	/**
	 * Stays null until a valid reply arrives. It becomes "" when the reply has no notice field,
	 * since optString defaults to "".
	 */
	public String mMSG; // 提示信息

	/**
	 * 提交评论
	 */
	public ProtocolGameCommentSubmit(Context c, String refId, String content,
			IProtocolListener listener) {
		super(c, listener);
		this.refId = refId;
		this.content = content;
	}

	/**
	 * 提交评论，可指定父评论id
	 */
	public ProtocolGameCommentSubmit(Context c, String refId, String parentId,
			String content, IProtocolListener listener) {
		super(c, listener);
		this.refId = refId;
		// Both extra arguments are Strings, so swapping parentId and content would still compile.
		// parentId must come second.
		this.parentId = parentId;
		this.content = content;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("refId", refId);
		// The first constructor leaves parentId null, which TextUtils.isEmpty treats as empty, so
		// no pid is sent.
		if(!TextUtils.isEmpty(parentId)) {
			data.put("pid", parentId);
		}
		// Fixed to "1" for every comment this class sends.
		data.put("type", String.valueOf(1));
		data.put("mid", UserManager.getInst().getUserId());
		data.put("content", content);
		return data;
	}

	@Override
	protected boolean isDataValid(String result) {
		try {
			JSONObject json = new JSONObject(result);
			mMSG = json.optString("notice");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected String getModule() {
		return "Comment";
	}

	@Override
	protected String getMethodName() {
		return "submitComment";
	}

}
