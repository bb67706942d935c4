/*
 * Pages through the replies of a post via Bbs.comment in a given order, optionally narrowed to the
 * nested replies under one comment. Each element of the JSON array reply becomes a PostReplyBean
 * appended to mData.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.PostReplyBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * <p>
 * Description :获取回复列表
 */
public class ProtocolCommunityPostReplyList extends ProtocolBaseSignWithCache1 {

	/** 升序 */
	public static final String POST_ORDER_ASC = "asc";
	/** 降序 */
	public static final String POST_ORDER_DESC = "desc";

	/**
	 * Never cleared in this class, so each successful parse on the same instance adds to whatever
	 * earlier parses left.
	 */
	public ArrayList<PostReplyBean> mData = new ArrayList<PostReplyBean>();
	private int postId;
	private int start;
	private int size;
	/**
	 * Meant to be POST_ORDER_ASC or POST_ORDER_DESC; it is put into the map as given, even when
	 * null.
	 */
	private String order;
	/**
	 * Stays 0 with the first constructor, which keeps comment_id out of the request.
	 */
	private int commentId;

	/**
	 * 获取回复列表
	 * 
	 * @param mContext
	 * @param postId
	 *            帖子id
	 * @param start
	 *            开始索引
	 * @param size
	 *            数量
	 * @param order
	 *            排序 （降序：desc 升序：asc）
	 * @param mIProtocolListener
	 *            回调
	 */
	public ProtocolCommunityPostReplyList(Context mContext, int postId,
			int start, int size, String order,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.postId = postId;
		this.start = start;
		this.size = size;
		this.order = order;
	}

	
	/**
	 * 查看楼中盖
	 * 
	 * @param mContext
	 * @param postId
	 * @param start
	 * @param size
	 * @param order
	 * @param commentId
	 * @param mIProtocolListener
	 */
	public ProtocolCommunityPostReplyList(Context mContext, int postId,
			int start, int size, String order, int commentId,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.postId = postId;
		this.start = start;
		this.size = size;
		this.order = order;
		this.commentId = commentId;
	}

	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "comment";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("post_id", String.valueOf(postId));
		params.put("start", String.valueOf(start));
		params.put("size", String.valueOf(size));
		params.put("order", order);
		// Only a positive commentId is sent, e.g. 12 adds comment_id=12, while 0 requests the
		// plain reply list.
		if(commentId > 0){
			params.put("comment_id", String.valueOf(commentId));			
		}
		return params;
	}

	@Override
	protected boolean isDataValid(String mData) {
		// Null or empty text returns false; an empty array returns true with mData unchanged.
		if(!TextUtils.isEmpty(mData)){
			try {
				JSONArray arr = new JSONArray(mData);
				if(arr.length() > 0){
					for (int i = 0; i < arr.length(); i++) {
						// optJSONObject yields null for a non-object element instead of throwing,
						// and that null is passed to the PostReplyBean constructor as it is.
						PostReplyBean bean = new PostReplyBean(arr.optJSONObject(i));
						this.mData.add(bean);
					}
				}
				
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
