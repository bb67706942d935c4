/*
 * A horizontal game list in which each row shows a game icon, name and download button, and a
 * click opens the game's detail screen. The source tag for download buttons comes from setFrom
 * rather than the constructor.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.DownloadProgressButton2;

import java.util.ArrayList;

public class AdapterGameListHorizatation extends BaseRecyclerViewAdapter<BaseGameInfoBean> {

    /**
     * Null until setFrom is called. It is read on each bind, so download buttons bound before
     * setFrom receive null.
     */
    private String from;

    public AdapterGameListHorizatation(Context context, ArrayList<BaseGameInfoBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ActivityView(LayoutInflater.from(context).inflate(R.layout.layout_game_horizatation_item_view, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int indexInCollection, final BaseGameInfoBean bean) {
        ActivityView itemView = (ActivityView) holder;

        // Recycled rows get a fresh load for the current bean's icon on every bind.
        GlideImageLoadUtils.displayImage(context, bean.gameIconUrl, itemView.iconView, GlideImageLoadUtils.getIconNormalOptions());

        itemView.nameText.setText(bean.gameName);

        // Passes the current from value at bind time, so changing it later affects only rows bound
        // afterwards.
        itemView.downloadButton.setDownloadInfo(bean, from);

        itemView.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getGameId() here, while other adapters read gameId directly.
                ActivityUtils.startNormalGameDetailActivity(context, bean, bean.getGameId());
            }
        });
    }

    /**
     * Caches the row's child views once per inflated row. The root must be a LinearLayout, because
     * it is cast directly.
     */
    class ActivityView extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;
        ImageView iconView;
        TextView nameText;
        DownloadProgressButton2 downloadButton;

        public ActivityView(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView;
            iconView = (ImageView) itemView.findViewById(R.id.layout_game_horizatation_item_view_icon);
            nameText = (TextView) itemView.findViewById(R.id.layout_game_horizatation_item_view_game_name);
            downloadButton = (DownloadProgressButton2) itemView.findViewById(R.id.layout_game_horizatation_item_view_download_button);
        }

    }

    /**
     * Only rows bound after this call see the new value. Rows already on screen keep the old one
     * until they are rebound.
     */
    public void setFrom(String from) {
        this.from = from;
    }
}
