/*
 * Builds a paged Bbs.postList request whose filters depend on which of the five constructors was
 * used. The options are recommend, top, essence and followed flags; an order alone; a keyword
 * search within a zone; a category with an order; or just a page. Unset fields keep sentinel
 * defaults, and getParams adds a key only when its field differs from its default. The JSON array
 * reply becomes MainCommunityBean objects in mData.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 
 * <p>
 * Description : 获取帖子列表
 */
public class ProtocolCommunityPostList extends ProtocolBaseSignWithCache1 {

	/** 按回复时间 */
	public static final String POST_ORDER_REPLY_TIME = "reply_time";
	/** 按创建时间 */
	public static final String POST_ORDER_CREATE_TIME = "create_time";
	/** 默认排序 */
	public static final String POST_ORDER_WEIGHT = " weight";
	/** 所有 */
	public static final int POST_CATEGORY_ALL = -1;

	private int start;
	private int size;
	/**
	 * -1 means no zone filter, in which case zone_id is left out of the request.
	 */
	private int zoneId = -1;
	private String order;
	/**
	 * POST_CATEGORY_ALL (-1) leaves category out of the request; the category constructor also
	 * maps -2 to this value.
	 */
	private int category = POST_CATEGORY_ALL;
	private boolean recommendOnly;
	private boolean setTopOnly;
	private boolean essenceOnly;
	private boolean followedOnly;
	/**
	 * Sent only when non-empty, and set only by the search constructor.
	 */
	private String keyword;

	/**
	 * 推荐
	 * 
	 * @param mContext
	 * @param start
	 * @param size
	 * @param zoneId
	 * @param recommendOnly
	 * @param setTopOnly
	 * @param essenceOnly
	 * @param followedOnly
	 * @param mIProtocolListener
	 */
	public ProtocolCommunityPostList(Context mContext, int start, int size,
			int zoneId, boolean recommendOnly, boolean setTopOnly,
			boolean essenceOnly, boolean followedOnly,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);

		this.start = start;
		this.size = size;
		this.zoneId = zoneId;
		this.recommendOnly = recommendOnly;
		this.setTopOnly = setTopOnly;
		this.essenceOnly = essenceOnly;
		this.followedOnly = followedOnly;
	}

	/**
	 * 
	 * @param mContext
	 * @param order
	 * @param start
	 * @param size
	 * @param mIProtocolListener
	 */
	public ProtocolCommunityPostList(Context mContext, String order, int start,
			int size, IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.start = start;
		this.size = size;
		this.order = order;
	}

	/**
	 * 搜索
	 * 
	 * @param mContext
	 * @param zoneId
	 * @param keyword
	 * @param start
	 * @param size
	 * @param mIProtocolListener
	 */
	public ProtocolCommunityPostList(Context mContext, int zoneId,
			String keyword, int start, int size,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.start = start;
		this.size = size;
		// Search results always use create_time order; this constructor sets no category or flags,
		// so those keys are omitted.
		this.order = ProtocolCommunityPostList.POST_ORDER_CREATE_TIME;
		this.zoneId = zoneId;
		this.keyword = keyword;
	}

	/**
	 * 
	 * @param mContext
	 * @param start
	 * @param size
	 * @param zoneId
	 * @param category
	 *            -2 表示精华
	 * @param order
	 * @param mIProtocolListener
	 */
	public ProtocolCommunityPostList(Context mContext, int start, int size,
			int zoneId, int category, String order,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.start = start;
		this.size = size;
		this.zoneId = zoneId;
		this.category = category;
		this.order = order;
		// Example: category -2 with order "reply_time" becomes category -1 plus essenceOnly, so
		// the request carries essence=1 and no category key.
		if(category == -2){
			this.category = POST_CATEGORY_ALL;
			this.essenceOnly = true;
		}
	}

	/**
	 * 获取板块帖子列表
	 * 
	 * @param mContext
	 * @param start
	 *            开始索引
	 * @param size
	 *            获取数量
	 */
	public ProtocolCommunityPostList(Context mContext, int start, int size,
			IProtocolListener mIProtocolListener) {
		// Leaves zoneId, category and every flag at their defaults and order null, so getParams
		// sends only start, size and the default weight order.
		super(mContext, mIProtocolListener);
		this.start = start;
		this.size = size;
	}

	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "postList";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(start));
		params.put("size", String.valueOf(size));
		if (category != POST_CATEGORY_ALL) {
			params.put("category", String.valueOf(category));
		}
		// A null or empty order, as left by the first and last constructors, falls back to
		// POST_ORDER_WEIGHT.
		if (!TextUtils.isEmpty(order)) {
			params.put("order", order);
		} else {
			params.put("order", POST_ORDER_WEIGHT);
		}
		if (!TextUtils.isEmpty(keyword)) {
			params.put("keyword", keyword);
		}
		if (zoneId != -1) {
			params.put("zone_id", String.valueOf(zoneId));
		}
		if (recommendOnly) {
			params.put("recommend", "1");
		}
		if (setTopOnly) {
			params.put("set_top", "1");
		}
		if (essenceOnly) {
			params.put("essence", "1");
		}
		// The followed filter also needs the user's tmid, which is taken from UserManager when
		// getParams runs.
		if (followedOnly) {
			params.put("is_follow_post", "1");
			params.put("tmid", UserManager.getInst().getUserId());
		}

		return params;
	}

	public ArrayList<MainCommunityBean> mData = new ArrayList<MainCommunityBean>();

	@Override
	protected boolean isDataValid(String mData) {
		try {
			JSONArray arr = new JSONArray(mData);
			// An empty array returns true and keeps the previous contents; a non-object element
			// makes the method return false after mData has already been cleared.
			if (arr.length() > 0) {
				this.mData.clear();
				for (int i = 0; i < arr.length(); i++) {
					this.mData.add(new MainCommunityBean(arr.getJSONObject(i)));
				}

			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
