/*
 * Shows two grids of word tiles: hot words passed in by the caller and up to 12 history keywords
 * read from the database. Each tile is inflated at a quarter of the screen width less 50dp, and a
 * tap runs a search through the action bar given by setActionBar. History is read again on each
 * setHotWordsData call, including the call with null at inflate, so history appears before any hot
 * words arrive. The clear link empties the history grid and deletes the stored rows.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.table.ZoneHistory;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.WarpLinearLayout;

import java.util.ArrayList;

/**
 * 搜索页面主体部分 widget 底部磁贴分为热门部分和历史部分，
 * 点击加载内容.
 */
public class LayoutSearchCommunityBodyHotLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction,View.OnClickListener{

    private Context mContext;
    private WarpLinearLayout mWarpHotLinear, mWarpRecordLinear;
    private LayoutSearchCommunityActionBar mActionBar;
    private int mTabWitdh;
    private TextView mTvHotTitle, mTvRecordClear;
    private ArrayList<ZoneHistory> mHistortData = new ArrayList<>();

    public LayoutSearchCommunityBodyHotLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Worked out once per instance; e.g. a 1080px screen at density 3 gives 50dp = 150px, so
        // (1080 - 150) / 4 = 232px per tile.
        mTabWitdh = (DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 50)) / 4;
        ExitActivityObserver.getInst().addExitActivityObserverAction(context,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvHotTitle = (TextView) findViewById(R.id.tv_search_zone_hot_words_title);
        mTvRecordClear = (TextView) findViewById(R.id.tv_search_zone_record_words_clear);
        mWarpHotLinear = (WarpLinearLayout) findViewById(R.id.warplinearlayout_search_zone_hot);
        mWarpRecordLinear = (WarpLinearLayout) findViewById(R.id.warplinearlayout_search_zone_record);
        mTvRecordClear.setOnClickListener(this);
        // Passing null leaves the hot grid as it is and loads only the history grid.
        setHotWordsData(null);
    }

    private ArrayList<ZoneHistory> qureyHistoryData() {
        // The cast expects DBTool to return an ArrayList; 12 caps the number of history rows.
        return (ArrayList<ZoneHistory>) DBTool.queryZoneHistoryData(12);
    }


    public void setActionBar(LayoutSearchCommunityActionBar actionBar) {
        this.mActionBar = actionBar;
    }

    /**
     * 设置热词数据
     * @param hotWordsList
     */
    public void setHotWordsData(ArrayList<String> hotWordsList) {
        // A null or empty list keeps the hot tiles already shown instead of clearing them.
        if(hotWordsList != null && hotWordsList.size() >0){
             mWarpHotLinear.removeAllViews();
             for (int i = 0; i < hotWordsList.size(); i++) {
                 mWarpHotLinear.addView(viewHotData(hotWordsList.get(i), -1,true));
             }
        }

        //获取数据库相关历史记录数据
        mHistortData.clear();
        // The cached rows are rebuilt from the database on each call; the history grid is rebuilt
        // only when at least one row exists.
        mHistortData.addAll(qureyHistoryData());
        if(mHistortData.size() > 0){
                mWarpRecordLinear.removeAllViews();
                for (int i = 0; i < mHistortData.size(); i++) {
                    mWarpRecordLinear.addView(viewHotData(mHistortData.get(i).getKeyword(),-1,false));
                }
        }
    }

    /**
     * isT picks hot styling (text color and background) when true and history styling when false.
     */
    private View viewHotData(String name, final int newGameDownloadUrl, final boolean isT) {
        LinearLayout tabView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_search_zone_hot_words, this, false);
        final TextView mName = (TextView) tabView.findViewById(R.id.tv_zone_hot_words_name);
        mName.setText(name);
        mName.setTextColor(mContext.getResources().getColor(isT ? R.color.color_ff_fb2a5a : R.color.color_ff_666666));
        tabView.setBackgroundResource(isT ? R.drawable.search_zone_hot_words_bg : R.drawable.search_zone_hot_words_bg_h);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until an action bar is set; only hot-word taps are counted in
                // statistics.
                if (mActionBar != null) {
                    mActionBar.setSearchContent(mName.getText().toString());
                    if(isT){
                        StatisticUtil.countCommunitySearchClick(mContext,"热词");
                    }
                }
            }
        });
        // Every tile gets the same fixed width mTabWitdh with wrap-content height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mTabWitdh, LayoutParams.WRAP_CONTENT);
        tabView.setLayoutParams(lp);
        return tabView;
    }

    @Override
    public void onActivityDestory() {
        ExitActivityObserver.getInst().removeExitActivityObserverAction(mContext,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_zone_record_words_clear:
                // Removes the tiles and the database rows together; mHistortData keeps its rows
                // until the next setHotWordsData call.
                if(mWarpRecordLinear != null){
                    mWarpRecordLinear.removeAllViews();
                    DBTool.deleteZoneHistotyData();
                }
                break;
            default:
                break;
        }
    }
}
