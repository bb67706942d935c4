/*
 * Lays out a list in which each body row shows two consecutive data items, with an optional header
 * row before them and an optional footer row after them. getItemCount and getItemViewType both
 * derive the row layout from the two optional views and the list size. onCreateViewHolder wraps
 * the header or footer view for types 0 and 1 and asks the subclass for a pair row otherwise.
 * onBindViewHolder turns a row position into the left and right data indices and hands them to
 * bindItem.
 */
package com.calvivio.yiwan.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Recycler列表头部及底部，及两组成对组合的item 既如果要显示的数据为1,2,3,4,5 则显示为 1 2
 * 3 4 5 等
 */

public abstract class BaseRecyclerViewDoubleItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Recomputed on every getItemViewType call from headerView, so it only mirrors the current
     * header state.
     */
    private int headerCount;
    private View headerView;
    private View footerView;

    protected ArrayList<T> dataList = new ArrayList<T>();
    protected Context context;

    public BaseRecyclerViewDoubleItemAdapter(Context context, ArrayList<T> datas) {
        this.context = context;
        if (datas != null) {
            // The caller's list is kept as given, not copied, so later changes to it show up once
            // the adapter is notified.
            this.dataList = datas;
        }
    }

    public int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    public int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Pair rows are ceil(size/2): with a header, 5 items and a footer this gives 1 + 3 + 1 = 5
        // rows.
        return getHeaderCount() + (dataList.size() + 1) / 2 + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        headerCount = headerView == null ? 0 : 1;
        if (position < headerCount) {
            return 0;
        } else if (position >= headerCount + (dataList.size() + 1) / 2) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
            case 1:
                break;
            case 2: {
                // Position 3 with a header is pair row 2, so left = 4; with 5 items size < 6, so
                // right stays -1.
                int left = (position - getHeaderCount()) * 2;
                int right = -1;
                if (dataList.size() >= left + 2) {// 检测是否还有右边的item
                    right = left + 1;
                }
                // position still includes the header offset, while left and right are indices into
                // dataList.
                bindItem(holder, position, left, right);
                break;
            }
            default:
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0: {
                viewHolder = new HearderFooterHolder(headerView);
                break;
            }
            case 1: {
                viewHolder = new HearderFooterHolder(footerView);
                break;
            }
            default:
                viewHolder = createItemViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    public class HearderFooterHolder extends RecyclerView.ViewHolder {

        public HearderFooterHolder(View view) {
            super(view);
        }
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * 创建Item的 holder
     */
    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    /**
     * 绑定Item数据
     * @param left 左侧Item 数据下标
     * @param right 右侧Item 数据下标，如果为-1 则表示无数据可显示
     */
    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position, int left, int right);
}
