/*
 * Renders gift search results: an icon loaded through GlideImageLoadUtils, the gift name and
 * content, and a status label whose text, text color and background follow giftState. Tapping the
 * click area opens the gift detail page for the gift's id. R is imported from
 * com.leto.game.ad.hongyi, not the app package, so every layout, id, drawable and color reference
 * here resolves against that class.
 */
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

public class AdapterSearchResultGift extends BaseRecyclerViewAdapter<GiftSearchResultBean> {

    public AdapterSearchResultGift(Context context, ArrayList<GiftSearchResultBean> listData) {
        super(context, listData);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new HolderView(LayoutInflater.from(context).inflate(R.layout.item_adapter_search_result_gift_view, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int dataPosition, final GiftSearchResultBean giftResult) {
        HolderView giftHolder = (HolderView) holder;
        // Loads the game icon into the row with the game icon options, so a recycled row gets the
        // new image requested on each bind.
        GlideImageLoadUtils.displayImage(context, giftResult.gameIconUrl, giftHolder.icon, GlideImageLoadUtils.getGameIconOptions());
        giftHolder.nameText.setText(giftResult.giftName);
        giftHolder.contentText.setText(giftResult.giftContent);

        // Only the click area gets a listener; the bound gift is captured, so the tap opens the
        // gift this row currently shows.
        giftHolder.clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the gift id with an empty string and false as the remaining arguments.
                ActivityUtils.startGiftDetailActivity(AdapterSearchResultGift.this.context, giftResult.id, "", false);
            }
        });
        // 设置领取按钮的背景和文字颜色
        switch (giftResult.giftState) {
            // Any state other than 2, 3 or 4, such as 0, 1 or a negative value, shows "领取" in
            // orange; its place first in the switch does not change matching.
            default:
                giftHolder.statusText.setText("领取");
                giftHolder.statusText.setTextColor(Color.parseColor("#FF7C0A"));
                giftHolder.statusText.setBackgroundResource(R.drawable.ic_adapter_search_result_gift_status_text_2ee);
                break;
            // Each branch sets text, color and background together, so a recycled label never
            // keeps styling from another state.
            case 2:
                giftHolder.statusText.setText("复制");
                giftHolder.statusText.setBackgroundResource(R.drawable.ic_adapter_search_result_gift_status_text_d5);
                giftHolder.statusText.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 3:
                giftHolder.statusText.setText("已过期");
                giftHolder.statusText.setBackgroundResource(R.drawable.ic_adapter_search_result_gift_status_text_d4);
                giftHolder.statusText.setTextColor(context.getResources().getColor(R.color.adapter_search_result_gift_text_color));
                break;
            // States 3 and 4 share the same background drawable and text color and differ only in
            // their label.
            case 4:
                giftHolder.statusText.setText("已领完");
                giftHolder.statusText.setBackgroundResource(R.drawable.ic_adapter_search_result_gift_status_text_d4);
                giftHolder.statusText.setTextColor(context.getResources().getColor(R.color.adapter_search_result_gift_text_color));
                break;
        }
    }

    /**
     * All child views are found once per holder; the layout must contain each id with the cast
     * type given here.
     */
    public class HolderView extends RecyclerView.ViewHolder {
        LinearLayout clickArea;
        ImageView icon;
        LinearLayout statusContainer;
        TextView statusText;
        TextView nameText;
        TextView contentText;

        public HolderView(View itemView) {
            super(itemView);
            clickArea = (LinearLayout) itemView.findViewById(R.id.adapter_search_result_gift_click_area);
            icon = (ImageView) itemView.findViewById(R.id.adapter_search_result_gift_icon);
            statusContainer = (LinearLayout) itemView.findViewById(R.id.adapter_search_result_gift_status_container);
            statusText = (TextView) itemView.findViewById(R.id.adapter_search_result_gift_status_text);
            nameText = (TextView) itemView.findViewById(R.id.adapter_search_result_gift_name_text);
            contentText = (TextView) itemView.findViewById(R.id.adapter_search_result_gift_content_text);
        }
    }
}
