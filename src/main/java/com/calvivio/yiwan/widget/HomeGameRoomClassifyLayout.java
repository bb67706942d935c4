/*
 * Shows game-room title beans in a RecyclerView grid whose column count depends on how many beans
 * there are. setData copies the beans, picks the layout manager and creates a fresh adapter. The
 * selection setters only reach that adapter after setData has run. When the activity is destroyed,
 * the layout unregisters from ActivityDestroyObserver and drops its references.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.GameRoomClassifyAdapter;
import com.calvivio.yiwan.bean.GameRoomTitleBean;
import com.calvivio.yiwan.observer.ActivityDestroyObserver;

import java.util.ArrayList;

public class HomeGameRoomClassifyLayout extends LinearLayout implements ActivityDestroyObserver.ActivityDestroyListener{

	private GameRoomClassifyAdapter mAdapter;
	private RecyclerView mRecyclerView;
	
	/**
	 * setData clears and refills this list, so the caller's list is copied rather than kept.
	 */
	private ArrayList<GameRoomTitleBean> mShowData = new ArrayList<GameRoomTitleBean>();
	
	public HomeGameRoomClassifyLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		
		ActivityDestroyObserver.getInstance().register(context, this);
	}

	@Override
	public void onActivityDestory() {
		ActivityDestroyObserver.getInstance().unregister(getContext(), this);
		
		mAdapter = null;
		mRecyclerView = null;
		if (mShowData != null) {
			mShowData.clear();
			mShowData = null;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mRecyclerView = (RecyclerView) findViewById(R.id.layout_linearlayout_void_recyclerview);
	}
	
	/**
	 * Has no effect before setData, since mAdapter is still null; otherwise it redraws every item.
	 */
	public void setAdapterItemSelet(boolean isSelect){
		if(mAdapter != null){
			mAdapter.setItemSelected(isSelect);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void setAdapterSelectIndex(int index){
		if(mAdapter != null){
			mAdapter.setSelectIndex(index);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setData(ArrayList<GameRoomTitleBean> showData, LayoutPopupWindowView.OnClickDataListener onClickDataListener) {
		mShowData.clear();
		mShowData.addAll(showData);

		GridLayoutManager gridLayoutManager;
		// For example, 5 beans give one column and 6 beans give two.
		if(mShowData.size()< 6){ //少于6个时一列显示，否则两列显示
			gridLayoutManager = new GridLayoutManager(getContext(), 1);
		}else{
			gridLayoutManager = new GridLayoutManager(getContext(), 2);
		}
		
		mRecyclerView.setLayoutManager(gridLayoutManager);
		// Each call replaces any earlier adapter, and the click listener is passed straight to the
		// new one.
		mAdapter = new GameRoomClassifyAdapter(getContext(), mShowData,
				onClickDataListener);
		mRecyclerView.setAdapter(mAdapter);
	}
	
}
