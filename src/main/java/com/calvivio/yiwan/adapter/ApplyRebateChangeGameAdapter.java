/*
 * Binds each ApplyRebateChangeGameBean to a row that shows the game icon, the game name, the
 * removal time and a notice that can be expanded. The bean's isOpen flag holds all of the expand
 * state. onBindItem reads it to choose the line limit, the arrow image and the right margin. The
 * arrow's click listener records a statistic, flips the flag and calls notifyDataSetChanged, so
 * every visible row rebinds from its flag. Because the state lives in the beans and not in the
 * holders, a row keeps its expanded or collapsed state when its view is recycled.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.ApplyRebateChangeGameBean;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.ArrayList;

/**
 * 申请返利换游适配器
 */
public class ApplyRebateChangeGameAdapter extends BaseRecyclerViewAdapter<ApplyRebateChangeGameBean> {

    public ApplyRebateChangeGameAdapter(Context context, ArrayList<ApplyRebateChangeGameBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // without attaching the view, because RecyclerView attaches the row itself.
        return new ApplyRebateGuideHolder(LayoutInflater.from(context).inflate(R.layout.item_apply_rebate_change_game, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int realItemType, int position, final ApplyRebateChangeGameBean bean) {
        ApplyRebateGuideHolder viewHolder = (ApplyRebateGuideHolder) holder;
        // An empty or null icon URL clears the image so that a recycled holder does not keep
        // showing the previous game's icon.
        if (!TextUtils.isEmpty(bean.icon)) {
            GlideImageLoadUtils.displayImage(context, bean.icon, viewHolder.iconView, GlideImageLoadUtils.getIconNormalOptions());
        } else {
            viewHolder.iconView.setImageDrawable(null);
        }
        viewHolder.nameText.setText(bean.gameName);
        viewHolder.shelfTimeText.setText("下架时间: " + bean.lowerShelfTime);
        // Expanded rows get up to 100 lines, an up arrow and a 5dp right margin, while collapsed
        // rows get 2 lines, a down arrow and 10dp. Both branches set all three values so nothing
        // carries over from a recycled row.
        if (bean.isOpen) {
            viewHolder.noticeText.setMaxLines(100);
            viewHolder.noticeText.setText(bean.notice);
            viewHolder.toggleIcon.setImageResource(R.mipmap.icon_arrow_up);
            // The cast requires the notice TextView's parent in item_apply_rebate_change_game to
            // be a RelativeLayout, otherwise it throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.noticeText.getLayoutParams();
            layoutParams.rightMargin = DisplayUtils.dip2px(context, 5);
            viewHolder.noticeText.setLayoutParams(layoutParams);
        } else {
            viewHolder.noticeText.setMaxLines(2);
            viewHolder.noticeText.setText(bean.notice);
            viewHolder.toggleIcon.setImageResource(R.mipmap.icon_arrow_down);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.noticeText.getLayoutParams();
            layoutParams.rightMargin = DisplayUtils.dip2px(context, 10);
            viewHolder.noticeText.setLayoutParams(layoutParams);
        }
        // A new listener is set on every bind and captures this bind's bean, so a recycled holder
        // always toggles the item it currently shows.
        viewHolder.toggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label reflects the action about to happen, "收起按钮" when the row is open and
                // "展开按钮" when it is closed, so it must be read before the flag is flipped below.
                if (bean.isOpen) {
                    StatisticUtil.countApplyRebateChangeGameActivityClick(context, "收起按钮");
                } else {
                    StatisticUtil.countApplyRebateChangeGameActivityClick(context, "展开按钮");
                }
                bean.isOpen = !bean.isOpen;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches the five child views, which are looked up once per inflated row.
     */
    class ApplyRebateGuideHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView shelfTimeText;
        TextView noticeText;
        ImageView toggleIcon;

        public ApplyRebateGuideHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_game_icon);
            nameText = itemView.findViewById(R.id.tv_game_name);
            shelfTimeText = itemView.findViewById(R.id.tv_shelf_time);
            noticeText = itemView.findViewById(R.id.tv_notice_content);
            toggleIcon = itemView.findViewById(R.id.iv_toggle);
        }
    }

}
