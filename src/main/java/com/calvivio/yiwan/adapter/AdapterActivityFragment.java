/*
 * RecyclerView adapter for ActivityBean rows that uses the rank-list item layout. Each bind shows
 * the position as a gray rank number, hides the divider for type_position 0, hides the game item's
 * top line and makes that item unclickable. Only the position is shown; nothing from the
 * ActivityBean reaches the views, and tapping a row does nothing.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.widget.LayoutHomeGameItem;

import java.util.ArrayList;

/**
 * 游戏活动列表适配器
 */
public class AdapterActivityFragment extends BaseRecyclerViewAdapter<ActivityBean> {

	/**
	 * The same context given to the superclass; used only for inflating rows.
	 */
	private Context context2;

	public AdapterActivityFragment(Context context, ArrayList<ActivityBean> list) {
		super(context, list);
		context2 = context;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
		// Inflating with a null parent means no parent applies the layout params from the XML
		// root.
		return new RankFragmentHolder(LayoutInflater.from(context2).inflate(R.layout.yw_adapter_rank_fragment_item, null, false));
	}

	@Override
	protected void onBindItem(RecyclerView.ViewHolder holder, int position, final int type_position, final ActivityBean item) {
		final RankFragmentHolder rankFragmentHolder = (RankFragmentHolder) holder;
		// The rank text is the raw position number passed to onBindItem, with a gray round
		// background and #999999 text.
		rankFragmentHolder.rankText.setText("" + position);
		rankFragmentHolder.rankText.setBackgroundResource(R.drawable.yw_bg_game_activity_rank_item_round_gray);
		rankFragmentHolder.rankText.setTextColor(Color.parseColor("#999999"));
		// Set both ways because holders are recycled.
		if (type_position == 0) {
			rankFragmentHolder.divider.setVisibility(View.GONE);
		} else {
			rankFragmentHolder.divider.setVisibility(View.VISIBLE);
		}
		rankFragmentHolder.gameItem.mTopLine.setVisibility(View.GONE);
		// The inner game item is made unclickable, and the root listener below is empty, so
		// tapping a row has no effect.
		rankFragmentHolder.gameItem.mItemLayout.setClickable(false);
		rankFragmentHolder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	private class RankFragmentHolder extends RecyclerView.ViewHolder {
		View root;
		View divider;
		LayoutHomeGameItem gameItem;
		TextView rankText;

		public RankFragmentHolder(View itemView) {
			super(itemView);
			root = itemView;
			divider = itemView.findViewById(R.id.divider);
			gameItem =  itemView.findViewById(R.id.layout_rank_fragment_game);
			rankText =  itemView.findViewById(R.id.tv_rank_fragment_rank);
		}
	}
}
