/*
 * Lists the games of a subject detail page, each row a LayoutHomeGameItem given the game data, a
 * position of -1 and the label "专题详情".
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

public class AdapterSubjectDetailsGameList extends BaseRecyclerViewAdapter<BaseGameInfoBean> {


    public AdapterSubjectDetailsGameList(Context context, ArrayList<BaseGameInfoBean> listData) {
        super(context, listData);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Inflates with a null parent, so the layout_ attributes on the XML root are not applied
        // and RecyclerView gives the row default layout params.
        return new ActivityView(LayoutInflater.from(context).inflate(R.layout.item_adapter_search_result_game_view, null, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int dataPosition, BaseGameInfoBean data) {
        ActivityView activityView = (ActivityView) holder;
        // Passes -1 instead of the row position, unlike the search adapters, which pass the
        // position.
        activityView.gameItem.setData(data,-1,"专题详情");
    }

    class ActivityView extends RecyclerView.ViewHolder {
        LayoutHomeGameItem gameItem;
        public ActivityView(View itemView) {
            super(itemView);
            gameItem = (LayoutHomeGameItem) itemView;
        }
    }

}
