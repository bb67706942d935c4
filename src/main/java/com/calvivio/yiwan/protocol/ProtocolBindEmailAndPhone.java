/*
 * Sends the current user id with a phone number, an email address and a code for each to the User
 * module's bindEmailAndPhone method. When a reply reaches isDataValid, the method does not read
 * it. Instead it marks the cached user as email-bound and stores the submitted email in
 * UserManager.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定邮箱和手机
 *
 */
public class ProtocolBindEmailAndPhone extends ProtocolBaseSignWithCache1 {
        private String phone;
        private String email;
        private String phoneCode;
        private String emailCode;

        /**
         * Arguments arrive as phone, email, phoneCode, emailCode, and getParams sends each under
         * its own key, so only the key names matter, not the order.
         */
        public ProtocolBindEmailAndPhone(Context c, String phone,String email,String phoneCode,String emailCode, IProtocolListener listener) {
                super(c, listener);
                this.phone=phone;
                this.email=email;
                this.phoneCode=phoneCode;
                this.emailCode=emailCode;
        }

        @Override
        protected Map<String, String> getParams() {
                Map<String,String> map=new HashMap<String, String>();
                map.put("mid",UserManager.getInst().getUserId());
                map.put("email",email);
                map.put("phone",phone);
                map.put("phoneCode",phoneCode);
                map.put("emailCode",emailCode);
                return map;
        }

        @Override
        protected boolean isDataValid(String data) {

                // The reply contents are never checked; the result depends only on whether the
                // UserManager calls throw.
                try {
                        //0:没有绑定 1 绑定过了
                        UserManager.getInst().updateEmailBind(1);
                        // Stores the email given to the constructor, not any value from the reply;
                        // the phone is not stored locally.
                        UserManager.getInst().updateEmail(email);
                        return  true;
                }catch (Exception e){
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
                return "bindEmailAndPhone";
        }
}
