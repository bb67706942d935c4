/*
 * Shows unfinished downloads (to-download, downloading, error, out of memory, paused) in a
 * DownloadingLayout, keeping downloadingList in the same order as the layout's items so positions
 * match. initView loads these rows from the database, skipping extras and repeated URLs, then
 * registers for database change callbacks. onAdd and onUpdate for TO_DOWNLOAD append, and onDelete
 * and onUpdate for DOWNLOADED remove; these list and layout changes are posted to mHandler. Each
 * change reports the new count to a listener, which defaults to the hosting
 * DownloadManagerActivity.
 */
package com.calvivio.yiwan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.DownloadManagerActivity;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.observer.ShuoWanSqliteObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.widget.DownloadingLayout;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseFragment implements ShuoWanSqliteObserver.OnLitePalChangeListener {

    /**
     * Mirrors the layout's items by position; every add or remove here is paired with the matching
     * layout call.
     */
    private ArrayList<DownloadGameInfoBean> downloadingList = new ArrayList<>();
    private DownloadingLayout downloadingLayout;
    private TextView moreButton;
    private OnDownloadingListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_downloading;
    }

    @Override
    public String setPagerName() {
        return "下载中界面";
    }

    @Override
    public void loadData(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsAllowedPreload = true;
        super.onCreate(savedInstanceState);
    }

    /**
     * 检查指定的下载Url是否已经存在
     *
     * @param downloadUrl 待检查的下载url
     * @return 返回所在位置，不存在时返回-1
     */
    private synchronized int indexOfUrl(String downloadUrl) {
        for (int i = 0; i < downloadingList.size(); i++) {
            if (downloadingList.get(i).getGameDownloadUrl().equals(downloadUrl)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onAdd(final DownloadGameInfoBean bean) {
        // Extras and URLs already listed are ignored. The lookup runs on the calling thread, and
        // again on the handler before the posted insert.
        if (bean.isExtra == 1 || indexOfUrl(bean.getGameDownloadUrl()) != -1) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (indexOfUrl(bean.getGameDownloadUrl()) != -1) {
                    return;
                }
                downloadingList.add(bean);
                // Passes the size after appending, e.g. 3 when a third item was just added.
                addDownloadingItem(downloadingList.size());
            }
        });
    }

    @Override
    public void onDelete(final DownloadGameInfoBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.isExtra == 1) {
            return;
        }
        // The index is checked now, but removal happens later on the handler, so the runnable
        // looks it up again and rechecks it against the current size.
        final int index = indexOfUrl(bean.gameDownloadUrl);
        if (index != -1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int current = indexOfUrl(bean.gameDownloadUrl);
                    // The index is read again on the handler and checked against the current size
                    // before removing.
                    if (current == -1 || downloadingList.size() - 1 < current) {
                        return;
                    }
                    downloadingList.remove(current);
                    removeDownloadingItem(current);
                }
            });
        }
    }

    @Override
    public void onUpdate(final DownloadGameInfoBean bean) {
        // A finished download leaves this list; the return keeps it out of the insert path below.
        if (bean.getState() == DownloadManager.DOWNLOADED) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int index = indexOfUrl(bean.getGameDownloadUrl());
                    if (-1 == index || downloadingList.size() - 1 < index) {
                        return;
                    }
                    downloadingList.remove(index);
                    removeDownloadingItem(index);
                }
            });

            return;
        }

        // Only the TO_DOWNLOAD state inserts through an update; other states are ignored.
        if (bean.getState() != DownloadManager.TO_DOWNLOAD) {
            return;
        }

        if (bean.isExtra == 1) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int index = indexOfUrl(bean.getGameDownloadUrl());
                // Inserts only when the URL is absent at the time the runnable runs.
                if (-1 == index) {
                    downloadingList.add(bean);
                    addDownloadingItem(downloadingList.size());
                }
            }
        });
    }

    /**
     * 设置下载中数量改变监听器
     *
     * @param listener 数量变化回调监听器
     */
    public void setOnDownloadingListener(OnDownloadingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(View v) {
        downloadingLayout = (DownloadingLayout) v;
        moreButton = (TextView) v.findViewById(R.id.more_button);
        // States are queried in this order, so the list groups items by state in that sequence.
        loadDownloadingByStates(new int[]{DownloadManager.TO_DOWNLOAD, DownloadManager.DOWNLOADING, DownloadManager.DOWNLOAD_ERROR, DownloadManager.DOWNLOAD_MEMORY_OUT, DownloadManager.DOWNLOAD_PAUSE});
        // Registered after the initial load so callbacks work on the loaded list.
        ShuoWanSqliteObserver.getInstance().registerLitePalChangeListener(this);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button opens the main activity with fixed empty arguments.
                ActivityUtils.startMainActivity(getContext(), 0, 0, "", "", "", "", "", "", "", false);
            }
        });
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        // Unregisters before clearing the list that callbacks would touch.
        ShuoWanSqliteObserver.getInstance().unregisterLitePalChangeListener(this);
        if (downloadingList != null) {
            downloadingList.clear();
            downloadingList = null;
        }
    }

    /**
     * 在指定的位置插入游戏（界面操作）
     *
     * @param index 待插入的游戏位置
     */
    private synchronized void addDownloadingItem(final int index) {
        downloadingLayout.addItem(index);
        if (listener != null) {
            listener.onDownloadingChange(downloadingList.size());
        }
    }

    /**
     * 从指定的位置删除游戏（界面操作）
     *
     * @param Index 待删除的位置
     */
    private synchronized void removeDownloadingItem(final int Index) {
        downloadingLayout.removeItem(Index);
        if (listener != null) {
            listener.onDownloadingChange(downloadingList.size());
        }
    }

    /**
     * 根据状态加载下载中的游戏
     *
     * @param states 状态列表
     */
    private synchronized void loadDownloadingByStates(int[] states) {
        for (int i = 0; i < states.length; i++) {
            List<DownloadGameInfoBean> list = DBTool.queryDownloadApkInfoByState(states[i]);
            for (DownloadGameInfoBean bean : list) {
                if(bean.isExtra == 1){
                    continue;
                }
                int index = indexOfUrl(bean.gameDownloadUrl);
                if (index == -1) {
                    downloadingList.add(bean);
                }
            }
        }
        if(listener == null){
            // With no listener set, the context is cast to DownloadManagerActivity, so any other
            // host makes this cast throw ClassCastException.
            listener = (DownloadManagerActivity) getContext();
        }
        if (listener != null) {
            listener.onDownloadingChange(downloadingList.size());
        }
        // The layout receives the same list this fragment keeps changing.
        downloadingLayout.setGameInfo(downloadingList);
    }

    @Override
    public boolean contains(String url) {
        return true;
    }

    /**
     * 用于通知下载中个数改变
     */
    public interface OnDownloadingListener {
        void onDownloadingChange(int count);
    }

}
