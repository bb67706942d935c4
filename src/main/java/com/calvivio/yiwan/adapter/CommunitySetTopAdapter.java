/*
 * Lists pinned posts, each MainCommunityBean showing its title plus a pinned badge and an essence
 * badge toggled by isSetTop and isEssence. Tapping a row opens the post detail using post_id and
 * zone_id. It then records a click statistic labelled with DetailCommunityActivity.mThisTitle,
 * which is read at click time.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.community.DetailCommunityActivity;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.ArrayList;

/**
 * 精华置顶
 */

public class CommunitySetTopAdapter extends BaseRecyclerViewAdapter<MainCommunityBean> {
    public CommunitySetTopAdapter(Context context, ArrayList<MainCommunityBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new SetTopPostHolder(LayoutInflater.from(context).inflate(R.layout.item_community_set_top, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int realItemType, int position, final MainCommunityBean item) {
        // No binding is done for a null item.
        if (item != null) {
            SetTopPostHolder holder1 = (SetTopPostHolder) holder;
            // Each badge is set to either VISIBLE or GONE on every bind, so a recycled row does
            // not keep a badge from a previous post.
            holder1.mTvSetTopIcon.setVisibility(item.isSetTop ? View.VISIBLE : View.GONE);
            holder1.mTvEssenceIcon.setVisibility(item.isEssence ? View.VISIBLE : View.GONE);
            holder1.mTvTitle.setText(item.title);
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen is opened first and the statistic is recorded afterwards,
                    // using the static title from DetailCommunityActivity.
                    ActivityUtils.startDetailPostActivity(context, item.post_id, item.zone_id);
                    StatisticUtil.countCommunityDetailClick(context, DetailCommunityActivity.mThisTitle, "置顶帖子");
                }
            });
        }
    }

    /**
     * Caches the two badge TextViews and the title TextView.
     */
    private class SetTopPostHolder extends RecyclerView.ViewHolder {
        public TextView mTvSetTopIcon, mTvEssenceIcon;
        public TextView mTvTitle;

        public SetTopPostHolder(View itemView) {
            super(itemView);
            mTvSetTopIcon = (TextView) itemView.findViewById(R.id.tv_set_top);
            mTvEssenceIcon = (TextView) itemView.findViewById(R.id.tv_essence);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
