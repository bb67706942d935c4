/*
 * Lists finished downloads, leaving out entries with isExtra 1, and swaps between the list and an
 * empty view while reporting the count to an optional listener. loadData reads DOWNLOADED rows
 * from the database and then registers for database change callbacks. onUpdate appends a newly
 * finished download whose URL is not yet listed and posts the refresh to mHandler.
 * clearChildFragments unregisters and drops the views and the list.
 */
package com.calvivio.yiwan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.DownloadedAdapter;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.observer.ShuoWanSqliteObserver;
import com.calvivio.yiwan.utils.DBTool;

import java.util.ArrayList;
import java.util.List;

/*
 * <pre>
 * desc : 已下载界面
 * </pre>
 */

public class DownloadedFragment extends BaseFragment implements ShuoWanSqliteObserver.OnLitePalChangeListener {

    private RecyclerView recyclerView;
    private View emptyUi;
    private DownloadedAdapter adapter;
    /**
     * Shared with the adapter, so appending here and notifying updates the rows.
     */
    private ArrayList<DownloadGameInfoBean> downloadedList = new ArrayList<>();
    /**
     * Optional receiver of the finished-download count; may stay null.
     */
    private OnDownloadedListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_downloaded;
    }


    @Override
    public String setPagerName() {
        return "已下载界面";
    }

    /**
     * Reports the count to the listener first, then shows the list or the empty view; the adapter
     * is only notified when the count is above 0.
     */
    private void refreshEmptyState(int downloadedCount) {
        if (listener != null) {
            listener.onDownloadedChange(downloadedCount);
        }
        if (downloadedCount > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyUi.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyUi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches on download URL with a linear scan; used to keep one entry per URL.
     */
    private boolean containsUrl(String url) {
        for (DownloadGameInfoBean bean : downloadedList) {
            if (bean.getGameDownloadUrl().equals(url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadData(Context context) {
        List<DownloadGameInfoBean> downloadedLists = DBTool.queryDownloadApkInfoByState(DownloadManager.DOWNLOADED);
        // Extra entries (isExtra 1) are never shown.
        for (DownloadGameInfoBean bean : downloadedLists) {
            if (bean.isExtra == 1) {
                continue;
            }

            downloadedList.add(bean);
        }
        refreshEmptyState(downloadedList.size());
        // Registered only after the first load, so change callbacks start from the loaded list.
        ShuoWanSqliteObserver.getInstance().registerLitePalChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsAllowedPreload = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAdd(DownloadGameInfoBean bean) {
        //已下载界面不需要广播更新
    }

    @Override
    public void onDelete(DownloadGameInfoBean bean) {
        //已下载界面只需强制刷新界面
        if (bean.getState() == DownloadManager.DOWNLOADED) {
            // No entry is removed here; the view is only refreshed with the current count.
            refreshEmptyState(downloadedList.size());
        }
    }

    @Override
    public void onUpdate(DownloadGameInfoBean bean) {
        // Accepts only finished, non-extra downloads whose URL is not already listed.
        if (bean.getState() == DownloadManager.DOWNLOADED
                && bean.isExtra != 1 && !containsUrl(bean.gameDownloadUrl)) {
            downloadedList.add(bean);
            // The list grows on the calling thread, while the view refresh is posted to mHandler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshEmptyState(downloadedList.size());
                }
            });
        }
    }

    /**
     * 设置下载完成个数改变监听器
     *
     * @param listener 个数变化回调监听器
     */
    public void setOnDownloadedListener(OnDownloadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.fgt_downloaded_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyUi = v.findViewById(R.id.ll_empty_ui);
        adapter = new DownloadedAdapter(getContext(), downloadedList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void clearChildFragments() {
        // Unregistered first so no change callback reaches the fields cleared below.
        ShuoWanSqliteObserver.getInstance().unregisterLitePalChangeListener(this);
        super.clearChildFragments();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        emptyUi = null;
        adapter = null;
        if (downloadedList != null) {
            downloadedList.clear();
            downloadedList = null;
        }
    }

    /**
     * 已下载个数改变回调
     */
    public interface OnDownloadedListener {
        void onDownloadedChange(int count);
    }

    @Override
    public boolean contains(String url) {
        return true;
    }
}
