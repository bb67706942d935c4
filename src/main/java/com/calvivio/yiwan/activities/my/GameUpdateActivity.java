/*
 * Shows installed games that have updates in a list header above a short list of recommended
 * games, with a top-bar button that either queues every update or opens the download manager.
 * initView builds the list, fills the header from the installed-game observer's entries whose
 * canUpdate is 1, and registers with DownloadManager and InstalledGameObserver; releaseResources
 * removes both registrations. The button's label and its action in updateState are recomputed on
 * resume, on local game changes, and on download start or pause through a handler message whose
 * arg1 is 1. loadData fetches the recommendations separately.
 */
package com.calvivio.yiwan.activities.my;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.AdapterGameUpdateHotRecommend;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.table.AppLatestInfo;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.dialog.DownloadNetworkNoticeDialog;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.download.IDownloadProgress;
import com.calvivio.yiwan.observer.InstalledGameObserver;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.widget.ItemLayoutGameUpdateTop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 游戏更新
 *
 */
public class GameUpdateActivity extends BaseLoadingActivity implements View.OnClickListener, IDownloadProgress,InstalledGameObserver.LocalGameChangeListener {

	/** 标题 */
	private TextView titleView;

	/** 列表 */
	private RecyclerView recyclerView;

	/** 返回按钮 */
	private ImageView backButton;

	/** 搜索 */
	private ImageView searchButton;

	/** 一口气全部更新、下载管理 */
	private TextView updateButton;

	/** 游戏数据 */
	private ArrayList<AppLatestInfo> updatableApps = new ArrayList<>();

	/** 热门推荐数据 */
	private ArrayList<BaseGameInfoBean> hotRecommendList = new ArrayList<>();

	/** 热门推荐请求 */
	private ProtocolGameList gameListProtocol;

	/** 游戏列表 */
	private AdapterGameUpdateHotRecommend adapter;

	/**
	 * Stays -1 until refreshUpdateButton first runs; onClick treats any value other than 0,
	 * including -1, as "open the download manager".
	 */
	private int updateState = -1; // 更新状态：0：一键更新，1：下载管理

	/**
	 * Header of the adapter; refreshUpdatableList pushes the updatable apps into it, so it must
	 * exist before that method is first called.
	 */
	private ItemLayoutGameUpdateTop headerView;
	/**
	 * Holds the "download_method" flag that decides whether the mobile-network warning dialog is
	 * shown.
	 */
	private PreferenceWrapper preferences;

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.top_bar_title_tv);
		titleView.setText("游戏更新");
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		backButton = (ImageView) findViewById(R.id.top_bar_back_img);
		searchButton = (ImageView) findViewById(R.id.top_bar_search_img);
		updateButton = (TextView) findViewById(R.id.top_bar_title_btn);
		preferences = new PreferenceWrapper();
		// Inflated against recyclerView without attaching, so it gets RecyclerView layout params
		// while the adapter places it as the header.
		headerView = (ItemLayoutGameUpdateTop) LayoutInflater.from(this).inflate(R.layout.item_layout_game_update_top,
				recyclerView, false);
		adapter = new AdapterGameUpdateHotRecommend(this, hotRecommendList);
		adapter.setHeaderView(headerView);
		recyclerView.setAdapter(adapter);

		// Must follow the header creation because it calls headerView.setData; the button itself
		// is refreshed later in onResume.
		refreshUpdatableList();

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		// Both registrations are undone in releaseResources, so callbacks stop before the fields
		// are nulled.
		DownloadManager.getInst().addListener(this);
		InstalledGameObserver.getInst().addLocalApkUpdateObserver(this);
	}

	@Override
	public void loadData() {
		super.loadData();
		// On success the protocol's mDataList replaces hotRecommendList; the isFinishing checks
		// keep callbacks from touching views after the activity ends.
		gameListProtocol = new ProtocolGameList(this, 52, 2, 0, 5, new ProtocolBaseSignWithCache1.IProtocolListener() {
					@Override
					public void onSuccess(int state, String msg, String response) {
						if (!isFinishing()) {
							hotRecommendList.clear();
							hotRecommendList.addAll(gameListProtocol.mDataList);
							adapter.notifyDataSetChanged();
							hideLoading();
							// Dropped after use; on failure the old list is kept and only the
							// loading view is hidden.
							gameListProtocol = null;
						}
					}

					@Override
					public void onFailure(int state, boolean cache, String msg) {
						if (!isFinishing()) {
							adapter.notifyDataSetChanged();
							hideLoading();
						}
					}
				});
		gameListProtocol.postRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_img:
			finish();
			break;
		case R.id.top_bar_title_btn:
			// State 0 means refreshUpdateButton found a nonzero size still to download.
			if (updateState == 0) {
				downloadAllUpdates();
			} else
				ActivityUtils.startDownloadManagerActivity(GameUpdateActivity.this, 0, 0, "", "", "", "");
			break;
		case R.id.top_bar_search_img:
			ActivityUtils.startToSearchActivity(this, "", false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onInstall(String pkg) {
	}

	@Override
	public void onRemove(String pkg) {
	}

	@Override
	public void onDownloadStart(DownloadGameInfoBean info) {
		sendRefreshMessage();
	}

	@Override
	public void onDownloadWait(DownloadGameInfoBean info) {

	}

	@Override
	public void onDownloadPaused(DownloadGameInfoBean info) {
		sendRefreshMessage();
	}

	@Override
	public void onDownloadProgress(DownloadGameInfoBean info) {

	}

	@Override
	public void onDownloadDelete(DownloadGameInfoBean info) {

	}

	@Override
	public void onDownloadEnd(DownloadGameInfoBean info) {
	}

	@Override
	public void onDownloadFailed(DownloadGameInfoBean info, String msg) {
	}

	/** 发送消息刷新更新按钮 **/
	private void sendRefreshMessage() {
		// The handler's handleMessage is called directly rather than the message being sent; arg1
		// 1 is the flag this class's handleMessage checks.
		Message message = mHandler.obtainMessage();
		message.arg1 = 1;
		mHandler.handleMessage(message);

	}

	/** 刷新可更新列表 **/
	private void refreshUpdatableList() {
		// Rebuilt from scratch each time, so entries that are no longer updatable drop out; only
		// canUpdate 1 entries are kept.
		updatableApps.clear();
		Iterator<AppLatestInfo> iter = InstalledGameObserver.getInst().getLocalAppLatestInfos().values().iterator();
		while (iter.hasNext()) {
			AppLatestInfo app = iter.next();
			if (app.canUpdate == 1) {
				updatableApps.add(app);
			}
		}
		headerView.setData(updatableApps);
	}

	/** 刷新更新列表按钮 */
	private void refreshUpdateButton() {
		// Example: two updatable apps, one already downloading and the other 30 MB not yet
		// fetched, give a nonzero total, state 0 and the "update all" label with the formatted
		// size; if both were downloading or already recorded, the total is 0, state becomes 1 and
		// the label asks to view progress.
		if (updatableApps.size() > 0) {
			updateButton.setVisibility(View.VISIBLE);
			if (getTotalUpdateSize(updatableApps) > 0) {
				updateState = 0;
				updateButton.setText("一口气更新(" + CommonHelper.formatSize(getTotalUpdateSize(updatableApps)) + ")");
			} else {
				updateState = 1;
				updateButton.setText("查看更新进度");
			}
		} else {
			updateButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean contains(String url) {
		// Returns true when the url matches any updatable app's download url; url must be non-null
		// since equals is called on it.
		for (int i = 0; i < updatableApps.size(); i++) {
			if (url.equals(updatableApps.get(i).gameDownloadUrl)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean handleMessage(Message msg) {
		// Only arg1 1 triggers the button refresh; every message still goes on to the superclass.
		if (msg.arg1 == 1) {
			refreshUpdateButton();
		}
		return super.handleMessage(msg);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_game_update;
	}

	@Override
	protected void initActionBar() {
		// The layout's own top bar, wired in initView, is used instead.
		setActionBarLayoutVisibility(View.GONE);
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.rooview;
	}

	@Override
	protected void releaseResources() {
		// Listeners are removed before the lists are nulled; after this updatableApps and
		// hotRecommendList are null.
		super.releaseResources();
		DownloadManager.getInst().removeListener(this);
		InstalledGameObserver.getInst().removeLocalApkUpdateObserver(this);
		updateButton = null;
		if (recyclerView != null) {
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		adapter = null;
		if (updatableApps != null) {
			updatableApps.clear();
			updatableApps = null;
		}

		if (hotRecommendList != null) {
			hotRecommendList.clear();
			hotRecommendList = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up downloads that started or finished while another screen was showing.
		refreshUpdateButton();
	}

	@Override
	public void onAdd(AppLatestInfo info) {
		refreshUpdatableList();
		refreshUpdateButton();
	}

	@Override
	public void onDelete(AppLatestInfo info) {
		// The list is rebuilt only when the removed entry was updatable; the button is refreshed
		// either way.
		if (info.canUpdate == 1){
			refreshUpdatableList();
		}
		refreshUpdateButton();
	}

	@Override
	public void onUpdate(AppLatestInfo info) {
		refreshUpdatableList();
		refreshUpdateButton();
	}

	@Override
	public void onRefreshGame() {
		refreshUpdatableList();
		refreshUpdateButton();
	}

	/**
	 * 下载全部更新
	 */
	private void downloadAllUpdates() {
		// 判断是否有网络
		if (!CommonHelper.isNetworkAvailable()) {
			// With no network, confirming opens the Wi-Fi settings; the checkbox listener does
			// nothing here.
			new DownloadNetworkNoticeDialog(this, false, "您当前没有网络，无法下载游戏",
					new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						}
					}) {
				@Override
				protected void onClickConfirmBtn() {
					super.onClickConfirmBtn();
					ActivityUtils.startWifiSetting(GameUpdateActivity.this);
				}
			}.show();
		} else if (!CommonHelper.isWifi()) {
			// 不是wifi
			boolean is_show_download_dialog = preferences.getBooleanValue("download_method", true);
			// Defaults to true; ticking the dialog's checkbox stores false, so later
			// mobile-network downloads skip the dialog.
			if (is_show_download_dialog) {
				DownloadNetworkNoticeDialog networkDialog = new DownloadNetworkNoticeDialog(GameUpdateActivity.this,
						true, "当前使用的是移动网络,是否继续下载?", new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								preferences.setBooleanValueAndCommit("download_method", !isChecked);
							}
						}) {
					@Override
					protected void onClickConfirmBtn() {
						super.onClickConfirmBtn();
						// On confirm, each updatable app is queued and the download manager
						// opened.
						for (int i = 0; i < updatableApps.size(); i++) {
							DownloadManager.getInst().addDownloadTask(mHandler, updatableApps.get(i), "游戏更新界面", false);
						}
						ActivityUtils.startDownloadManagerActivity(GameUpdateActivity.this, 0, 0, "", "", "", "");
					}
				};
				networkDialog.show();
				networkDialog.setCancelText("取消下载");
				networkDialog.setConfirmText("继续下载");
			} else {
				// Dialog turned off earlier: every updatable app is queued at once.
				for (int i = 0; i < updatableApps.size(); i++) {
					DownloadManager.getInst().addDownloadTask(mHandler, updatableApps.get(i), "游戏更新界面", false);
				}

				ActivityUtils.startDownloadManagerActivity(GameUpdateActivity.this, 0, 0, "", "", "", "");
			}
		} else {
			// wifi情况下下载
			for (int i = 0; i < updatableApps.size(); i++) {
				// Skips apps already downloading or having a stored download record, the same
				// filter getTotalUpdateSize uses.
				if (!DownloadManager.getInst().isApkDownloading(updatableApps.get(i).gameDownloadUrl)){
					if (DBTool.queryDownloadApkInfo(updatableApps.get(i).gameDownloadUrl) == null ) {
						DownloadManager.getInst().addDownloadTask(mHandler, updatableApps.get(i), "游戏更新界面", false);
					}
				}
			}

			ActivityUtils.startDownloadManagerActivity(GameUpdateActivity.this, 0, 0, "", "", "", "");
		}
	}

	/**
	 * 计算可更新的游戏的总大小
	 *
	 */
	private long getTotalUpdateSize(List<AppLatestInfo> list) {
		// Example: app A installed at version 10 with latest 12 and 50 MB, not downloading and
		// with no record, is counted; app B downloading and app C already at the latest version
		// are skipped, giving 50 MB.
		long gameSize = 0;
		for (int i = 0; i < list.size(); i++) {
			if (!DownloadManager.getInst().isApkDownloading(list.get(i).gameDownloadUrl)) { // 不在下载列表里面
				if (DBTool.queryDownloadApkInfo(list.get(i).gameDownloadUrl) == null) {
					// 没有下载成功的游戏，需要计算游戏的大小(注:如果已经下载,则在列表中排除,不计算进去)
					int currentVersionCode = CommonHelper.getVersionCodeByPackage(this,list.get(i).pkgName);
					// Excludes apps whose installed version already reaches the latest one.
					if (currentVersionCode < list.get(i).versionCode) {
						gameSize += list.get(i).gameSize;
					}
				}
			}
		}
		return gameSize;
	}
}
