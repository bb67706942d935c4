/*
 * Sends a ClickKaiFuKaiCeRemind request to the Home module for the current user, and the tag
 * chooses the mode. With tag 1 the game id, kfkc id and type are also sent, the reply's state is
 * read, and KaiFuKaiCeBtnClickObserver listeners are notified. With any other tag only mid and tag
 * are sent and the reply is never parsed.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.KaiFuKaiCeBtnClickObserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolClickKaiFuKaiCeRemind extends ProtocolBaseSignWithCache1 {
	
	/**
	 * Holds the reply's "state" value, set only when tag is 1; it is 0 when the key is missing,
	 * since optInt defaults to 0.
	 */
	public int mCurrentStatus;

	private String gameId;
	private String kfkcId;
	private String type;
	private int tag;
	public ProtocolClickKaiFuKaiCeRemind(Context mContext, int tag, String gameId, String kfkcId,String type,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.gameId = gameId;
		this.kfkcId = kfkcId;
		this.type = type;
		this.tag = tag;
	}

	@Override
	protected String getModule() {
		return "Home";
	}

	@Override
	protected String getMethodName() {
		return "ClickKaiFuKaiCeRemind";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("mid", UserManager.getInst().getUserId());
		params.put("tag", String.valueOf(tag));
		if(1 == tag){
			
			params.put("gameId", gameId);
			params.put("kfkcId", kfkcId);
			params.put("type", type);
		}
		return params;
	}

	@Override
	protected boolean isDataValid(String mData) {
		try {
			
			// Other tags return true without reading or checking the response at all.
			if(tag == 1){
				JSONObject obj = new JSONObject(mData);
				mCurrentStatus = obj.optInt("state");
				KaiFuKaiCeBtnClickObserver.getInstance().notifyChange(kfkcId, gameId, 0);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
