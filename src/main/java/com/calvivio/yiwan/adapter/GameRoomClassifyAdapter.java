/*
 * Lists game rooms in a classify popup and tracks which room is chosen. Each bean's select flag
 * marks the chosen room, and itemSelected says whether this group is the one being shown; a row is
 * highlighted only when both hold. A tap selects that row, marks the group as shown, redraws every
 * row and reports the bean to the listener.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.GameRoomTitleBean;
import com.calvivio.yiwan.widget.LayoutPopupWindowView;

import java.util.ArrayList;

/**
 * 游戏厅分类弹窗里的厅列表。选中的厅用 bean.select 标记，
 * 只有当前分组是正在显示的 tab（setItemSelected(true)）时才高亮。
 */
public class GameRoomClassifyAdapter extends BaseRecyclerViewAdapter<GameRoomTitleBean> {

    private LayoutPopupWindowView.OnClickDataListener onClickDataListener;
    /**
     * Starts false, so no row is highlighted until setItemSelected(true) or a row tap.
     */
    private boolean itemSelected;

    public GameRoomClassifyAdapter(Context context, ArrayList<GameRoomTitleBean> list,
                                   LayoutPopupWindowView.OnClickDataListener onClickDataListener) {
        super(context, list);
        this.onClickDataListener = onClickDataListener;
    }

    /**
     * 当前分组是否为正在显示的 tab
     */
    public void setItemSelected(boolean isSelect) {
        itemSelected = isSelect;
    }

    /**
     * 选中第 index 个厅，越界时不改变
     */
    public void setSelectIndex(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            // Clears every other flag, so after a valid index exactly one bean is marked.
            items.get(i).select = i == index;
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new RoomHolder(LayoutInflater.from(context).inflate(R.layout.item_game_room_classify, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int pos, final int dataPos, final GameRoomTitleBean bean) {
        RoomHolder roomHolder = (RoomHolder) holder;
        roomHolder.nameText.setText(bean.name);
        // Example: with select set on the third room but itemSelected false, that room is still
        // drawn unselected.
        roomHolder.nameText.setSelected(itemSelected && bean.select);
        roomHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectIndex(dataPos);
                itemSelected = true;
                // A full redraw is needed because the row selected before must also lose its
                // highlight.
                notifyDataSetChanged();
                if (onClickDataListener != null) {
                    onClickDataListener.onItemData(bean);
                }
            }
        });
    }

    private class RoomHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        RoomHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_game_room_classify_name);
        }
    }
}
