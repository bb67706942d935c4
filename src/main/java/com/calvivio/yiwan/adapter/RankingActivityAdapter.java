/*
 * Binds a ranked game list where each row shows its rank number, a game item view filled from the
 * game info, and a divider that is hidden for view type 0. The first three positions each get
 * their own badge background and text color; every later position shares a grey style. A tap
 * anywhere on the row opens the game's detail screen, and the inner item's own layout is made
 * non-clickable so the row listener handles taps. The source string from the constructor is passed
 * to each game item.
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
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.widget.LayoutHomeGameItem;

import java.util.ArrayList;

/**
 * 功能：排行榜列表
 */

public class RankingActivityAdapter extends BaseRecyclerViewAdapter<BaseGameInfoBean> {

    /**
     * Source tag handed to each game item's setData on bind.
     */
    private String source;

    public RankingActivityAdapter(Context context, ArrayList<BaseGameInfoBean> data,String from) {
        super(context, data);
        source = from;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new RankActivity(LayoutInflater.from(context).inflate(R.layout.layout_item_recommend_fragment_section_game, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int viewType, final BaseGameInfoBean item) {
        RankActivity rankActivity = (RankActivity) holder;

        if(viewType == 0){
            rankActivity.divider.setVisibility(View.GONE);
        }else {
            rankActivity.divider.setVisibility(View.VISIBLE);
        }

        // Positions 0, 1 and 2 each map to their own drawable and color, and the last branch
        // covers all others. Every branch sets both background and color, because rows are reused.
        if(position == 0){
            rankActivity.rankText.setBackgroundResource(R.drawable.ic_activity_ranking_1);
            rankActivity.rankText.setTextColor(Color.parseColor("#ff7733"));
        }else if(position == 1){
            rankActivity.rankText.setBackgroundResource(R.drawable.ic_activity_ranking_3);
            rankActivity.rankText.setTextColor(Color.parseColor("#ffaa00"));
        }else if(position == 2){
            rankActivity.rankText.setBackgroundResource(R.drawable.ic_activity_ranking_2);
            rankActivity.rankText.setTextColor(Color.parseColor("#14cc70"));
        }else{
            rankActivity.rankText.setBackgroundResource(R.drawable.ic_activity_ranking_4);
            rankActivity.rankText.setTextColor(Color.parseColor("#999999"));
        }

        // The shown rank is position plus one, so position 0 displays 1 and position 9 displays
        // 10.
        rankActivity.rankText.setText(""+(position+1));
        rankActivity.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startNormalGameDetailActivity(context, item, "");
            }
        });

        // After the item is filled, its top line is hidden and its own layout is made
        // non-clickable, leaving taps to the root listener set above.
        rankActivity.gameItem.setData(item, viewType,source);
        rankActivity.gameItem.mTopLine.setVisibility(View.GONE);
        rankActivity.gameItem.mItemLayout.setClickable(false);
    }

    /**
     * Holds the row root, which receives the click listener, along with the rank text, the game
     * item and the divider.
     */
    private class RankActivity extends RecyclerView.ViewHolder{

        private View rootView;
        private TextView rankText;

        private LayoutHomeGameItem gameItem;

        private View divider;

        public RankActivity(View itemView) {
            super(itemView);
            rootView = itemView;
            gameItem = (LayoutHomeGameItem) itemView.findViewById(R.id.layout_home_game_item);
            rankText = (TextView) itemView.findViewById(R.id.tv_rank_value);
            divider = itemView.findViewById(R.id.v_divider_line);
        }
    }
}
