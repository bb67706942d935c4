/*
 * Updates a user's nickname through "updateUserInfo" under "User", sending the caller's user id as
 * "mid" with the new nickname. Once isDataValid runs, the content is ignored and the requested
 * nickname is written into UserManager, so the cached name becomes the value sent rather than
 * anything returned by the server.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

public class ProtocolUpdateNickname extends ProtocolBaseSignWithCache1 {
	private String userId;
	private String nickname;

	public ProtocolUpdateNickname(Context ctx, String userId, String nickname, IProtocolListener iProtocolListener) {
		super(ctx, iProtocolListener);
		this.userId = userId;
		this.nickname = nickname;
	}

  @Override
  protected Map<String, String> getParams() {
    Map<String, String> map = new HashMap<>();
    map.put("mid", userId);
    map.put("nickname", nickname);
    return map;
  }

  /**
   * 数据格式校验是否合法
   *
   * @param content
   * @return 数据合法，返回true，否则返回false
   */
  @Override
  protected boolean isDataValid(String content) {
    UserManager.getInst().updateNickName(nickname);
    return true;
  }

	@Override
	protected String getModule() {
		return "User";
	}

	@Override
	protected String getMethodName() {
		return "updateUserInfo";
	}
}
