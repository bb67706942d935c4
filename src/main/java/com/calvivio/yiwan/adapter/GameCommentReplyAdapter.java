/*
 * Lists the replies under a comment as one flat list. An item with an empty replyName counts as a
 * direct comment, and the items after it count as replies in its thread. For each row, the
 * thread's commenter name is found and passed with the item and gameId to a
 * GameCommentReplyItemLayout. The reply click listener is attached once per holder when it is
 * created.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.widget.GameCommentReplyItemLayout;

import java.util.ArrayList;

/**
 * Replies under a comment. commentUserName holds the parent commenter's name for the row being bound.
 */
public class GameCommentReplyAdapter extends BaseRecyclerViewAdapter<CommentBean.Comments>{
    private String gameId;
    private GameCommentReplyItemLayout.OnCommentReplyClickListener replyClickListener;
    private String commentUserName = "";

    public GameCommentReplyAdapter(Context context, ArrayList<CommentBean.Comments> beans, String gameId, GameCommentReplyItemLayout.OnCommentReplyClickListener replyClickListener) {
        super(context, beans);
        this.gameId = gameId;
        this.replyClickListener = replyClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new GameReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_game_comment_reply_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int viewType, int position, final CommentBean.Comments item) {
        // Use the commenter's name of the nearest item at or above this position whose replyName is
        // empty.
        commentUserName = "";
        // The scan walks back as far as index 0, and the name stays "" if no item qualifies. For
        // example, with items [A with empty replyName, B, C], binding C yields A's commenter name.
        for (int i = position; i >= 0; i--) {
            CommentBean.Comments parentItem = items.get(i);
            if(TextUtils.isEmpty(parentItem.replyName)){
                commentUserName = parentItem.getCommentUserName();
                break;
            }
        }
        GameReplyViewHolder replyViewHolder = (GameReplyViewHolder)holder;
        replyViewHolder.replyItem.setCommentReply(item, commentUserName, gameId);
        // The first row is flagged, and the line is invisible on the first and last rows. With a
        // single item, both rules apply to the same row.
        replyViewHolder.replyItem.setIsFirst(position == 0);
        replyViewHolder.replyItem.setLineVisiable(position == 0 || position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private class GameReplyViewHolder extends RecyclerView.ViewHolder {
        GameCommentReplyItemLayout replyItem;

        public GameReplyViewHolder(View itemView) {
            super(itemView);
            replyItem = (GameCommentReplyItemLayout)itemView;
            // Every holder receives the listener passed to the constructor, set once at creation
            // rather than on each bind.
            replyItem.setOnCommentReplyClickListener(replyClickListener);
        }
    }
}
