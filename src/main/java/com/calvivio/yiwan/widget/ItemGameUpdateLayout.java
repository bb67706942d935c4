/*
 * A list row for one game that has a newer version available. It shows the icon, name and size,
 * the installed version next to the new one, and a download button bound to the same info. Views
 * are looked up after inflation, when the row also registers for activity-exit notice. setData
 * fills the views and makes the row open the game detail page. On activity destruction the row
 * unregisters and clears its view references, and setData relies on those references still being
 * set.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.table.AppLatestInfo;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.DownloadProgressButton2;

public class ItemGameUpdateLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {
    private ImageView mIcon;
    private TextView mName;
    private TextView mSize;
    private TextView mVersion;
    private DownloadProgressButton2 mDownBtn;

    public ItemGameUpdateLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = (ImageView) findViewById(R.id.item_detail_game_update_icon);
        mName = (TextView) findViewById(R.id.item_detail_game_update_name);
        mSize = (TextView) findViewById(R.id.item_detail_game_update_size);
        mVersion = (TextView) findViewById(R.id.item_detail_game_update_version);
        mDownBtn = (DownloadProgressButton2) findViewById(R.id.item_detail_game_update_down_btn);

        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
    }


    public void setData(final AppLatestInfo infoBean) {
        GlideImageLoadUtils.displayImage(getContext(), infoBean.gameIconUrl, mIcon, GlideImageLoadUtils.getIconNormalOptions());
        mName.setText(infoBean.gameName);
        // The installed version is looked up on the device by package name, not taken from the
        // info bean.
        String versionNameOld = CommonHelper.getVersionName(getContext(), infoBean.pkgName);
        // Shows old and new versions side by side, e.g. "v1.0-v1.2".
        mVersion.setText("v" + versionNameOld + "-v" + infoBean.gameVersionName);
        mSize.setText("大小：" + CommonHelper.formatSize(infoBean.gameSize));
        // The button gets the same info bean plus a fixed label string.
        mDownBtn.setDownloadInfo(infoBean, "游戏更新");
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured as final, so each click opens the game passed to the latest
                // setData call.
                ActivityUtils.startNormalGameDetailActivity(getContext(), infoBean, "");
            }
        });
    }

    @Override
    public void onActivityDestory() {
        // Unregisters itself here, so the exit observer no longer holds this row after
        // destruction.
        ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
        mIcon = null;
        mName = null;
        mSize = null;
        mVersion = null;
        mDownBtn = null;
    }
}
