/*
 * Lists a category's games. Each row inflates item_game_home_item and hands the bean, its data
 * position and a fixed source label to LayoutHomeGameItem.setData. The label is built once in the
 * constructor, so every row reports the same source.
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

/**
 * 分类内页的游戏列表，每行是一个 LayoutHomeGameItem（图标、名称、标签、下载按钮）
 */
public class ClassGameAdapter extends BaseRecyclerViewAdapter<BaseGameInfoBean> {

    /**
     * 下载统计里的来源：分类标题 + "内页"
     */
    private String from;

    public ClassGameAdapter(Context context, ArrayList<BaseGameInfoBean> list, String categoryTitle) {
        super(context, list);
        // Example: a categoryTitle of "RPG" gives "RPG内页". A null title gives "null内页" through
        // string concatenation.
        this.from = categoryTitle + "内页";
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches the row itself.
        return new ClassGameHolder(LayoutInflater.from(context).inflate(R.layout.item_game_home_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int pos, int dataPos, BaseGameInfoBean bean) {
        ((ClassGameHolder) holder).gameItem.setData(bean, dataPos, from);
    }

    private class ClassGameHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItem gameItem;

        ClassGameHolder(View itemView) {
            super(itemView);
            // item_game_home_item 的根布局是 LayoutHomeGameItem
            gameItem = (LayoutHomeGameItem) itemView;
        }
    }
}
