/*
 * Builds the header shown above the search history grid. It shows a row of product cards, a
 * wrapping set of hot-search tags, a history section with a clear button and a banner ad. setData
 * rebuilds the products and tags from scratch on each call. It also shows the history section only
 * when the database holds history. A tag click either opens a page directly or passes the game
 * name to the OnClickItemListener, depending on the tag's type. Clear deletes the stored history
 * and tells the listener.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.search.myinterface.OnClickItemListener;
import com.calvivio.yiwan.adapter.SearchTopAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.HotSearchBean;
import com.calvivio.yiwan.bean.table.History;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ADByteDanceUtils;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.RankingFragmentItemSingle;
import com.calvivio.yiwan.view.WarpLinearLayout;

import java.util.ArrayList;

public class LayoutSearchMainHeaderView extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {

    private TextView mClear;
    private WarpLinearLayout mWarpLinearLayout;
    private LinearLayout mLayoutProduct;
    /**
     * Filled by setData and used there to count and build the tags.
     */
    private ArrayList<HotSearchBean> mHotDatas = new ArrayList<>();
    private SearchTopAdapter mAdapter;
    private OnClickItemListener mOnClickItemListener;
    /**
     * Container of the history section; its visibility follows whether any history exists.
     */
    private View mBootmRecordView;
    private Context mContext;
    //tab宽度
    private int mTabWitdh;


    public LayoutSearchMainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Each tag is a quarter of the screen width less 50dp. For example, a 1080px screen at
        // density 3 gives (1080 - 150) / 4 = 232px, with integer division dropping any remainder.
        mTabWitdh = (DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 20 + 30)) / 4;
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);

    }

    private ArrayList<History> qureyHistoryData() {
        // Only the size of this result is used, to decide whether the history section is shown.
        return (ArrayList<History>) DBTool.queryHistoryData(10);
    }

    @Override
    public void onActivityDestory() {
        if (mHotDatas != null) {
            mHotDatas.clear();
            mHotDatas = null;
        }
    }

    private View viewHotData(final HotSearchBean bean, int i) {

        // Passing this as parent with attachToRoot false only produces layout params; they are
        // replaced at the end with the fixed tag width.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_search_main_header_item_view, this, false);

        TextView tv = (TextView) layout.findViewById(R.id.tv_name);
        tv.setText(bean.gameName);
        // Tags at positions 0 and 2 get the highlighted color and background; every other position
        // gets the plain style.
        if (i == 0 || i == 2) {
            tv.setTextColor(Color.parseColor("#FF4443"));
            layout.setBackgroundResource(R.drawable.search_jinsehui_bg);
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.color_background_cccc));
            layout.setBackgroundResource(R.drawable.search_zhirong_bg);
        }


        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener a click neither navigates nor delegates, but the statistic
                // below is still counted.
                if (mOnClickItemListener != null) { // 列表子项的点击
                    // Type 3 tags leave handling to the listener; any other type opens a page from
                    // here.
                    if (bean.type != 3) { // 跳转至新的页面
                        int id = 0;
                        // A gameId that does not parse, such as "abc" or null, is caught and
                        // leaves id at 0, which is still passed on.
                        try {
                            id = Integer.parseInt(bean.gameId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This one fixed name opens its own page and ignores the id.
                        if ("BT首发".equals(bean.gameName)) {
                            ActivityUtils.startNewActivity(getContext());
                        } else {
                            ActivityUtils.startHomeInsideActivity(mContext, bean.gameName, id);
                        }
                    } else { // 不跳转页面，交给监听器处理
                        mOnClickItemListener.onClickItemListener(bean.gameName);
                    }
                }

                StatisticUtil.countSearchActivity(mContext, "精彩推荐");

            }
        });
        LayoutParams params = new LayoutParams(mTabWitdh, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * 渲染页面首部的单品数据
     */
    private void viewProductData(ArrayList<BaseGameInfoBean> baseBeans) {
        // Cards are inflated without a parent, so their params are set here: full width, weight 1
        // and a 15dp right margin.
        for (int i = 0; i < baseBeans.size(); i++) {
            RankingFragmentItemSingle v = (RankingFragmentItemSingle) LayoutInflater.
                    from(getContext()).inflate(R.layout.search_product_item_view, null, false);
            v.setData(baseBeans.get(i), "搜索-严选单品");
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
            params.rightMargin = DisplayUtils.dip2px(mContext, 15);
            v.setLayoutParams(params);
            mLayoutProduct.addView(v);

        }

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWarpLinearLayout = (WarpLinearLayout) findViewById(R.id.liner);
        mLayoutProduct = (LinearLayout) findViewById(R.id.layout_product);

        mBootmRecordView = findViewById(R.id.bootm_record);
        mClear = (TextView) findViewById(R.id.clear);
        mClear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // History is deleted only when a listener is set, so the listener can refresh the
                // history list.
                if (mOnClickItemListener != null) {
                    DBTool.deleteHistotyData();
                    mOnClickItemListener.onClickClearListener();
                }
            }
        });

    }


    /**
     * Needs onFinishInflate to have run, non-null lists and a context that is an Activity, which
     * the banner call casts to.
     */
    public void setData(ArrayList<BaseGameInfoBean> baseBeans, ArrayList<HotSearchBean> beans, OnClickItemListener onClickItemListener) {
        // Old tags and cards are removed first, so repeated calls replace content rather than add
        // to it.
        mWarpLinearLayout.removeAllViews();
        mLayoutProduct.removeAllViews();
        mOnClickItemListener = onClickItemListener;
        mHotDatas.clear();
        mHotDatas.addAll(beans);
        if (baseBeans.size() > 0) {
            viewProductData(baseBeans);
        }
        if (qureyHistoryData().size() > 0) {
            mBootmRecordView.setVisibility(View.VISIBLE);
        } else {
            mBootmRecordView.setVisibility(View.GONE);
        }
        if (mHotDatas.size() > 0) {
            for (int i = 0; i < mHotDatas.size(); i++) {
                // beans and mHotDatas hold the same elements here, because mHotDatas was just
                // filled from beans.
                View view = viewHotData(beans.get(i), i);
                mWarpLinearLayout.addView(view);
            }
        }
        LinearLayout ll_view = (LinearLayout) findViewById(R.id.ll_view);
        ADByteDanceUtils bannerUtils = new ADByteDanceUtils();
        // The banner is the screen width in dp minus 20, and its height is a quarter of the screen
        // width less 20dp, in dp. For example, 1080px at density 3 gives 340dp by (1080 - 60) *
        // 150 / 600 = 255px, which is 85dp.
        bannerUtils.showBannerAd((Activity) mContext, ll_view, "YOUR_BANNER_AD_ID", DisplayUtils.px2dip(mContext, DisplayUtils.screenWidth(mContext)) - 20.0F, DisplayUtils.px2dip(mContext, (DisplayUtils.screenWidth(mContext) - DisplayUtils.dip2px(mContext, 20)) * 150.0F / 600.0F));
    }


}
