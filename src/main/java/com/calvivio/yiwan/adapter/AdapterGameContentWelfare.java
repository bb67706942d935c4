/*
 * Presents a single row, a LayoutGameRebate, filled with the rebate text, game id and home flag
 * fixed at construction. No setters exist, so showing different content means creating a new
 * adapter.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.widget.LayoutGameRebate;

public class AdapterGameContentWelfare extends RecyclerView.Adapter {

	private Context context;
	private String rebateContent;
	private String gameId;
	private boolean isHome;

	public AdapterGameContentWelfare(Context context, String gameId, String rebateContent, boolean isHome) {
		this.context = context;
		this.gameId = gameId;
		this.rebateContent = rebateContent;
		this.isHome = isHome;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// onCreateViewHolder only ever returns RebateHolder, so this check passes for every holder
		// this adapter creates.
		if (viewHolder instanceof RebateHolder) {
			((RebateHolder) viewHolder).rebateView.setContentText(rebateContent, gameId, isHome);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new RebateHolder(LayoutInflater.from(context).inflate(R.layout.layout_game_rebate_view, viewGroup, false));
	}

	@Override
	public int getItemCount() {
		// The count is fixed at one whatever rebateContent holds, so the row appears even when the
		// text is null or empty.
		return 1;
	}

	private class RebateHolder extends RecyclerView.ViewHolder {

		private LayoutGameRebate rebateView;

		public RebateHolder(View itemView) {
			super(itemView);
			rebateView = (LayoutGameRebate) itemView;
		}
	}
}
