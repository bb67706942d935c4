/*
 * Submits one rebate application to the Rebate module's applyRebate method, sending the current
 * user id with the form fields given to the constructor. The request carries an id field only when
 * applyId holds real text. Any reply is accepted and sets mMsg to a fixed success message.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 返利申请
 *
 */
public class ProtocolApplyRebateManual extends ProtocolBaseSignWithCache1 {
    private String gameName;
    private String gameNumber;
    private String gameArea;
    private String roleName;
    private String amount;
    private String time;
    private String qq;
    private String roleUid;
    private String applyId;

    public ProtocolApplyRebateManual(Context context, String applyId, String gameName, String gameNumber, String gameArea, String roleName, String amount, String time, String qq,String roleUid, IProtocolListener listener) {
        super(context, listener);

        this.gameName = gameName;
        this.gameNumber = gameNumber;
        this.gameArea = gameArea;
        this.roleName = roleName;
        this.amount = amount;
        this.time = time;
        this.qq = qq;
        this.roleUid=roleUid;
        this.applyId=applyId;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The form fields are added without checks, including null or empty ones; the roleUid
        // argument is sent under the key roleUID.
        hashMap.put("mid",UserManager.getInst().getUserId());
        hashMap.put("gameName", gameName);
        hashMap.put("gameNumber", gameNumber);
        hashMap.put("gameArea", gameArea);
        hashMap.put("roleName", roleName);
        hashMap.put("amount", amount);
        hashMap.put("time", time);
        hashMap.put("qq", qq);
        hashMap.put("roleUID",roleUid);
        // The literal string "null" is also treated as absent; applyId "12" adds id=12, while
        // "null" or "" adds nothing.
        if(!TextUtils.isEmpty(this.applyId) && null!=applyId && !"null".equals(applyId)){
            hashMap.put("id",this.applyId);
        }
        hashMap.toString();
        return hashMap;
    }

    @Override
    protected boolean isDataValid(String data) {
        // No parsing happens: any reply passed here, empty or not, counts as success and sets this
        // message.
        mMsg = "申请成功";
        return true;
    }

    /**
     * Null until isDataValid runs.
     */
    public String mMsg;
    @Override
    protected String getModule() {
        return "Rebate";
    }

    @Override
    protected String getMethodName() {
        return "applyRebate";
    }
}
