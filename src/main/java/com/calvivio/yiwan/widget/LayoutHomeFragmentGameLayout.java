/*
 * Home ranking section with a title, a "more" button and a vertical list of game rows. setData
 * rebuilds the rows, inflating one LayoutHomeGameItem per game. Each row is given the ad, the list
 * size, its index, the type and a source label of "首页-" plus the title. The stored title and type
 * drive the "more" click. The view registers with ExitActivityObserver when it is constructed, and
 * clears the title when the activity is destroyed.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.AdBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.ArrayList;

/**
 * 首页 加载 不同的数据 风云榜  网游榜 单机榜 。。。
 */
public class LayoutHomeFragmentGameLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction, View.OnClickListener {
    private LinearLayout mLinearLayout;
    private Context mContext;
    private TextView mIvMore;
    private TextView mTvTitle;
    private String mTitle;
    private int mType;

    public LayoutHomeFragmentGameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view so onActivityDestory runs when its activity is destroyed.
        ExitActivityObserver.getInst().addExitActivityObserverAction(context,this);
        mContext = context;
    }


    @Override
    public void onActivityDestory() {
        mTitle = null;
    }

    @Override
    public void onClick(View view) {
        // A type of zero or less turns "more" into a no-op. That is also the case before setData
        // has run, when mType is still 0.
        if (mType > 0) {
            ActivityUtils.startHomeInsideActivity(mContext, mTitle, mType);
            StatisticUtil.countHomeClickUdplus(getContext(),mTitle+"全部");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //查看更多
        mIvMore = (TextView) findViewById(R.id.item_fragment_home_tv_go_more);
        //标题
        mTvTitle = (TextView) findViewById(R.id.item_fragment_home_tv_title);
        //linearlayout
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_home);

        mIvMore.setOnClickListener(this);
    }

    /**
     * 首页 榜单游戏
     *
     * @param gameBeans
     * @param adBean
     * @param title
     * @param type
     */
    public void setData(ArrayList<BaseGameInfoBean> gameBeans, AdBean adBean, String title, int type) {
        // Clearing first makes a repeated setData call replace the rows instead of appending to
        // them.
        mLinearLayout.removeAllViews();
        mTvTitle.setText(title);
        mTitle = title;
        mType = type;
        for (int i = 0; i < gameBeans.size(); i++) {
            // Inflated without a parent, so addView gives each row this container's default layout
            // params.
            LayoutHomeGameItem item = (LayoutHomeGameItem) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_intem_game_new, null, false);
            item.setData(adBean, gameBeans.size(), i, gameBeans.get(i), type,"首页-"+title);
            mLinearLayout.addView(item);
        }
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
