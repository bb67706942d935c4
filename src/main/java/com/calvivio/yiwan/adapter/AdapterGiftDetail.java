/*
 * Shows a single GiftDetailBean in a one-row list whose row is a LayoutItemOfGiftDetail. The home
 * flag and source tag are fixed at construction. refresh swaps the bean and makes the list rebind
 * that one row.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.GiftDetailBean;
import com.calvivio.yiwan.widget.LayoutItemOfGiftDetail;

public class AdapterGiftDetail extends RecyclerView.Adapter<AdapterGiftDetail.MyViewHolder> {

	private Context context;
	private GiftDetailBean giftDetail;
	private boolean isHome;
	private String from;

	public AdapterGiftDetail(Context context, GiftDetailBean giftDetail, boolean isHome, String from) {
		this.context = context;
		this.giftDetail = giftDetail;
		this.isHome = isHome;
		this.from = from;
	}

	/**
	 * Replaces the bean and calls notifyDataSetChanged, so the single row is rebound with the new
	 * detail. Passing null hands null to setDate on the next bind.
	 */
	public void refresh(GiftDetailBean giftDetail) {
		this.giftDetail = giftDetail;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
		myViewHolder.giftDetailItemView.setDate(giftDetail, from, isHome);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with a null parent, so the layout params declared on the XML root are not
		// applied against the RecyclerView.
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_gift_detail_game_layout, null, false));
	}

	@Override
	public int getItemCount() {
		// The count is fixed at one; all detail content sits in that single row.
		return 1;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		LayoutItemOfGiftDetail giftDetailItemView;

		public MyViewHolder(View itemView) {
			super(itemView);
			giftDetailItemView = (LayoutItemOfGiftDetail) itemView;
		}
	}
}
