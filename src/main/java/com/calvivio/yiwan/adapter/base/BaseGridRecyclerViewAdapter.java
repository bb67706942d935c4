/*
 * Base RecyclerView adapter with an optional single header ahead of the data rows. getItemViewType
 * recomputes the headerCount field on each call, and onBindViewHolder reads that field right after
 * calling it. As a result, data rows are offset by one only when a header is set.
 */
package com.calvivio.yiwan.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseGridRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<T> items = new ArrayList<>();
    protected Context context;
    private View headerView;
    private int headerCount;
    public BaseGridRecyclerViewAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        if (items != null) {
            this.items = items;
        }
    }


    @Override
    public int getItemCount() {
        // With a header and 3 items the count is 4: the header sits at 0 and the data at 1 to 3.
        int headerViewSize = headerView == null ? 0 : 1;

        return items.size() + headerViewSize;
    }

    public class HearderFooterHolder extends RecyclerView.ViewHolder{
        public HearderFooterHolder(View itemView) {
            super(itemView);
        }
    }
    @Override
    public int getItemViewType(int position) {
        headerCount = headerView == null ? 0 : 1;

        // Type 0 is the header and type 2 is every data row. There is no footer type here.
        if(position < headerCount && isHeader(position)){
            return 0;
        }

        return 2;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position)==2) {
            // With a header set, position 2 binds item 1.
            int dataPosition = position - headerCount ;
            onBindItem(holder, position,dataPosition, items.get(dataPosition));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == 0){
            holder = new BaseGridRecyclerViewAdapter.HearderFooterHolder(headerView);
        }else {
            holder = onCreateItemViewHolder(parent);
        }

        return holder;
    }
    protected abstract void onBindItem(RecyclerView.ViewHolder holder,int pos,int dataPos, T data);

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);
    public boolean isHeader(int position) {
        return position == 0;
    }
    /**
     * 设置头部
     */
    public void setHeaderView(View headerView) {
        // Setting the header sends no change notification, so the caller must refresh the list
        // afterwards.
        this.headerView = headerView;
    }





}
