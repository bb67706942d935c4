/*
 * Sends a signed "updateUserInfo" call to module "User" that sets the current user's logo to the
 * given URL. The user id is read from UserManager when the params are built, not at construction.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

public class ProtocolUpdateUserIcon extends ProtocolBaseSignWithCache1 {

    private String logoUrl;

    public ProtocolUpdateUserIcon(Context context, String logoUrl, IProtocolListener listener) {
        super(context, listener);
        this.logoUrl = logoUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mid", UserManager.getInst().getUserId());
        params.put("logo", logoUrl);
        return params;
    }

    @Override
    protected String getModule() {
        return "User";
    }

    @Override
    protected String getMethodName() {
        return "updateUserInfo";
    }

    @Override
    protected boolean isDataValid(String jsonData) {
        // Any reply is accepted, because nothing is read from it.
        return true;
    }
}
