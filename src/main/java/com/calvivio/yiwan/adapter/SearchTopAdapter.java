/*
 * Shows a single header row whose root view is a LayoutSearchTopLayout. Each bind fills it with
 * the category and hot-search lists kept since construction, and the item count stays at one
 * whatever the lists hold.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.CategoryBean;
import com.calvivio.yiwan.bean.HotSearchBean;
import com.calvivio.yiwan.widget.LayoutSearchTopLayout;

import java.util.ArrayList;

public class SearchTopAdapter extends RecyclerView.Adapter {
    /**
     * The lists are kept by reference and not copied, so changes the caller makes reach the header
     * on its next bind.
     */
    private ArrayList<HotSearchBean> hotSearchList;
    private Context context;
    private ArrayList<CategoryBean> categoryList;

    public SearchTopAdapter(Context context, ArrayList<CategoryBean> categoryList, ArrayList<HotSearchBean> hotSearchList) {
        this.hotSearchList = hotSearchList;
        this.categoryList = categoryList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyHolder) holder).searchTopLayout.setBaseGameInfo(categoryList, hotSearchList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.search_content_top_layoyt, parent, false));
    }

    @Override
    public int getItemCount() {
        // Always one row, even when both lists are empty.
        return 1;
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private LayoutSearchTopLayout searchTopLayout;

        public MyHolder(View itemView) {
            super(itemView);
            // The inflated layout's root is itself the search top widget, so it is cast directly
            // rather than looked up by id.
            searchTopLayout = (LayoutSearchTopLayout) itemView;
        }
    }
}
