/*
 * Shows newcomer tasks, passing each bean to the LayoutTaskItem that forms the row. Only the last
 * row gets a 15dp bottom margin, which leaves a gap below the list.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.NewerTaskBean;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.widget.LayoutTaskItem;

import java.util.ArrayList;

public class NewerTaskAdapter extends BaseRecyclerViewAdapter<NewerTaskBean> {

    public NewerTaskAdapter(Context context, ArrayList items) {
        super(context, items);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new NewerTaskHolder(LayoutInflater.from(context).inflate(R.layout.item_newer_task, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int dataPosition, NewerTaskBean item) {
        NewerTaskHolder taskHolder = (NewerTaskHolder) holder;
        taskHolder.taskView.setDataBean(item);
        // The last data item gets 15dp, converted to pixels. Any other row is reset to 0, because
        // recycled rows keep the margin set on an earlier bind.
        if (dataPosition == items.size() - 1) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) taskHolder.taskView.getLayoutParams();
            lp.bottomMargin = DisplayUtils.dip2px(context, 15);
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) taskHolder.taskView.getLayoutParams();
            lp.bottomMargin = 0;
        }

    }

    public class NewerTaskHolder extends RecyclerView.ViewHolder {

        LayoutTaskItem taskView;

        public NewerTaskHolder(@NonNull View itemView) {
            super(itemView);
            taskView = (LayoutTaskItem) itemView;
        }
    }
}
