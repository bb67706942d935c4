/*
 * Lists tool apps in a RecyclerView. Each row is a LayoutToolAppItem that gets its bean and raw
 * position; a tap opens the game detail screen for the bean's nested game info.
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
import com.calvivio.yiwan.bean.ToolsAppBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.widget.LayoutToolAppItem;

import java.util.ArrayList;

public class ToolsAppAdapter extends BaseRecyclerViewAdapter<ToolsAppBean> {


    public ToolsAppAdapter(Context context, ArrayList<ToolsAppBean> items) {
        super(context, items);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ToolsAppHolder(LayoutInflater.from(context).inflate(R.layout.layout_tools_app_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int rawPosition, ToolsAppBean item) {
        ToolsAppHolder toolsAppHolder = (ToolsAppHolder) holder;
        toolsAppHolder.toolItem.setDataBean(item, rawPosition);
        // The handler reads the bean back from the tapped view instead of using item, so it uses
        // whatever setDataBean last stored there; it passes the nested baseGameInfoBean together
        // with its gameId.
        toolsAppHolder.toolItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startNormalGameDetailActivity(context, ((LayoutToolAppItem) v).getToolsAppBean().baseGameInfoBean, ((LayoutToolAppItem) v).getToolsAppBean().baseGameInfoBean.gameId);
            }
        });
    }

    /**
     * The inflated root view is cast straight to LayoutToolAppItem, so the item layout's root must
     * be that widget.
     */
    public class ToolsAppHolder extends RecyclerView.ViewHolder {
        LayoutToolAppItem toolItem;

        public ToolsAppHolder(@NonNull View itemView) {
            super(itemView);
            toolItem = (LayoutToolAppItem) itemView;
        }
    }

}
