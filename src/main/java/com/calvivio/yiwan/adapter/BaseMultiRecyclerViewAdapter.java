/*
 * Lays out a RecyclerView as an optional header, a run of fixed part views, the data items, and an
 * optional footer, in that order. getItemViewType maps each position to a region. Every part gets
 * its own view type, VIEW_TYPE_MULTI plus its index, and onCreateViewHolder turns that type back
 * into the matching part view. Subclasses only create and bind data items; the header, footer and
 * parts are wrapped as they are and never bound. The add and clear methods shift their notify
 * positions by the header and part counts so that the inserted or removed ranges line up with the
 * data region.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView多类型列表
 *
 * @param <T>
 */
public abstract class BaseMultiRecyclerViewAdapter<T> extends RecyclerView.Adapter {
    //Item Header类型
    public static final int VIEW_TYPE_HEADER = 0;
    //Item Footer类型
    public static final int VIEW_TYPE_FOOTER = 1;
    //Item Data Content类型
    public static final int VIEW_TYPE_NORMAL_LIST = 2;
    //Item MultiPart类型
    public static final int VIEW_TYPE_MULTI = 3;
    //上下文
    protected Context context;
    //数据集合
    protected ArrayList<T> dataList;
    //Item Header View
    private View headerView;
    //Item Footer View
    private View footerView;
    //多分区View集合
    private ArrayList<View> partViews = new ArrayList<>();
    //多分区最大总个数
    private int multiPartTotalCount;

    /**
     * The list is stored by reference, so callers that change it directly must call a notify
     * method themselves.
     */
    public BaseMultiRecyclerViewAdapter(Context context, ArrayList<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    protected int getPartCount() {
        return partViews.size();
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * @param holder       RecyclerView.ViewHolder
     * @param position     Item在完整列表中的位置
     * @param partPosition Item在数据集合中的位置
     * @param data         实际数据
     */
    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int partPosition, T data);

    /**
     * 添加一个集合
     *
     * @param list Data List
     */
    public void addList(ArrayList<T> list) {
        int currentPosition = dataList.size();
        dataList.addAll(list);
        // Example: with a header, 2 parts and 5 existing items, adding 3 items reports an insert
        // of 3 at position 5 + 1 + 2 = 8.
        notifyItemRangeInserted(currentPosition + (getHeaderCount() + getPartCount()), list.size());
    }

    /**
     * 添加分区
     *
     * @param part Item part
     */
    public void addPart(View part) {
        // Parts follow the header and the earlier parts, ahead of the data.
        int partPosition = getHeaderCount() + getPartCount();
        // A part that is already present is ignored, so adding it again sends no insert notice.
        if (!partViews.contains(part)) {
            partViews.add(part);
            notifyItemRangeInserted(partPosition, 1);
        }
    }

    protected int getDataCount() {
        // A null list counts as zero items, so getItemCount still works.
        return null == dataList ? 0 : dataList.size();
    }

    /**
     * 清除所有数据
     */
    public void clearList() {
        int size = dataList.size();
        dataList.clear();
        // The size is read before clearing, because the removed range has to cover the old items.
        notifyItemRangeRemoved(getHeaderCount() + getPartCount(), size);
    }

    /**
     * 获取下一个分区的序号（当前分区数加一）
     *
     * @return 分区序号
     */
    public int getCurrentPartOfMultiPart() {
        return partViews.size() + 1;
    }

    public int getFooterCount() {
        return null == footerView ? 0 : 1;
    }

    public int getHeaderCount() {
        return null == headerView ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + partViews.size() + getDataCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a header and 2 parts, position 0 is the header, 1 gives type 3, 2 gives
        // type 4, positions from 3 are data, and the last one is the footer. Part types start at
        // VIEW_TYPE_MULTI, which is why it has to stay the largest of the fixed constants.
        if (position < getHeaderCount())
            return VIEW_TYPE_HEADER;
        else if (position < getHeaderCount() + getPartCount())
            return position + VIEW_TYPE_MULTI - getHeaderCount();
        else if (position < getHeaderCount() + getPartCount() + getDataCount())
            return VIEW_TYPE_NORMAL_LIST;
        else
            return VIEW_TYPE_FOOTER;
    }

    /**
     * 获取下一个分区的类型
     *
     * @return ViewType
     */
    public int getNextViewType() {
        // multiPartTotalCount starts at 0, so until setMultiPartTotalCount is called this returns
        // VIEW_TYPE_NORMAL_LIST.
        if (partViews.size() < multiPartTotalCount) {
            return VIEW_TYPE_MULTI;
        } else {
            return VIEW_TYPE_NORMAL_LIST;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only data items are bound; the header, footer and parts keep the content of their views.
        if (getItemViewType(position) == VIEW_TYPE_NORMAL_LIST) {
            onBindItemViewHolder(holder, position,
                    position - getHeaderCount() - getPartCount(),
                    dataList.get(position - getHeaderCount() - getPartCount()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                holder = new WrapperViewHolder(headerView);
                break;

            case VIEW_TYPE_FOOTER:
                holder = new WrapperViewHolder(footerView);
                break;
            case VIEW_TYPE_NORMAL_LIST:
                holder = onCreateItemViewHolder(parent, viewType);
                break;
            default:
                break;
        }
        // Part types are at least VIEW_TYPE_MULTI and reach the switch's default branch, so this
        // picks the part view at index viewType minus VIEW_TYPE_MULTI.
        if (viewType >= VIEW_TYPE_MULTI) {
            holder = new WrapperViewHolder(partViews.get(viewType - VIEW_TYPE_MULTI));
        }
        return holder;
    }

    public void removeList(ArrayList<T> list) {
        if (null != list && !list.isEmpty()) {
            dataList.removeAll(list);
            // The removed items can sit at any positions, so the whole data set is refreshed
            // instead of a single range.
            notifyDataSetChanged();
        }
    }

    /**
     * No notify is sent, so the footer should be set before the adapter is attached, as the
     * subject list activity does.
     */
    public void setFooterView(View view) {
        footerView = view;
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    public void setMultiPartTotalCount(int count) {
        this.multiPartTotalCount = count;
    }

    /**
     * Holds the header, footer and part views without any extra binding logic.
     */
    private class WrapperViewHolder extends RecyclerView.ViewHolder {

        public WrapperViewHolder(View itemView) {
            super(itemView);
        }
    }
}
