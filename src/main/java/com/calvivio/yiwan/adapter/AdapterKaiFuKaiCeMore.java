/*
 * Shows KaiFuKaiCeBean rows for a full list, each drawn by an ItemKaiFuKaiCeFragmentLayout that is
 * the inflated root. Each row receives its bean and a fixed source tag.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.widget.ItemKaiFuKaiCeFragmentLayout;

import java.util.ArrayList;

public class AdapterKaiFuKaiCeMore extends BaseRecyclerViewAdapter<KaiFuKaiCeBean> {

	private boolean isHomeFragmentItem = false;

	public AdapterKaiFuKaiCeMore(Context context, ArrayList<KaiFuKaiCeBean> list) {
		super(context, list);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
		// The inflated root must itself be an ItemKaiFuKaiCeFragmentLayout, because the holder
		// casts itemView directly.
		KaiFuKaiCe kaiFuKaiCe = new KaiFuKaiCe(LayoutInflater.from(context).inflate(R.layout.layout_kaifukaice_more_item_view, parent, false));
		return kaiFuKaiCe;
	}

	@Override
	protected void onBindItem(RecyclerView.ViewHolder holder, int position, int indexInCollection, KaiFuKaiCeBean bean) {
		// Compares the position against the current size of items from the base class, together
		// with the home flag.
		KaiFuKaiCe kaiFuKaiCe = ((KaiFuKaiCe) holder);

		if (position == items.size() - 1 && isHomeFragmentItem)
			kaiFuKaiCe.itemLayout.setData(bean, "开服表-更多");
		else
			kaiFuKaiCe.itemLayout.setData(bean, "开服表-更多");
	}

	/**
	 * Stored for the last-row test in onBindItem and read again on every bind.
	 */
	public void setIsHomeFragmentItem(boolean isHomeFragmentItem) {
		this.isHomeFragmentItem = isHomeFragmentItem;
	}

	class KaiFuKaiCe extends RecyclerView.ViewHolder {

		ItemKaiFuKaiCeFragmentLayout itemLayout;

		public KaiFuKaiCe(View itemView) {
			super(itemView);

			this.itemLayout = (ItemKaiFuKaiCeFragmentLayout) itemView;
		}
	}
}
