/*
 * Parses a comment listing into a total-count string and a list of comments. Each comment holds
 * its author, content, time, like count, like state and replies. Parsing runs top-down:
 * CommentBean builds each Comments, and each Comments builds a SubComments for every entry in its
 * apply array.
 */
package com.calvivio.yiwan.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentBean {
	
	private String commentNum;//总评论数
	private ArrayList<Comments> commentList = new ArrayList<>();
	
	/**
	 * obj must not be null. A missing comments array leaves the list empty.
	 */
	public CommentBean(JSONObject obj) {
		commentNum = obj.optString("commentNum");
		JSONArray arr =  obj.optJSONArray("comments");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				// Each entry must be a JSON object, because Comments reads its argument without a
				// null check.
				commentList.add(new Comments(arr.optJSONObject(i)));
			}
		}
	}

	public CommentBean() {}
	
	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public ArrayList<Comments> getCommentList() {
		return commentList;
	}
	public void setCommentList(ArrayList<Comments> commentList) {
		this.commentList = commentList;
	}
	
	public static class Comments{
		
		private String commentId;//评论ID
		private String commentUserName;//用户名字
		private String commentUserPicUrl;//用户头像地址
		private String commentContent;//评论内容
		private String commentTime;//评论时间
		private int commentPraise;//赞
		private Boolean isPraise;//是否点赞
		
		//子评论数、回复对象、子评论列表
		public int applyNum;
		public String replyName;
		public ArrayList<SubComments> applyList = new ArrayList<SubComments>();

		/**
		 * Inner non-static class, so each instance is tied to an enclosing Comments. A null object
		 * leaves all four fields null.
		 */
		public class SubComments{
			public String subCommentId;//子评论id
			public String subFirstName;//子评论者
			public String subSecondName;//被子评论者
			public String subContent;//内容

			public SubComments(JSONObject obj) {
				if (obj != null) {
					subCommentId = obj.optString("subCommentId");
					subFirstName = obj.optString("subFirstName");
					subSecondName = obj.optString("subSecondName");
					subContent = obj.optString("subContent");
				}
			}
		}

		public Comments(JSONObject obj) {
			commentId = obj.optString("commentId");
			commentUserName = obj.optString("commentUserName");
			commentUserPicUrl = obj.optString("commentUserPicUrl");
			commentContent = obj.optString("commentContent");
			commentTime = obj.optString("commentTime");
			commentPraise = obj.optInt("praise");
			// Only the exact string 1 counts as liked; a missing key gives an empty string and so
			// false.
			isPraise = obj.optString("is_praise").equals("1");

			applyNum = obj.optInt("applyNum");
			replyName = obj.optString("reply_name");
			// Replies come from the apply array. When that array is missing or not an array,
			// applyList stays empty while applyNum still comes from its own key, so the two can
			// differ.
			if(obj.has("apply")){
				JSONArray arr = obj.optJSONArray("apply");
				if(arr != null){
					for(int i=0;i<arr.length();i++){
						applyList.add(new SubComments(arr.optJSONObject(i)));
					}
				}
			}

		}
		public String getCommentId() {
			return commentId;
		}
		public String getCommentUserName() {
			return commentUserName;
		}
		public String getCommentUserPicUrl() {
			return commentUserPicUrl;
		}
		public String getCommentContent() {
			return commentContent;
		}
		public String getCommentTime() {
			return commentTime;
		}
		public int getCommentPraise() {
			return commentPraise;
		}
		public void setCommentPraise(int commentPraise) {
			this.commentPraise = commentPraise;
		}
		public Boolean getIsPraise() {
			return isPraise;
		}
		public void setIsPraise(Boolean isPraise) {
			this.isPraise = isPraise;
		}
	}
}
