/*
 * Lists past search keywords through BaseGridRecyclerViewAdapter, which calls
 * onCreateItemViewHolder and onBindItem for the data rows. Each row shows the History keyword and,
 * when tapped, hands that keyword to the OnClickItemListener if one is set. The row layout is the
 * one AdapterSearchBodyRemind also uses, with the opposite indicator shown.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.search.myinterface.OnClickItemListener;
import com.calvivio.yiwan.adapter.base.BaseGridRecyclerViewAdapter;
import com.calvivio.yiwan.bean.table.History;

import java.util.ArrayList;

public class AdapterSearchHistory extends BaseGridRecyclerViewAdapter<History> {

    private OnClickItemListener itemClickListener;

    public AdapterSearchHistory(Context context, ArrayList<History> historyArrayList) {
        super(context, historyArrayList);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        return new HistoryView(LayoutInflater.from(context).inflate(R.layout.item_adapter_search_history_view, viewGroup, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, int position, int dataPosition, final History history) {
        HistoryView historyView = (HistoryView) viewHolder;
        historyView.keywordText.setText(history.getKeyword());

        // The bound History object is captured, and the listener is replaced on each bind, so a
        // reused holder reports the keyword of its current item.
        historyView.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after the rows are bound;
                // with none set, taps do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onClickItemListener(history.getKeyword());
                }
            }
        });
    }

    public void setOnClickItemListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The indicators are toggled once at creation; every row in this adapter uses the same
     * setting, so binding never has to reset them.
     */
    class HistoryView extends RecyclerView.ViewHolder {
        LinearLayout root;
        View primaryIndicator;
        TextView keywordText;
        View secondaryIndicator;

        public HistoryView(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            primaryIndicator = itemView.findViewById(R.id.adapter_search_history_primary_indicator);
            primaryIndicator.setVisibility(View.VISIBLE);
            secondaryIndicator = itemView.findViewById(R.id.adapter_search_history_secondary_indicator);
            secondaryIndicator.setVisibility(View.GONE);
            keywordText = (TextView) itemView.findViewById(R.id.adapter_search_history_keyword_text);
        }
    }

}
