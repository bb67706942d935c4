/*
 * Changes the password by reusing the "accountChange" call of ProtocolPhoneOrEmailChange with its
 * own parameter map: type "3", user id as "mid", old account, current password as "psw" and the
 * new one as "newpsw". The superclass receives an empty type, so its success handler matches
 * neither "1" nor "2" and updates no cached phone or email.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 *
 */
public class ProtocolPasswordChange extends ProtocolPhoneOrEmailChange
{
	private String newPassword;
	private String oldAccount2;
	private String password2;

	public ProtocolPasswordChange(Context ctx, String password, String oldAccount, String newPassword, IProtocolListener iProtocolListener)
	{
		super(ctx, "", password, oldAccount, "", "", "", iProtocolListener);
		oldAccount2 = oldAccount;
		password2 = password;
		this.newPassword = newPassword;
	}

	@Override
	protected Map<String, String> getParams()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "3");
		params.put("mid", UserManager.getInst().getUserId());
		params.put("oldAccount", oldAccount2);
		params.put("psw", password2);
		params.put("newpsw", newPassword);
		return params;
	}

}
