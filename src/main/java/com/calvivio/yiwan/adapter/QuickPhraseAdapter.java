/*
 * Shows quick phrases as text rows and passes the tapped phrase's content to the listener given at
 * construction. Each bind sets the text and a fresh click listener, so a recycled row always
 * reports the phrase it currently shows. A null listener makes taps do nothing.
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
import com.calvivio.yiwan.bean.QuickPhrase;
import com.calvivio.yiwan.widget.LayoutQuickPhraseLayout;

import java.util.ArrayList;

public class QuickPhraseAdapter extends BaseRecyclerViewAdapter<QuickPhrase> {

    /**
     * Receives the tapped phrase text; it may be null, which each click checks before calling it.
     */
    private LayoutQuickPhraseLayout.OnQuickPhraseClickListener listener;
    public QuickPhraseAdapter(Context context, ArrayList<QuickPhrase> data, LayoutQuickPhraseLayout.OnQuickPhraseClickListener listener) {
        super(context, data);
        this.listener = listener;
    }
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new QuickPhraseHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_quick_phrase,parent,false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int viewType, final QuickPhrase item) {
        QuickPhraseHolder quickPhraseHolder = (QuickPhraseHolder) holder;
        quickPhraseHolder.phraseText.setText(item.content);
        quickPhraseHolder.phraseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(item.content);
                }
            }
        });
    }

    /**
     * Holds the row's single text view, found once when the row is inflated.
     */
    private class QuickPhraseHolder extends RecyclerView.ViewHolder{

        private TextView phraseText;
        public QuickPhraseHolder(View itemView) {
            super(itemView);
            phraseText = (TextView) itemView.findViewById(R.id.tv_phrase);
        }
    }
}
