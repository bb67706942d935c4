/*
 * Shows the games currently installed on the device and keeps the list in step with
 * InstalledGameObserver. initViews copies the values from the observer's map into games, gives
 * that same list to AdapterMyGame, and then registers this activity as a listener. The add, delete
 * and refresh callbacks change games in place and call notifyDataSetChanged, and updateEmptyView
 * decides after each change whether the placeholder shows. releaseViews unregisters before it
 * drops the list and adapter that those callbacks use.
 */
package com.calvivio.yiwan.activities.my;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.adapter.AdapterMyGame;
import com.calvivio.yiwan.bean.table.AppLatestInfo;
import com.calvivio.yiwan.observer.InstalledGameObserver;
import com.calvivio.yiwan.widget.LayoutEmptyView;

import java.util.ArrayList;
import java.util.Collection;

public class MyGameActivity extends BaseTitleActivity implements InstalledGameObserver.LocalGameChangeListener {
	/**
	 * The adapter gets this same list instance, so rows only change after this list is changed and
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<AppLatestInfo> games = new ArrayList<AppLatestInfo>();
	private LayoutEmptyView emptyView;
	private RecyclerView recyclerView;
	private AdapterMyGame adapter;

	/**
	 * The empty placeholder is visible only while games holds no entries, for example after the
	 * last installed game is deleted.
	 */
	private void updateEmptyView() {
		if (games.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void initViews() {
		// The list is cleared first so it mirrors only the observer's current map rather than
		// adding to earlier entries.
		games.clear();
		Collection<AppLatestInfo> values = InstalledGameObserver.getInst().getLocalAppLatestInfos().values();
		games.addAll(values);
		emptyView = findViewById(R.id.empty_view);
		recyclerView = findViewById(R.id.list_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new AdapterMyGame(this, games);
		recyclerView.setAdapter(adapter);
		emptyView.setBackgroundResource(R.color.background_white);
		updateEmptyView();
		// Registration comes last because the callbacks use adapter and emptyView, and both exist
		// by this point.
		InstalledGameObserver.getInst().addLocalApkUpdateObserver(this);
	}

	@Override
	protected void releaseViews() {
		super.releaseViews();
		// The listener is removed before games and adapter are set to null, because the callbacks
		// dereference both.
		InstalledGameObserver.getInst().removeLocalApkUpdateObserver(this);
		if (recyclerView != null){
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		if (games != null) {
			games.clear();
			games = null;
		}
		adapter = null;
		emptyView = null;
	}

	@Override
	protected void setupContent() {
		setTitle("我的游戏");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_game;
	}

	@Override
	public void onAdd(AppLatestInfo appLatestInfo) {
		// Matching is by pkgName, so a package that is already listed is ignored and the list gets
		// no duplicate.
		for (int i = 0; i < games.size(); i++) {
			if (games.get(i).pkgName.equals(appLatestInfo.pkgName)) {
				return;
			}
		}
		games.add(appLatestInfo);
		updateEmptyView();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onUpdate(AppLatestInfo infoToUpdate) {
		
	}

	@Override
	public void onDelete(AppLatestInfo infoToDelete) {
		// Only the first entry with a matching pkgName is removed, and the empty view is rechecked
		// even when nothing matched.
		for (int i = 0; i < games.size(); i++) {
			if (games.get(i).pkgName.equals(infoToDelete.pkgName)) {
				games.remove(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		updateEmptyView();
	}

	@Override
	public void onRefreshGame() {
		// Rebuilds the whole list from the observer's current map instead of applying one change
		// at a time.
		games.clear();
		Collection<AppLatestInfo> values = InstalledGameObserver.getInst().getLocalAppLatestInfos().values();
		games.addAll(values);
		updateEmptyView();
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds every row each time the activity returns to the foreground, without reloading
		// games from the observer.
		adapter.notifyDataSetChanged();
	}

	@Override
	public String setPagerName() {
		return "我的游戏";
	}
}
