/*
 * Shows a list of GameGiftBean entries, each in a row whose inflated root is itself a
 * GameContentGiftbackageItem. The source tag given at construction is passed unchanged to every
 * row and to the gift detail screen opened by a click.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.GameGiftBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.widget.GameContentGiftbackageItem;

import java.util.ArrayList;

public class AdapterGameContentGiftbackage extends BaseRecyclerViewAdapter<GameGiftBean> {

	/**
	 * Fixed for the adapter's lifetime, because no setter exists. Every row and every click
	 * receives the same value.
	 */
	private String from;

	public AdapterGameContentGiftbackage(Context context, ArrayList<GameGiftBean> list, String from) {
		super(context, list);
		this.from = from;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
		return new ItemView(LayoutInflater.from(context).inflate(R.layout.layout_game_content_giftbackage_item_view, parent, false));
	}

	@Override
	protected void onBindItem(RecyclerView.ViewHolder holder, int position, int indexInCollection, final GameGiftBean bean) {
		ItemView itemView = (ItemView) holder;

		itemView.giftItemView.setGiftBean(bean, from);

		// A new listener is attached on each bind, replacing the old one, so a recycled row opens
		// the gift it currently shows.
		itemView.giftItemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The last argument is true only when bean.state equals 5. Every other state
				// passes false.
				ActivityUtils.startGiftDetailActivity(context, bean.giftId, from, bean.state == 5);
			}
		});
	}
	
	class ItemView extends RecyclerView.ViewHolder {
		GameContentGiftbackageItem giftItemView;
		
		public ItemView(View itemView) {
			super(itemView);
			this.giftItemView = (GameContentGiftbackageItem) itemView;
		}
	}
}
