/*
 * Sends a phone number to the User module's ajaxCheckPhone call during registration and keeps the
 * message that comes back.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册填写录入验证
 */
public class ProtocolRegisterVerifyPhone extends ProtocolBaseSignWithCache1 {
	private String phone;
	
    /**
     * Holds the copied mMSG once a response has been checked; it is null until then.
     */
    public String mPhoneInfo;
	public ProtocolRegisterVerifyPhone(Context context,String phone,IProtocolListener listener) {
		super(context, listener);
        this.phone = phone;
	}
	@Override
	protected Map<String, String> getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		return map;
	}
	@Override
	protected boolean isDataValid(String data) {
		 try {
             // The data argument is ignored: the inherited mMSG is copied into mPhoneInfo and true
             // is returned.
             mPhoneInfo = mMSG;
             return true;
         } catch (Exception e) {
        	 e.printStackTrace();
             return false;
         }
	}
	@Override
	protected String getModule() {
		return "User";
	}
	@Override
	protected String getMethodName() {
		return "ajaxCheckPhone";
	}

}
