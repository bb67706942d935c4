/*
 * Lists community search results by MainCommunityBean title and highlights the current keyword in
 * each title. Tapping a row reports that title to the OnItemClickListener given at construction.
 * The keyword is read at bind time, so after calling setmKeyword the caller must refresh the list
 * before rows show the new highlight.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.utils.CommonHelper;

import java.util.ArrayList;

/**
 *搜索适配器
 */

public class CommunitySelectorSearchAdapter extends BaseRecyclerViewAdapter<MainCommunityBean> {
    /**
     * Can be null, and the click handler checks for null before calling it.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Stays null until setmKeyword is called, and is passed as-is to
     * CommonHelper.setTextMultiColor.
     */
    private String keyword;

    public CommunitySelectorSearchAdapter(Context context, ArrayList<MainCommunityBean> list, OnItemClickListener itemClickListener) {
        super(context, list);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new SearchPopHolder(LayoutInflater.from(context).inflate(R.layout.item_community_selector_search, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int realItemType, int position, final MainCommunityBean bean) {
        SearchPopHolder searchPopHolder = (SearchPopHolder) holder;
        // Passes the keyword, the full title and the orange_btn color to
        // CommonHelper.setTextMultiColor, which renders the title into titleText.
        CommonHelper.setTextMultiColor(context, searchPopHolder.titleText, keyword, bean.title, context.getResources().getColor(R.color.orange_btn));
        searchPopHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    if (itemClickListener != null) {
                        // Only the title string is reported, not the bean.
                        itemClickListener.onItemClick(bean.title);
                    }
                }
            }
        });
    }

    /**
     * Only stores the keyword and does not notify the adapter.
     */
    public void setmKeyword(String keyword) {
        this.keyword = keyword;
    }

    private class SearchPopHolder extends RecyclerView.ViewHolder {
        View hiddenView, visibleView;
        LinearLayout containerLayout;
        TextView titleText;

        public SearchPopHolder(View itemView) {
            super(itemView);
            // The cast requires the root of item_community_selector_search to be a LinearLayout.
            containerLayout = (LinearLayout) itemView;
            hiddenView = itemView.findViewById(R.id.left_hidden_view);
            // The left views are set once in the constructor, hidden view GONE and visible view
            // VISIBLE, because every row in this adapter uses the same setting and binding never
            // changes them.
            hiddenView.setVisibility(View.GONE);
            visibleView = itemView.findViewById(R.id.left_visible_view);
            visibleView.setVisibility(View.VISIBLE);
            titleText = itemView.findViewById(R.id.tv_search);
        }

    }

    /**
     * Callback that receives the tapped row's title.
     */
    public interface OnItemClickListener {
        void onItemClick(String text);
    }
}
