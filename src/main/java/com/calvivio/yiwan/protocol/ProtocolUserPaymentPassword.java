/*
 * Sends a signed "paymentPasswordBind" call to module "User" with the current user id, phone,
 * phone code and password. On a reply, it marks the local user's payment-password state as set.
 * The inputs are held from construction, and the user id is read when getParams runs.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

public class ProtocolUserPaymentPassword extends ProtocolBaseSignWithCache1 {
    private String phone;
    private String phoneCode;
    private String passWord;

    public ProtocolUserPaymentPassword(Context context, String phone, String phoneCode, String passWord, IProtocolListener listener) {
        super(context, listener);
        this.phone = phone;
        this.phoneCode = phoneCode;
        this.passWord = passWord;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("mid", UserManager.getInst().getUserId());
        map.put("phone", phone);
        map.put("phoneCode", phoneCode);
        map.put("passWord", passWord);
        return map;
    }

    @Override
    protected boolean isDataValid(String jsonData) {
        // The reply body is never inspected, so the state is set to 1 whenever this method runs.
        // False comes back only if that update throws.
        try {
            /**
             * 修改状态
             */
            UserManager.getInst().updatePassWordState(1);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected String getModule() {
        return "User";
    }

    @Override
    protected String getMethodName() {
        return "paymentPasswordBind";
    }
}
