/*
 * Shows a game's detail page as at most two rows: an optional header view given by the caller,
 * then one LayoutNormalGameDetailLayout. That layout receives the detail bean, related games,
 * comments and the two button listeners when it is bound. The last bound layout is kept, so
 * comments loaded later can be pushed into it without rebinding.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.bean.NormalGameDetailBean;
import com.calvivio.yiwan.bean.QuickPhrase;
import com.calvivio.yiwan.widget.LayoutNormalGameDetailLayout;

import java.util.ArrayList;
import java.util.List;

public class NormalGameDetailAdapter extends RecyclerView.Adapter {

    /**
     * Becomes 1 once setHeaderView is called and never goes back to 0. It controls both the item
     * count and which position is the header.
     */
    private int headerCount = 0;
    private Context context;

    private NormalGameDetailBean gameDetail;
    private List<BaseGameInfoBean> gameList;
    private List<CommentBean.Comments> comments;

    private View headerView;
    /**
     * Null until the detail row has been bound; setCommentsLayout does nothing before then.
     */
    private LayoutNormalGameDetailLayout currentLayout;
    private LayoutNormalGameDetailLayout.IClickMoreListener commentMoreListener;
    private LayoutNormalGameDetailLayout.IGoFuliListener goFuliListener;

    public NormalGameDetailAdapter(Context context, NormalGameDetailBean gameDetail, List<BaseGameInfoBean> gameList, List<CommentBean.Comments> comments) {
        this.context = context;
        this.gameDetail = gameDetail;
        this.gameList = gameList;
        this.comments = comments;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header; everything else uses view type 2.
        if (position < headerCount) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        return headerCount + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The same headerView instance is wrapped each time, so setHeaderView must come before
            // the header row is first created.
            return new HeaderViewHolder(headerView);
        }

        return new NormalGameHolder(LayoutInflater.from(context).inflate(R.layout.item_normal_game_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalGameHolder) {
            NormalGameHolder gameHolder = (NormalGameHolder) holder;
            currentLayout = gameHolder.gameLayout;
            // Without a detail bean the layout is left without data, but the listeners below are
            // still attached.
            if (gameDetail != null) {
                gameHolder.gameLayout.setBaseGameInfo(gameDetail, gameList, comments);
            }
            // Listeners are handed over only at bind time, so a listener set after binding reaches
            // the layout only after the row is bound again.
            gameHolder.gameLayout.setClickMoreListener(commentMoreListener);
            gameHolder.gameLayout.setGoFuliListener(goFuliListener);
        }
    }

    public void setCommentMoreBtnClick(LayoutNormalGameDetailLayout.IClickMoreListener commentMoreListener) {
        this.commentMoreListener = commentMoreListener;
    }

    public void setCommentsLayout(List<CommentBean.Comments> comments) {
        if (currentLayout != null) {
            currentLayout.setComments(comments);
        }
    }

    public void setGoFuliBtnClick(LayoutNormalGameDetailLayout.IGoFuliListener goFuliListener) {
        this.goFuliListener = goFuliListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // The item count changes here without any notify call, so this should run before the
        // RecyclerView first asks for the count.
        headerCount = 1;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class NormalGameHolder extends RecyclerView.ViewHolder {

        private LayoutNormalGameDetailLayout gameLayout;

        public NormalGameHolder(View itemView) {
            super(itemView);
            gameLayout = (LayoutNormalGameDetailLayout) itemView;
        }
    }

    /**
     * Callbacks for loading game details: start, success with the detail bean and the quick
     * phrases, and failure.
     */
    public interface OnNormalGameLoadDataListener {

        public void onLoading();

        public void onLoadSuccess(NormalGameDetailBean gameDetailBean, ArrayList<QuickPhrase> quickPhrases);

        public void onLoadFail();
    }
}
