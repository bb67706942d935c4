/*
 * Base RecyclerView adapter that lays rows out as an optional header, then extra part views added
 * one at a time, then data rows, then an optional footer. Each part gets its own view type,
 * counted up from VIEW_TYPE_MULTI, which lets onCreateViewHolder wrap the matching stored view.
 * Only data rows are created and bound by the subclass. The add, clear and update methods turn
 * data indexes into adapter positions by adding the header and part counts before notifying.
 */
package com.calvivio.yiwan.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 多个布局RecyclerView的adapter
 */
public abstract class BaseMultiRecyclerViewAdapter<T> extends
		RecyclerView.Adapter {

	protected ArrayList<T> items;
	protected Context context;
	private ArrayList<View> multiParts = new ArrayList<View>();
	/**
	 * The number of parts expected in total. Only getNextViewType reads it.
	 */
	private int multiPartTotalCount;
	private View headerView, footerView;

	public static final int VIEW_TYPE_HEADER = 0; // 头部
	public static final int VIEW_TYPE_FOOTER = 1; // 尾部
	public static final int VIEW_TYPE_NORMAL_LIST = 2; // 普通列表
	public static final int VIEW_TYPE_MULTI = 3; // 多个布局

	public BaseMultiRecyclerViewAdapter(Context context, ArrayList<T> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * 给adapter添加列表数据
	 */
	public void addList(ArrayList<T> items) {
		int posStart = this.items.size();
		this.items.addAll(items);
		// New rows start after the header, the parts and the existing data. With a header, 2 parts
		// and 5 items, 3 new items are announced at positions 8 to 10.
		notifyItemRangeInserted(posStart + getHeaderCount()
				+ getMultiPartCount(), items.size());
	}

	/**
	 * 添加多个布局的view
	 */
	public void addPart(View view) {
		// Parts follow the header and the earlier parts, ahead of the data.
		int curPos = getHeaderCount() + getMultiPartCount();
		// A view that is already stored is ignored, so it is never announced twice.
		if (!multiParts.contains(view)) {
			multiParts.add(view);
			notifyItemRangeInserted(curPos, 1);
		}
	}

	/**
	 * 清空列表数据
	 */
	public void clearList() {
		// The old size is read before clearing, so the removed range covers every former data row.
		int posStart = this.items.size();
		this.items.clear();
		notifyItemRangeRemoved(getHeaderCount() + getMultiPartCount(), posStart);
	}

	/**
	 * 列表数据数量，items为空时返回0
	 */
	protected int getDataCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * 第几个多个布局(1,2,3...)
	 */
	public int getCurrentPartOfMultiPart() {
		// One-based number of the next part. With two parts stored, this returns 3.
		return multiParts.size() + 1;
	}

	/**
	 * 获取尾判断否存在
	 */
	public int getFooterCount() {
		return footerView == null ? 0 : 1;
	}

	/**
	 * 获取头判断否存在
	 */
	public int getHeaderCount() {
		return headerView == null ? 0 : 1;
	}

	/**
	 * 得到多个布局的item数量
	 */
	public int getMultiPartCount() {
		return multiParts == null ? 0 : multiParts.size();
	}

	/**
	 * 获取下一个多个布局的viewtype
	 */
	public int getNextViewType() {
		// 判断添加的多个布局数量和所需的多个布局总数做对比，如果小于总数返回viewtype为多个布局的viewtype，否则为普通list
		return multiParts.size() < multiPartTotalCount
				? VIEW_TYPE_MULTI
				: VIEW_TYPE_NORMAL_LIST;
	}

	/**
	 * onCreateViewHolder判断viewtype，创建对应的viewholder
	 */
	protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(
			ViewGroup parent, int viewType);

	@Override
	public int getItemCount() {
		return getHeaderCount() + (multiParts == null ? 0 : multiParts.size())
				+ getDataCount() + getFooterCount();
	}

	/**
	 * 定义viewtype,位置匹配
	 */
	@Override
	public int getItemViewType(int position) {
		if (position < getHeaderCount()) {
			return VIEW_TYPE_HEADER;
		} else if (position < (getHeaderCount() + getMultiPartCount())) {
			// With a header and 2 parts, position 2 is the second part and gets type 3 + 2 - 1 =
			// 4.
			return VIEW_TYPE_MULTI + position - getHeaderCount();
		} else if (position < (getHeaderCount() + getMultiPartCount() + getDataCount())) {
			return VIEW_TYPE_NORMAL_LIST;
		} else {
			return VIEW_TYPE_FOOTER;
		}
	}

	/**
	 * item绑定，根据位置判断
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
								 final int position) {
		if (getItemViewType(position) == VIEW_TYPE_NORMAL_LIST) {
			// The data index subtracts the header and the parts. With a header and 2 parts,
			// position 5 binds item 2.
			onBindItemViewHolder(holder, position, position - getHeaderCount()
					- getMultiPartCount(), items.get(position - getHeaderCount()
					- getMultiPartCount()));
		}
	}

	protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int pos, int dataPos,
												 T data);

	/**
	 * item创建，根据viewtype创建相应布局的viewholder
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {

		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			case VIEW_TYPE_HEADER:
				holder = new HeaderFooterHolder(headerView);
				break;
			case VIEW_TYPE_FOOTER:
				holder = new HeaderFooterHolder(footerView);
				break;
			case VIEW_TYPE_NORMAL_LIST:
				holder = onCreateItemViewHolder(parent, viewType);
				break;
		}
		// Part types are 3 or higher and fall outside the switch, so this maps them back to their
		// stored views. Type 4 wraps the second part.
		if (viewType >= VIEW_TYPE_MULTI) {
			holder = new HeaderFooterHolder(multiParts.get(viewType
					- VIEW_TYPE_MULTI));
		}
		return holder;
	}

	/**
	 * 删除一个列表数据
	 */
	public void removeList(ArrayList<T> items) {
		if (items != null) {
			if (!items.isEmpty()) {
				this.items.removeAll(items);
				// A full refresh is used because the removed items need not be next to each other.
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 设置尾部
	 */
	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	/**
	 * 设置头部
	 */
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	/**
	 * 设置多个布局的总数
	 */
	public void setMultiPartTotalCount(int total) {
		this.multiPartTotalCount = total;
	}

	/**
	 * 更新列表数据
	 */
	public void updateList(int posstart, ArrayList<T> items) {
		try {
			// Only the items that fit from posstart onward are replaced. With 10 items, posstart 8
			// and 5 new items, items 8 and 9 change and the rest of the input is dropped.
			int length = Math.min(this.items.size() - posstart, items.size());
			int start = posstart;
			for (int i = 0; i < length; i++) {
				this.items.set(start + i, items.get(i));
			}
			notifyItemRangeChanged(getHeaderCount() + getMultiPartCount()
					+ start, length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class HeaderFooterHolder extends RecyclerView.ViewHolder {
		public HeaderFooterHolder(View itemView) {
			super(itemView);
		}
	}
}
