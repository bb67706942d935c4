/*
 * Sends a feedback report about one game to Feedback/submitGameFeedback with its id, name and text
 * and the current user's id. Any reply is accepted and nothing is read from it.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGameDetailFeedback extends ProtocolBaseSignWithCache1 {
	private String gameId; // 游戏ID
	private String gameName; // 游戏名称
	private String content; // 评论内容

	/**
	 * Arguments come in the order gameId, gameName, content. All three are Strings, so callers
	 * must keep that order.
	 */
	public ProtocolGameDetailFeedback(Context c, String gameId,
			String gameName, String content, IProtocolListener listener) {
		super(c, listener);
		this.gameId = gameId;
		this.content = content;
		this.gameName = gameName;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("game_id", gameId);
		data.put("game_name", gameName);
		data.put("content", content);
		// The user id is read when the request is built, not when the object is created.
		data.put("mid", UserManager.getInst().getUserId());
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
		return "submitGameFeedback";
	}

}
