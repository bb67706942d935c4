/*
 * Binds game rows of a ranking list with a rank number offset by three, a game item filled from
 * the game info, and a click on the row root that opens the game's detail screen. The source
 * handed to each item comes from setFrom, so rows bound before setFrom is called get null. Every
 * row uses the same rank color, and the item's own layout is made non-clickable so the row
 * listener handles taps.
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

public class RankingFragmentAdapter extends BaseRecyclerViewAdapter<BaseGameInfoBean> {

    /**
     * Context kept here for inflation and for opening the detail screen.
     */
    private Context context;

    private String source;

    public RankingFragmentAdapter(Context context, ArrayList<BaseGameInfoBean> data) {
        super(context, data);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // With a null parent, the inflater creates no layout params from the row root's XML
        // attributes.
        return new RankFragmentHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_recommend_fragment_section_game, null, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int viewType, final BaseGameInfoBean item) {

        RankFragmentHolder rankFragmentHolder = (RankFragmentHolder) holder;

        // The rank is position plus three, so position 0 shows 3 and position 4 shows 7.
        rankFragmentHolder.rankText.setText("" + (position + 3));
        rankFragmentHolder.rankText.setTextColor(Color.parseColor("#aca086"));
        rankFragmentHolder.gameItem.setData(item, viewType, source);
        rankFragmentHolder.gameItem.mTopLine.setVisibility(View.GONE);
        rankFragmentHolder.gameItem.mItemLayout.setClickable(false);
        rankFragmentHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startNormalGameDetailActivity(context, item, "");
            }
        });
    }

    /**
     * Sets the source used by later binds; rows already bound keep their old value until they are
     * bound again.
     */
    public void setFrom(String from) {
        source = from;
    }

    private class RankFragmentHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private View divider;
        LayoutHomeGameItem gameItem;
        private TextView rankText;

        public RankFragmentHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            divider = itemView.findViewById(R.id.v_divider_line);
            gameItem = (LayoutHomeGameItem) itemView.findViewById(R.id.layout_home_game_item);
            rankText = (TextView) itemView.findViewById(R.id.tv_rank_value);
        }
    }
}
