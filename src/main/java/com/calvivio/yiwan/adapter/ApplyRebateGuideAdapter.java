/*
 * Shows a numbered question list in which each ApplyRebateGuideBean has an answer panel that is
 * shown or hidden according to its isOpen flag. Tapping anywhere on a row flips that bean's flag
 * and calls notifyDataSetChanged, and the rebind then shows or hides the answer. The state lives
 * in the beans, so it survives view recycling.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.ApplyRebateGuideBean;

import java.util.ArrayList;

/**
 * 申请返利指南适配器
 */
public class ApplyRebateGuideAdapter extends BaseRecyclerViewAdapter<ApplyRebateGuideBean> {

    public ApplyRebateGuideAdapter(Context context, ArrayList<ApplyRebateGuideBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ApplyRebateGuideHolder(LayoutInflater.from(context).inflate(R.layout.item_apply_rebate_guide, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int realItemType, int position, final ApplyRebateGuideBean bean) {
        ApplyRebateGuideHolder viewHolder = (ApplyRebateGuideHolder) holder;
        // The collapsed branch skips setting the answer text because the panel is GONE, and the
        // rebind that follows expanding sets it.
        if (bean.isOpen) {
            viewHolder.answerLayout.setVisibility(View.VISIBLE);
            viewHolder.answerText.setText(bean.answer);
            viewHolder.arrowIcon.setImageResource(R.mipmap.icon_arrow_up);
        } else {
            viewHolder.answerLayout.setVisibility(View.GONE);
            viewHolder.arrowIcon.setImageResource(R.mipmap.icon_arrow_down);
        }
        // The number is position + 1, so the first row reads "1". Appending "" makes the argument
        // a String, so the CharSequence overload of setText is used rather than setText(int),
        // which would look up a string resource by that id.
        viewHolder.indexText.setText((position + 1) + "");
        viewHolder.problemText.setText(bean.problem);
        // The whole row is the click target, and the listener captures this bind's bean.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.isOpen = !bean.isOpen;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches the answer panel, index, question, arrow and answer views for one row.
     */
    class ApplyRebateGuideHolder extends RecyclerView.ViewHolder {
        View answerLayout;
        TextView indexText;
        TextView problemText;
        ImageView arrowIcon;
        TextView answerText;


        public ApplyRebateGuideHolder(View itemView) {
            super(itemView);
            answerLayout = itemView.findViewById(R.id.rl_answer);
            indexText = itemView.findViewById(R.id.tv_index);
            problemText = itemView.findViewById(R.id.tv_problem_content);
            arrowIcon = itemView.findViewById(R.id.iv_guide_toggle);
            answerText = itemView.findViewById(R.id.tv_answer_content);
        }
    }

}
