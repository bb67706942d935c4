package com.calvivio.yiwan.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.bean.base.MultiRecylerBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Every position has its own view type, so holders are never shared between positions.
 */
public abstract class BaseMultiRecyclerViewAdapter_new extends RecyclerView.Adapter {

    protected Context context;

    /**
     * Holds its own list. Later changes to the list passed in are not seen.
     */
    private List<MultiRecylerBaseBean> items = new ArrayList<>();


    public BaseMultiRecyclerViewAdapter_new(Context context, List<MultiRecylerBaseBean> items) {
        this.context = context;
        if (items != null) {

            this.items.addAll(items);
        }
    }

    /**
     * Does not notify. The caller must refresh the view.
     */
    public void addData(List<MultiRecylerBaseBean> data) {
        if (data != null) {
            this.items.addAll(data);
        }
    }

    /**
     * Replaces all items without notifying.
     */
    public void setData(List<MultiRecylerBaseBean> data) {
        if (this.items.size() != 0) {
            this.items.clear();
        }
        if (data != null) {
            this.items.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the position, so onCreateViewHolder can look up the bean by viewType.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(items.get(position).viewType, holder.itemView, items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is a position here, and the bean's own viewType chooses the layout kind.
        return new MultiViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(viewType, items.get(viewType).viewType), parent, false));

    }


    protected abstract void bindItem(int viewType, View view, MultiRecylerBaseBean data);

    public class MultiViewHolder extends RecyclerView.ViewHolder {
        public MultiViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected abstract int getItemLayoutId(int viewType, int itemViewType);
}
