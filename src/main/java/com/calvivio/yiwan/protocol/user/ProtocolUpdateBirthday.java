/*
 * Updates a user's birthday through "updateUserInfo" under "User", sending the given user id as
 * "mid" and the birthday string unchanged. Any response is accepted without parsing, and no cached
 * user data is changed.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/*
 * 更新生日。
 */
public class ProtocolUpdateBirthday extends ProtocolBaseSignWithCache1 {
    private String userId;
    private String birthday;

    public ProtocolUpdateBirthday(Context ctx, String userId, String birthday, IProtocolListener iProtocolListener) {
        super(ctx, iProtocolListener);
        this.userId = userId;
        this.birthday = birthday;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The user id comes from the caller rather than from UserManager, unlike the QQ update.
        params.put("mid", userId);
        params.put("birthday", birthday);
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
    protected boolean isDataValid(String content) {
        return true;
    }
}
