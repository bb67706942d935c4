/*
 * Shows recommended games using rows whose inflated root is a LayoutHomeGameItem, delegating all
 * drawing to that view. The view is given the list size and the item's index, along with a fixed
 * source tag.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.widget.LayoutHomeGameItem;

import java.util.ArrayList;

public class AdapterGameUpdateHotRecommend extends BaseRecyclerViewAdapter<BaseGameInfoBean> {
	
	public AdapterGameUpdateHotRecommend(Context context, ArrayList<BaseGameInfoBean> list) {
		super(context, list);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
		// The home game item layout is reused here, and its root is cast to LayoutHomeGameItem in
		// the holder.
		NormalLayout normalLayout = new NormalLayout(LayoutInflater.from(context).inflate(R.layout.layout_home_game_item_view, parent, false));
		return normalLayout;
	}

	@Override
	protected void onBindItem(RecyclerView.ViewHolder holder, int position, int indexInCollection, BaseGameInfoBean bean) {
		NormalLayout normalLayout = ((NormalLayout) holder);

		// Passes null as the first argument, the current size of items from the base class, and
		// indexInCollection rather than the adapter position, so the view can tell where the item
		// falls within the collection.
		normalLayout.gameItemView.setData(null, items.size(), indexInCollection, bean, "游戏更新推荐");
	}

	class NormalLayout extends RecyclerView.ViewHolder {
		LayoutHomeGameItem gameItemView;

		public NormalLayout(View itemView) {
			super(itemView);

			gameItemView = (LayoutHomeGameItem) itemView;
		}
	}
}
