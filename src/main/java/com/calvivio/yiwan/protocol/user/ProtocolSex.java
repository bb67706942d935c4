/*
 * Updates a user's sex through the shared "updateUserInfo" method under "User", sending the given
 * user id as "mid" and the sex as a decimal string. Any response is accepted without parsing, so
 * the locally cached user data is not changed by this request.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

public class ProtocolSex extends ProtocolBaseSignWithCache1 {
	private String userId;
	private int sex;
	public String mMessage;

	public ProtocolSex(Context ctx, String userId, int sex, IProtocolListener iProtocolListener) {
		super(ctx, iProtocolListener);
		this.userId = userId;
		this.sex = sex;
	}

  @Override
  protected Map<String, String> getParams() {
    Map<String, String> map = new HashMap<>();
    map.put("mid", userId);
    map.put("sex", String.valueOf(sex));
    return map;
  }

	@Override
	protected String getModule() {
		return "User";
	}

	@Override
	protected String getMethodName() {
		return "updateUserInfo";
	}

  /**
   * 数据格式校验是否合法
   *
   * @param content
   * @return 数据合法，返回true，否则返回false
   */
  @Override
  protected boolean isDataValid(String content) {
    return true;
  }
}
