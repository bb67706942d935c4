/*
 * Lists the games on a topic detail screen. Each row is a LayoutHomeGameItem that gets the game
 * bean, its raw position, the total item count and a source tag built from from. Tapping a row
 * opens the normal game detail screen for that game.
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
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.widget.LayoutHomeGameItem;

import java.util.ArrayList;

/**
 * Description:专题详情游戏列表
 */
public class SubjectContentGameAdapter extends BaseRecyclerViewAdapter<BaseGameInfoBean> {

    /**
     * A source label set by the second constructor or by setFrom; if neither sets it, string
     * concatenation turns it into the text "null" in the tag.
     */
    private String from;

    public SubjectContentGameAdapter(Context context, ArrayList<BaseGameInfoBean> items) {
        super(context, items);
    }

    public SubjectContentGameAdapter(Context context, String from, ArrayList<BaseGameInfoBean> items) {
        super(context, items);
        this.from = from;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new SubjectDetailsViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_subject_content_game_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int rawPosition, final BaseGameInfoBean item) {
        SubjectDetailsViewHolder subjectDetailsViewHolder = (SubjectDetailsViewHolder) holder;
        // The first argument is passed as null, the count is the size of the whole items list, and
        // the tag is from with "-详情页" appended.
        subjectDetailsViewHolder.gameItem.setData(null, this.items.size(), rawPosition, item, from + "-详情页");
        subjectDetailsViewHolder.gameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startNormalGameDetailActivity(context, item, "");
            }
        });
    }

    /**
     * The inflated root view is cast to LayoutHomeGameItem, so the item layout's root must be that
     * widget.
     */
    private class SubjectDetailsViewHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItem gameItem;

        public SubjectDetailsViewHolder(View itemView) {
            super(itemView);
            gameItem = (LayoutHomeGameItem) itemView;
        }
    }

    /**
     * Only rows bound after this call get the new tag; rows already on screen keep the old one
     * until they are rebound.
     */
    public void setFrom(String from) {
        this.from = from;
    }
}
