package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.GiftSearchResultBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

import java.util.ArrayList;

/**
 * Gift search results. Tapping the row opens the gift detail page, and the status button shows the
 * gift's state.
 */
public class AdapterSearchResultGift extends BaseRecyclerViewAdapter<GiftSearchResultBean> {

    public AdapterSearchResultGift(Context context, ArrayList<GiftSearchResultBean> listData) {
        super(context, listData);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new HolderView(LayoutInflater.from(context).inflate(2131493072, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int dataPosition, final GiftSearchResultBean giftResult) {
        HolderView giftHolder = (HolderView) holder;
        GlideImageLoadUtils.displayImage(context, giftResult.gameIconUrl, giftHolder.icon, GlideImageLoadUtils.getGameIconOptions());
        giftHolder.nameText.setText(giftResult.giftName);
        giftHolder.contentText.setText(giftResult.giftContent);

        giftHolder.clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gift id is the only value taken from the result for opening the detail page.
                ActivityUtils.startGiftDetailActivity(AdapterSearchResultGift.this.context, giftResult.id, "", false);
            }
        });
        // 设置领取按钮的背景和文字颜色
        switch (giftResult.giftState) {
            // Every giftState other than 2, 3 or 4, including unknown values, shows the claim
            // button. Each case sets text, color and background so a recycled holder keeps nothing
            // from another state.
            default:
                giftHolder.statusText.setText("领取");
                giftHolder.statusText.setTextColor(Color.parseColor("#FF7C0A"));
                giftHolder.statusText.setBackgroundResource(2131231470);
                break;
            case 2:
                giftHolder.statusText.setText("复制");
                giftHolder.statusText.setBackgroundResource(2131230933);
                giftHolder.statusText.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 3:
                giftHolder.statusText.setText("已过期");
                giftHolder.statusText.setBackgroundResource(2131230932);
                giftHolder.statusText.setTextColor(context.getResources().getColor(2131099792));
                break;
            // Same greyed background and color as state 3; only the text differs.
            case 4:
                giftHolder.statusText.setText("已领完");
                giftHolder.statusText.setBackgroundResource(2131230932);
                giftHolder.statusText.setTextColor(context.getResources().getColor(2131099792));
                break;
        }
    }

    public class HolderView extends RecyclerView.ViewHolder {
        LinearLayout clickArea;
        ImageView icon;
        LinearLayout statusContainer;
        TextView statusText;
        TextView nameText;
        TextView contentText;

        public HolderView(View itemView) {
            super(itemView);
            clickArea = (LinearLayout) itemView.findViewById(2131298464);
            icon = (ImageView) itemView.findViewById(2131298466);
            statusContainer = (LinearLayout) itemView.findViewById(2131298459);
            statusText = (TextView) itemView.findViewById(2131298460);
            nameText = (TextView) itemView.findViewById(2131298467);
            contentText = (TextView) itemView.findViewById(2131298465);
        }
    }
}
