/*
 * Base RecyclerView adapter for beans that each carry their own layout kind. Every pair of
 * position and kind gets its own view type, recorded in typeKeys. This lets onCreateViewHolder
 * pass both values to getItemLayoutId, and bindItem later receives the bean's kind together with
 * the item view.
 */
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

public abstract class BaseMultiRecyclerViewAdapter_new extends RecyclerView.Adapter {

    protected Context context;

    private List<MultiRecylerBaseBean> items = new ArrayList<>();

    /**
     * Each view type indexes a {position, layout kind} pair.
     */
    private final List<int[]> typeKeys = new ArrayList<>();


    public BaseMultiRecyclerViewAdapter_new(Context context, List<MultiRecylerBaseBean> items) {
        this.context = context;
        if (items != null) {

            this.items.addAll(items);
        }
    }

    /**
     * Neither addData nor setData notifies the RecyclerView, so callers must refresh after
     * changing the data.
     */
    public void addData(List<MultiRecylerBaseBean> data) {
        if (data != null) {
            this.items.addAll(data);
        }
    }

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
        // The view type indexes the position and layout kind, so onCreateViewHolder can look both up by viewType.
        int kind = items.get(position).viewType;
        // The lookup is a linear scan and entries are never removed, so the list grows with every
        // new pair. Position 0 with kind 5 gets type 0, and position 1 with kind 5 then gets type
        // 1, so holders are never shared between positions.
        for (int i = 0; i < typeKeys.size(); i++) {
            int[] key = typeKeys.get(i);
            if (key[0] == position && key[1] == kind) {
                return i;
            }
        }
        typeKeys.add(new int[]{position, kind});
        return typeKeys.size() - 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Subclasses receive the bean's own kind, not the adapter view type.
        bindItem(items.get(position).viewType, holder.itemView, items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType indexes a position and the bean's own viewType, which chooses the layout kind.
        int[] key = typeKeys.get(viewType);
        return new MultiViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(key[0], key[1]), parent, false));

    }


    protected abstract void bindItem(int viewType, View view, MultiRecylerBaseBean data);

    public class MultiViewHolder extends RecyclerView.ViewHolder {
        public MultiViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the position first and the bean's kind second, matching the pair stored in
     * typeKeys.
     */
    protected abstract int getItemLayoutId(int viewType, int itemViewType);
}
