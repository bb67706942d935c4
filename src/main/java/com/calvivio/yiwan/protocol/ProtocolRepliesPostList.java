/*
 * Fetches one page of the current user's comments from the Bbs module's mineComment call.
 * getParams sends the user id as tmid plus the start offset and page size, and isDataValid turns
 * the JSON array reply into RepliesPostBean objects held in mData.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.RepliesPostBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 我的评论
 */
public class ProtocolRepliesPostList extends ProtocolBaseSignWithCache1 {
	private int start;
	private int size;
	public ArrayList<RepliesPostBean> mData = new ArrayList<RepliesPostBean>();

	public ProtocolRepliesPostList(Context context, int start, int size, IProtocolListener listener) {
		super(context, listener);
		this.start = start;
		this.size = size;
	}

	@Override
	protected Map<String, String> getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tmid", UserManager.getInst().getUserId());
		map.put("start", String.valueOf(start));
		map.put("size", String.valueOf(size));
		return map;
	}
	
	@Override
	protected boolean isDataValid(String data) {
        try {
            JSONArray array = new JSONArray(data);
            // mData is cleared only when the array has items, so an empty page keeps the list from
            // the previous parse and still returns true.
            if (array.length() > 0) {
                mData.clear();
                for (int i = 0; i < array.length(); i++) {
                    RepliesPostBean item = new RepliesPostBean(array.getJSONObject(i));
                    mData.add(item);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
	}

	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "mineComment";
	}

}
