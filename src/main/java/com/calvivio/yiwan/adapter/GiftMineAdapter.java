/*
 * Lists the gift codes the user holds. Each row shows the game icon, gift name, code and formatted
 * end date, has a copy button that puts the code on the clipboard, and opens the gift's detail
 * screen when tapped. Both handlers are set on every bind and capture that bind's item, so a
 * recycled row always acts on the gift it currently shows.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.GiftMineBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.ArrayList;

public class GiftMineAdapter extends BaseRecyclerViewAdapter<GiftMineBean> {
    public GiftMineAdapter(Context context, ArrayList<GiftMineBean> beens) {
        super(context, beens);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_gift_mine_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int viewType, int position, final GiftMineBean item) {
        final MyViewHolder myViewHolder = (MyViewHolder)holder;
        GlideImageLoadUtils.displayImage(context, item.gameIconUrl, myViewHolder.icon, GlideImageLoadUtils.getIconNormalOptions());
        myViewHolder.giftName.setText(item.giftName);
        myViewHolder.giftCode.setText(item.giftCode);
        // The end date is formatted by CommonHelper.formatTimeMoment and shown after a "valid
        // until" prefix.
        myViewHolder.endDate.setText("有效期至: " + CommonHelper.formatTimeMoment(item.giftendDate));
        myViewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system service is cast to the android.text ClipboardManager type, and
                // setText replaces the clipboard contents with the code as plain text before the
                // confirmation toast.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(item.giftCode);
                ToastUtils.showShortToast(context, "复制成功");
            }
        });
        myViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gift detail screen for this gift id, with an empty second argument and
                // false.
                ActivityUtils.startGiftDetailActivity(context, item.giftId, "", false);
            }
        });

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView giftName;
        TextView giftCode;
        TextView endDate;
        TextView copyButton;
        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The row root is kept so the whole row can take the click that opens the detail
            // screen.
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.gift_item_icon);
            giftName = (TextView) itemView.findViewById(R.id.gift_item_name);
            giftCode = (TextView) itemView.findViewById(R.id.gift_item_code);
            endDate = (TextView) itemView.findViewById(R.id.gift_item_end_date);
            copyButton = (TextView) itemView.findViewById(R.id.gift_item_copy);
        }
    }
}
