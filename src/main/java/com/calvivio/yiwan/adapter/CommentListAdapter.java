/*
 * Comment list that reuses GameCommentAdapter unchanged; refId passes straight through as the id
 * of the object the comments belong to.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;

import com.calvivio.yiwan.bean.CommentBean;

import java.util.ArrayList;

/**
 * 评论列表（如游戏活动的玩家评论）：条目与游戏评论相同（layout_game_comment_item），
 * refId 为评论所属对象的 id，活动评论传 ""
 */
public class CommentListAdapter extends GameCommentAdapter {

    public CommentListAdapter(Context context, ArrayList<CommentBean.Comments> list, String refId) {
        super(context, list, refId);
    }
}
