/*
 * Lists comments on a game. Each row's root is a LayoutGameCommentItem that renders a
 * CommentBean.Comments itself. The adapter only inflates rows and forwards each bound item
 * together with the gameId given at construction.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.widget.LayoutGameCommentItem;

import java.util.ArrayList;

public class GameCommentAdapter extends BaseRecyclerViewAdapter<CommentBean.Comments> {
    /**
     * Fixed for the adapter's lifetime and passed unchanged to every row.
     */
    private String gameId;

    public GameCommentAdapter(Context context, ArrayList<CommentBean.Comments> arrayList, String gameId) {
        super(context, arrayList);
        this.gameId = gameId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_game_comment_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int viewType, int position, final CommentBean.Comments item) {
        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        commentHolder.commentItem.setComments(item, gameId);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder{
        LayoutGameCommentItem commentItem;
        public CommentViewHolder(View itemView) {
            super(itemView);
            // The layout root must be a LayoutGameCommentItem, or this cast throws.
            commentItem = (LayoutGameCommentItem)itemView;
        }
    }
}
