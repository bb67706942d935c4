/*
 * Shows finished downloads in a RecyclerView, one row per DownloadGameInfoBean, on top of
 * BaseRecyclerViewAdapter, which supplies context and the items list. onCreateItemViewHolder
 * inflates a row, and DownloadedViewHolder looks up its views and styles the progress button once.
 * onBindItem fills the row on every bind and wires its click handlers. Deleting goes through a
 * confirmation dialog and then removes the bean from the shared items list, refreshes the list,
 * deletes the database record keyed by download URL and deletes the saved file.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.dialog.DownloadedDeleteDialog;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.DownloadProgressButton2;

import java.io.File;
import java.util.ArrayList;

public class DownloadedAdapter extends BaseRecyclerViewAdapter<DownloadGameInfoBean> {

    public DownloadedAdapter(Context context, ArrayList<DownloadGameInfoBean> beans) {
        super(context, beans);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new DownloadedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_downloaded,
                parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int viewType, int position, final DownloadGameInfoBean bean) {
        DownloadedViewHolder downloadedHolder = (DownloadedViewHolder) holder;
        // getEndPos is divided by 1024 twice, so it is read as a byte count and shown in megabytes
        // before "M" is added. For example, 10485760 becomes 10.0, which is then passed through
        // CommonHelper.doubleDeal.
        double size = bean.getEndPos();
        size = CommonHelper.doubleDeal(size * 1.0 / 1024 / 1024);
        GlideImageLoadUtils.displayImage(context, bean.getGameIconUrl(), downloadedHolder.icon, GlideImageLoadUtils.getGameIconOptions());
        downloadedHolder.gameName.setText(bean.getGameName());
        downloadedHolder.size.setText(size + "M");
        Log.e("TAG", "downloaded name = " + BaseGameInfoBean.downloadApkInfoBean2BaseGameInfoBean(bean).gameName + "  ad = " + BaseGameInfoBean.downloadApkInfoBean2BaseGameInfoBean(bean).show_ads+ "  " + BaseGameInfoBean.downloadApkInfoBean2BaseGameInfoBean(bean).show_ads_close);
        // The download button takes a BaseGameInfoBean, so the row's bean is converted on each
        // bind before it is handed over.
        downloadedHolder.downloadButton.setDownloadInfo(BaseGameInfoBean.downloadApkInfoBean2BaseGameInfoBean(bean), "");
        downloadedHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete steps sit only in the listener given to the dialog, so tapping the
                // delete text alone changes nothing until the dialog fires that listener.
                new DownloadedDeleteDialog(context, "您确定要删除该记录及文件吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bean leaves the adapter's own list before the refresh so the row
                        // disappears at once. notifyDataSetChanged rebinds every row, which also
                        // refreshes the positions used by the other rows.
                        items.remove(bean);
                        notifyDataSetChanged();
                        DBTool.deleteDownloadApkInfo(bean.getGameDownloadUrl());
                        ToastUtils.showShortToast(context, "删除成功");
                        // File deletion runs last, and any exception is only printed, so a failure
                        // here leaves the list and database removal already done.
                        try {
                            File file = new File(bean.getSavePath());
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            }
        });
        // The version label is read from the saved package file at its save path on each bind.
        downloadedHolder.version.setText("版本 : " + CommonHelper.getPackageVersion(context, bean.getSavePath()));
        downloadedHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon opens the game detail screen for the bean's gameId, passing
                // null as the second argument.
                ActivityUtils.startNormalGameDetailActivity(context, null, bean.gameId);
            }
        });
    }

    /**
     * Created once per inflated row and reused across binds, so view lookups happen only here and
     * not on every bind.
     */
    private class DownloadedViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView gameName;
        TextView size;
        TextView version;
        TextView deleteButton;
        View extraView;
        DownloadProgressButton2 downloadButton;

        public DownloadedViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.downladed_item_icon);
            gameName = (TextView) itemView.findViewById(R.id.downladed_item_game_name);
            size = (TextView) itemView.findViewById(R.id.downladed_item_size);
            version = (TextView) itemView.findViewById(R.id.downladed_item_version);
            downloadButton = (DownloadProgressButton2) itemView.findViewById(R.id.downladed_item_open);
            extraView = itemView.findViewById(R.id.downladed_item_extra_view);
            deleteButton = (TextView) itemView.findViewById(R.id.downladed_item_delete);
            /** init progress download button */
            downloadButton.setBgColor(context.getResources().getColor(R.color.orange));
            downloadButton.setGradientProgressColorByDefault();
            downloadButton.setOpenTextColor(context.getResources().getColor(R.color.black7));
            downloadButton.setIdleTextColor(context.getResources().getColor(R.color.black7));
        }
    }
}
