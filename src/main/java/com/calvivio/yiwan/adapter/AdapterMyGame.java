/*
 * Lists the user's games as rows built from AppLatestInfo, each showing an icon, a name and a
 * version. A button launches the installed app by package name, and tapping the row opens the game
 * detail page. The view holder caches the four views once per inflated row, and onBindItem fills
 * them and sets both click listeners for each position.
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
import com.calvivio.yiwan.bean.table.AppLatestInfo;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import java.util.ArrayList;

public class AdapterMyGame extends BaseRecyclerViewAdapter<AppLatestInfo> {


    public AdapterMyGame(Context context, ArrayList<AppLatestInfo> appLatestInfos) {
        super(context, appLatestInfos);
        new PreferenceWrapper("record");
    }

    /**
     * Holds the row's icon, name, version and open-button views, so binding does not search the
     * view tree on every bind.
     */
    class MyGame extends RecyclerView.ViewHolder {

        public MyGame(View view) {
            super(view);
            gameIcon = (ImageView) view.findViewById(R.id.adapter_my_game_game_icon);
            gameName = (TextView) view.findViewById(R.id.adapter_my_game_game_name);
            gameVersion = (TextView) view.findViewById(R.id.adapter_my_game_game_version);
            openButton = (TextView) view.findViewById(R.id.adapter_my_game_open_button);
        }

        ImageView gameIcon;
        TextView gameName;
        TextView gameVersion;
        TextView openButton;

    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new MyGame(LayoutInflater.from(context).inflate(R.layout.item_adapter_my_game_view,parent,false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int viewType, int position, final AppLatestInfo bean) {
        MyGame viewHolder = (MyGame) holder;

        GlideImageLoadUtils.displayImage(context, bean.gameIconUrl, viewHolder.gameIcon, GlideImageLoadUtils.getGameIconOptions());
        // Name and package are read from items at this position, which is the same entry passed in
        // as bean.
        viewHolder.gameName.setText(items.get(position).getGameName());
        // Shows a fixed prefix, then "v", then the version name; for example, "1.2" becomes
        // "版本：v1.2".
        viewHolder.gameVersion.setText(("版本：v" + bean.gameVersionName));

        // Captured at bind time, so the button launches the package of the row as it was bound,
        // together with that bean's gameId.
        final String packageName = items.get(position).pkgName;
        viewHolder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonHelper.openApp(context, packageName, bean.gameId);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail page is opened with the bean and an empty string as the third
                // argument.
                ActivityUtils.startNormalGameDetailActivity(context, bean, "");
            }
        });
    }
}
