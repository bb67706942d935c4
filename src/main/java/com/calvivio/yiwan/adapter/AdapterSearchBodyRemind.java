/*
 * Shows search suggestions in two row kinds, chosen per item by its isMatch flag: matched items
 * render as a full game item widget, and the rest as a single text row built from the keyword and
 * the game name. getItemViewType picks the kind, onCreateViewHolder inflates the layout for that
 * kind, and onBindViewHolder casts the holder back to it, so all three must agree on the values 0
 * and 1. The keyword comes from setmKeyword, and taps on text rows go to the listener from
 * setOnClickItemListener.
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
import com.calvivio.yiwan.bean.RemindBean;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.widget.LayoutHomeGameItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchBodyRemind extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * The constructor replaces this default with the caller's list itself rather than a copy, so
     * later edits to that list show up here once the RecyclerView is notified.
     */
    private List<RemindBean> items = new ArrayList<>();
    private OnClickItemListener itemClickListener;
    private Context context;
    /**
     * Stays null until setmKeyword is called, and is passed as is to
     * CommonHelper.setTextMultiColor for each text row.
     */
    private String keyword;

    /**
     * Reuses the search history row layout but hides the primary indicator and shows the secondary
     * one, the reverse of the history adapter's rows.
     */
    private class NormalViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root;
        View primaryIndicator;
        TextView titleText;
        View secondaryIndicator;

        public NormalViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            primaryIndicator = itemView.findViewById(R.id.adapter_search_history_primary_indicator);
            primaryIndicator.setVisibility(View.GONE);
            secondaryIndicator = itemView.findViewById(R.id.adapter_search_history_secondary_indicator);
            secondaryIndicator.setVisibility(View.VISIBLE);
            titleText = (TextView) itemView.findViewById(R.id.adapter_search_body_remind_title_text);
        }
    }

    /**
     * The root view of the game item layout must itself be a LayoutHomeGameItem, or the cast in
     * the constructor fails.
     */
    private class MatchViewHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItem gameItem;

        public MatchViewHolder(View itemView) {
            super(itemView);
            gameItem = (LayoutHomeGameItem) itemView;
        }
    }

    public AdapterSearchBodyRemind(Context context, List<RemindBean> datas) {
        super();
        this.items = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw on the first layout pass.
        return items.size();
    }

    /**
     * 返回0是完全匹配
     * 1是不完全匹配
     */
    @Override
    public int getItemViewType(final int position) {
        // For example, a matched item gives 0 and gets the game item layout, and an unmatched one
        // gives 1 and gets the text row.
        if (items.get(position).isMatch()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The view type is recomputed from the current item, so the list must not change without a
        // notify call, or the holder kind and the cast below can disagree.
        if (getItemViewType(position) == 0) {
            final MatchViewHolder matchViewHolder = ((MatchViewHolder) holder);
            final RemindBean data = items.get(position);
            // The label "搜索联想" and the row position go to the widget, which handles its own
            // display and clicks.
            matchViewHolder.gameItem.setData(data,position,"搜索联想");
        } else {
            final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            CommonHelper.setTextMultiColor(context, normalViewHolder.titleText, keyword, items.get(position).gameName, context.getResources().getColor(R.color.adapter_search_body_remind_color_33));
            // A new listener is set on every bind, so a recycled holder never keeps the click
            // target of the item it showed before.
            normalViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than the bound one, because items
                    // can move after binding; a removed row reports -1, which the bounds check
                    // below rejects.
                    int adapterPosition = normalViewHolder.getAdapterPosition();
                    if (itemClickListener != null && adapterPosition >= 0 && adapterPosition < items.size()) {
                        itemClickListener.onClickItemListener(items.get(adapterPosition).gameName);
                    }
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any value other than 0 falls through to the text row layout.
        if (viewType == 0) {
            return new MatchViewHolder(inflater.inflate(R.layout.item_adapter_search_result_game_view, parent, false));
        } else {
            return new NormalViewHolder(inflater.inflate(R.layout.item_adapter_search_history_view, parent, false));
        }
    }

    public void setOnClickItemListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does not notify the adapter, so rows already bound keep their old text until they are bound
     * again.
     */
    public void setmKeyword(String keyword) {
        this.keyword = keyword;
    }
}
