/*
 * Redeems an exchange code for the current user via "exchangeCardVoucher", sending the code and
 * the user id from UserManager. Success requires content that parses to a non-empty JSON object
 * from which a YTransBean can be built without throwing; no result is kept on the request.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.bean.YTransBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolTranslateY extends ProtocolBaseSignWithCache1 {

  private String exchangeCode;

  public ProtocolTranslateY(Context ctx, IProtocolListener iProtocolListener, String exchangeCode) {
    super(ctx, iProtocolListener);
    this.exchangeCode = exchangeCode;
  }

  @Override
  protected Map<String, String> getParams() {
    Map<String, String> map = new HashMap<String, String>();
    map.put("exchange_code", exchangeCode);
    map.put("mid", UserManager.getInst().getUserId());
    return map;
  }

  @Override
  protected boolean isDataValid(String content) {
    try {
      JSONObject object = new JSONObject(content);
      // An empty object falls through to false, as does any exception from parsing or from the
      // YTransBean constructor.
      if (object.length() > 0) {
        YTransBean bean = new YTransBean(new JSONObject(content));
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  protected String getModule() {
    return "user";
  }

  @Override
  protected String getMethodName() {
    return "exchangeCardVoucher";
  }
}
