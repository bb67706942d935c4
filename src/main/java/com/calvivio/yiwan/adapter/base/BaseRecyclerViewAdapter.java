/*
 * Base RecyclerView adapter for data rows framed by an optional header and an optional footer.
 * getItemViewType assigns type 0, 2 or 1 by position, and also refreshes the headerCount field
 * that onBindViewHolder uses to turn adapter positions into list indexes. When the adapter is
 * attached to a grid, the header and footer span the full row.
 */
package com.calvivio.yiwan.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<T> items = new ArrayList<>();
    protected Context context;
    private int headerCount;
    private View headerView;
    private View footerView;

    public BaseRecyclerViewAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        if (items != null) {
            this.items = items;
        }
    }

    /**
     * 获取尾
     */
    public int getFooterCount() {
        return footerView == null ? 0 : 1;
    }
    /**
     * 获取头
     */
    public int getHeaderCount() {
        return headerView  == null ? 0:1;
    }

    @Override
    public int getItemCount() {
        int headerViewSize = headerView == null ? 0 : 1;
        int footerViewSize = footerView == null ? 0 : 1;
        // With a header, a footer and 4 items, the count is 6.
        return items.size() + headerViewSize + footerViewSize;
    }

    @Override
    public int getItemViewType(int position) {
        headerCount = headerView == null ? 0 : 1;

        if(position < headerCount){
            return 0;
        }
        // Positions past the data exist only when a footer is set. In the example above, position
        // 5 is the footer.
        if(position >= headerCount+items.size()) {
            return 1;
        }
        return 2;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager instanceof GridLayoutManager){
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header and footer take every span, and each data row takes one.
                    return   (getItemViewType(position)==0||getItemViewType(position)==1) ?
                            gridLayoutManager.getSpanCount():1;
                }
            });

        }

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position)==2) {
            // With a header set, position 3 binds item 2.
            int dataPosition = position - headerCount ;
            onBindItem(holder, position,dataPosition, items.get(dataPosition));
        }
    }

    protected abstract void onBindItem(RecyclerView.ViewHolder holder,int pos,int dataPos, T data);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == 0){
            holder = new BaseRecyclerViewAdapter.HearderFooterHolder(headerView);
        }else if(viewType == 1 && footerView != null){
            holder = new BaseRecyclerViewAdapter.HearderFooterHolder(footerView);
        }else {
            holder = onCreateItemViewHolder(parent);
        }

        return holder;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    /**
     * 设置头部
     */
    public void setHeaderView(View headerView) {
        // Neither setter sends a change notification, so the caller must refresh the list after
        // changing them.
        this.headerView = headerView;
    }
    /**
     * 设置尾部
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }
    public class HearderFooterHolder extends RecyclerView.ViewHolder{
        public HearderFooterHolder(View itemView) {
            super(itemView);
        }
    }


}
