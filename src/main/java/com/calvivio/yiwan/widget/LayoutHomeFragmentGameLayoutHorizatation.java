/*
 * Home section with a title, a "more" button and a horizontal RecyclerView of games.
 * onFinishInflate creates the adapter once over mGameBeanList. setData then replaces that list's
 * contents in place, sets the adapter's source label and notifies it. The "more" click always
 * opens the inner list with the stored title and type, with no type check, and counts the click.
 * hideBtnMore and hideTitleIcon let the parent trim the header.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.AdapterGameListHorizatation;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.ArrayList;

/**
 * 首页 横向 游戏列表
 */
public class LayoutHomeFragmentGameLayoutHorizatation extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction, View.OnClickListener {
    private RecyclerView mRecyclerView;
    private TextView mTvTitle;
    private TextView mIvMore;
    private AdapterGameListHorizatation mAdapter;

    /**
     * The adapter holds this same list, so it must be refilled in place and never reassigned.
     */
    private ArrayList<BaseGameInfoBean> mGameBeanList = new ArrayList<BaseGameInfoBean>();
    private String mTitle;
    private int mType;
    private Context mContext;
    public LayoutHomeFragmentGameLayoutHorizatation(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context,this);
        // Registers this view so its title is cleared when the activity is destroyed.
        mContext = context;
    }
    public void hideBtnMore(){
        mIvMore.setVisibility(GONE);
    }
    public void hideTitleIcon(){
        // Passing null for all four drawables removes any icon that setTextDrawables placed on the
        // title.
        mTvTitle.setCompoundDrawables(null,null,null,null);
    }
    @Override
    public void onActivityDestory() {
        mTitle = null;
    }

    @Override
    public void onClick(View view) {
        // There is no guard here. Before setData, the title is null and the type is 0, and the
        // statistics label becomes "null全部".
        ActivityUtils.startHomeInsideActivity(mContext, mTitle, mType);
        StatisticUtil.countHomeClickUdplus(getContext(),mTitle+"全部");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //标题
        mTvTitle = (TextView) findViewById(R.id.item_fragment_home_tv_title);
        //查看更多
        mIvMore = (TextView) findViewById(R.id.item_fragment_home_tv_go_more);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The list scrolls sideways.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new AdapterGameListHorizatation(getContext(), mGameBeanList);
        mRecyclerView.setAdapter(mAdapter);

        mIvMore.setOnClickListener(this);
    }


    /**
     * 设置横向游戏列表数据
     *
     * @param gameBeans
     * @param title     for统计
     *                  type
     */
    public void setData(ArrayList<BaseGameInfoBean> gameBeans, String title, int type,String fromtitle) {
        mTvTitle.setText(title);
        mTitle = title;
        mType = type;
        // Clearing and refilling the shared list, rather than replacing it, is what lets
        // notifyDataSetChanged show the new games.
        mGameBeanList.clear();
        mGameBeanList.addAll(gameBeans);
        // The source label is set before the notify, so the rebound items use the new label.
        mAdapter.setFrom(fromtitle);
        mAdapter.notifyDataSetChanged();

    }


    /**
     * 设置热门drawable
     * @param id
     */
    public void setTextDrawables(int id) {
        // Draws the given icon to the left of the title text.
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
