/*
 * Updates the current user's QQ number via "updateUserInfo" under "User", taking the user id from
 * UserManager rather than from the caller. isDataValid ignores the content, copies the requested
 * QQ value into UserManager with setmQQ and returns true once that setter returns.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

public class ProtocolUpdateQQ extends ProtocolBaseSignWithCache1 {
	private String qq;

	public ProtocolUpdateQQ(Context ctx, String qq, IProtocolListener iProtocolListener) {
		super(ctx, iProtocolListener);
		this.qq = qq;
	}

  @Override
  protected Map<String, String> getParams() {
    Map<String, String> map = new HashMap<>();
    map.put("mid", UserManager.getInst().getUserId());
    map.put("qq", qq);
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
    UserManager.getInst().setmQQ(qq);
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
