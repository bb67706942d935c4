/*
 * Files a complaint through Bbs.submitComplaint about either a post or a reply within it. The
 * reporter's id and login name come from UserManager, and everything else comes from the
 * constructor. A commentId above zero marks a reply complaint, sent as type 2 with comment_id.
 * Zero or below marks a post complaint, sent as type 1 without comment_id. Any non-empty response
 * is accepted without being parsed.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>
 * Description : 举报回复
 */
public class ProtocolCommunityComplaint extends ProtocolBaseSignWithCache1 {

	private int zoneId;
	private int postId;
	private int commentId;
	private String explain;
	/**
	 * Sent as reply_tmid in both modes, so a post complaint still carries whatever value was
	 * passed, for example 0.
	 */
	private int replyTmid;
	private String replyNickname;
	private String commentContent;

	public ProtocolCommunityComplaint(Context mContext, int zoneId, int postId,
			int commentId, String explain, int replyTmid,
			String replyNickname, String commentContent,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.zoneId = zoneId;
		this.postId = postId;
		this.commentId = commentId;
		this.explain = explain;
		this.replyTmid = replyTmid;
		this.replyNickname = replyNickname;
		this.commentContent = commentContent;
	}

	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "submitComplaint";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("zone_id", String.valueOf(zoneId));
		params.put("post_id", String.valueOf(postId));
		if(commentId > 0){
			params.put("comment_id", String.valueOf(commentId));			
		}
		params.put("tmid", UserManager.getInst().getUserId());
		params.put("nickname", UserManager.getInst().getLoginName());
		params.put("explain", explain);
		params.put("comment_content", commentContent);
		params.put("reply_tmid", String.valueOf(replyTmid));
		params.put("reply_nickname", replyNickname);
		// Example: commentId 57 gives comment_id=57 and type=2; commentId 0 omits comment_id and
		// gives type=1.
		if(commentId > 0){
			params.put("type", "2");
		}else{			
			params.put("type", "1");
		}
		return params;
	}

	@Override
	protected boolean isDataValid(String mData) {
		try {
			if(!TextUtils.isEmpty(mData)){				
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
