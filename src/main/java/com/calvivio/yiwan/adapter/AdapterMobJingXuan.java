/*
 * Renders a mixed feed of six card kinds in one RecyclerView. getItemLayoutId picks a layout for
 * view types 0–5, and bindItem casts the MultiRecylerBaseBean to the bean class that type carries
 * and fills the inflated view. Type 0 is a single image, 1 a horizontal game row, 2 a vertical
 * game list, 3 a ranking header, 4 a grid of category tabs and 5 a mini-game panel. Section-header
 * clicks are logged through StatisticUtil and open an inner activity by section id, and tab clicks
 * go to an OnTabSelectListener. The gameType given at construction labels the statistics and
 * download sources.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ledong.lib.leto.Leto;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseMultiRecyclerViewAdapter_new;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.GameOneImageBean;
import com.calvivio.yiwan.bean.MobSubSetBean;
import com.calvivio.yiwan.bean.MobTitleBean;
import com.calvivio.yiwan.bean.SmalGameBean;
import com.calvivio.yiwan.bean.SmalGameItemBean;
import com.calvivio.yiwan.bean.base.MultiRecylerBaseBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.DownloadProgressButton2;
import com.calvivio.yiwan.view.LayoutRankFragmentHeader;
import com.calvivio.yiwan.view.RatioImageView;
import com.calvivio.yiwan.widget.BottomTabTitleLayout;
import com.calvivio.yiwan.widget.LayoutSmailGameItem;
import com.calvivio.yiwan.widget.LayoutVerticalGameItemMob;

import java.util.List;

public class AdapterMobJingXuan extends BaseMultiRecyclerViewAdapter_new {


    /**
     * Receives the name of a tapped category tab. It may be null and is read only at click time,
     * so it can be set after items are bound.
     */
    public OnTabSelectListener mOnTabSelectListener;


    /**
     * View type, bean class and layout must agree: type 0 expects GameOneImageBean, types 1–3
     * MobSubSetBean, type 4 MobTitleBean and type 5 SmalGameBean. A mismatch makes the cast throw
     * ClassCastException.
     */
    @Override
    protected void bindItem(int viewType, final View view, final MultiRecylerBaseBean bean) {

        // Copied into a final local that the click listeners below close over, so each listener
        // reads the value current at bind time.
        final int gameType = this.gameType;
        switch (viewType) {
            case 0:
                // single banner image
                ImageView imageView = (RatioImageView) view;
                final GameOneImageBean imageBean = (GameOneImageBean) bean;
                GlideImageLoadUtils.displayImage(context, imageBean.icon, imageView, GlideImageLoadUtils.getIconNormalOptions());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticUtil.jingXuanClick(context, gameType, imageBean.name);
                        // The bean id goes through Integer.parseInt, so a non-numeric id throws
                        // NumberFormatException when the image is tapped, not when it is bound.
                        ActivityUtils.startMobInnerActivity(context, Integer.parseInt(imageBean.id), imageBean.name);
                    }
                });
                break;
            case 1:
                // horizontal game list
                final MobSubSetBean typeBean2 = (MobSubSetBean) bean;
                TextView tv = view.findViewById(R.id.adapter_mob_jing_xuan_tv);
                tv.setText(typeBean2.name);
                view.findViewById(R.id.adapter_mob_jing_xuan_view_517).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticUtil.jingXuanClick(context, gameType, typeBean2.name);
                        ActivityUtils.startMobInnerActivity(context, Integer.parseInt(typeBean2.id), typeBean2.name);
                    }
                });
                LinearLayout mLayout2 = (LinearLayout) view.findViewById(R.id.adapter_mob_jing_xuan_m_layout2);
                // The holder's view is reused, so the previous game entries are removed before the
                // current list is added; without this, every rebind would append another full set.
                mLayout2.removeAllViews();
                for (final BaseGameInfoBean gameInfoBean : typeBean2.list) {
                    View layout = LayoutInflater.from(context).inflate(R.layout.item_adapter_mob_jing_xuan_layout, mLayout2, false);
                    ImageView iv_icon = (ImageView) layout.findViewById(R.id.adapter_mob_jing_xuan_iv_icon);
                    TextView tv_name = (TextView) layout.findViewById(R.id.adapter_mob_jing_xuan_tv_name);
                    DownloadProgressButton2 btnDownload = (DownloadProgressButton2) layout.findViewById(R.id.adapter_mob_jing_xuan_btn_download);
                    GlideImageLoadUtils.displayImage(context, gameInfoBean.gameIconUrl, iv_icon, GlideImageLoadUtils.getGameIconOptions());
                    tv_name.setText(gameInfoBean.gameName);
                    // Download source label: the first text for gameType 1 and the second for any
                    // other value, then the tab text and the section name. For example, gameType 1
                    // with section "A" gives "修改版-tab 精选A".
                    btnDownload.setDownloadInfo(gameInfoBean, (gameType == 1 ? "修改版" : "网游") + "-tab 精选" + typeBean2.name);
                    mLayout2.addView(layout);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the detail page for the game tapped in this row, passing its
                            // gameId as the id argument.
                            ActivityUtils.startNormalGameDetailActivity(context, gameInfoBean, gameInfoBean.gameId);
                        }
                    });
                }
                break;
            case 2:
                // vertical game list
                final MobSubSetBean verticalBean = (MobSubSetBean) bean;
                TextView tvVertical = view.findViewById(R.id.adapter_mob_jing_xuan_tv_vertical);
                tvVertical.setText(verticalBean.name);
                view.findViewById(R.id.adapter_mob_jing_xuan_view_601).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticUtil.jingXuanClick(context, gameType, verticalBean.name);
                        ActivityUtils.startMobInnerActivity(context, Integer.parseInt(verticalBean.id), verticalBean.name);
                    }
                });
                LinearLayout mLayoutVertical = (LinearLayout) view.findViewById(R.id.adapter_mob_jing_xuan_m_layout_vertical);
                // Cleared for the same reuse reason as the horizontal row, before the vertical
                // items are inflated again.
                mLayoutVertical.removeAllViews();
                for (BaseGameInfoBean gameInfoBean : verticalBean.list) {
                    // Each item's icon view is forced to 58×58 dp and its inner view is padded 15
                    // dp sideways and 5 dp vertically, overriding the sizes in the item layout.
                    LayoutVerticalGameItemMob mobItem = (LayoutVerticalGameItemMob) LayoutInflater.from(context).inflate(R.layout.item_adapter_mob_jing_xuan_mob_item, mLayoutVertical, false);
                    ((LinearLayout.LayoutParams) mobItem.findViewById(R.id.adapter_mob_jing_xuan_view_349).getLayoutParams()).width = DisplayUtils.dip2px(context, 58);
                    ((LinearLayout.LayoutParams) mobItem.findViewById(R.id.adapter_mob_jing_xuan_view_349).getLayoutParams()).height = DisplayUtils.dip2px(context, 58);
                    mobItem.findViewById(R.id.adapter_mob_jing_xuan_view_34c).setPadding(DisplayUtils.dip2px(context, 15), DisplayUtils.dip2px(context, 5),
                            DisplayUtils.dip2px(context, 15), DisplayUtils.dip2px(context, 5));
                    // Uses the same source-label rule as the horizontal row; the item itself
                    // handles its own clicks and download state.
                    mobItem.setData(gameInfoBean, (gameType == 1 ? "修改版" : "网游") + "-tab 精选" + verticalBean.name);
                    mLayoutVertical.addView(mobItem);
                }
                break;
            case 3:
                // rank header
                final MobSubSetBean typeBean3 = (MobSubSetBean) bean;
                TextView tv1 = view.findViewById(R.id.adapter_mob_jing_xuan_tv1);
                tv1.setText(typeBean3.name);
                view.findViewById(R.id.adapter_mob_jing_xuan_view_514).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticUtil.jingXuanClick(context, gameType, typeBean3.name);
                        ActivityUtils.startMobInnerActivity(context, Integer.parseInt(typeBean3.id), typeBean3.name);
                    }
                });
                LayoutRankFragmentHeader headerLayout = (LayoutRankFragmentHeader) view.findViewById(R.id.adapter_mob_jing_xuan_header_layout);
                // The ranking header receives the whole game list of the section and builds its
                // own entries from it.
                headerLayout.setData(typeBean3.list,(gameType == 1 ? "修改版" : "网游") + "-tab 精选" + typeBean3.name);
                break;
            case 4:
                // category tabs, three per row
                MobTitleBean titleBeans = (MobTitleBean) bean;

                // flag is the zero-based tab index: flag / 3 selects the row child of the card and
                // flag % 3 the cell in that row. For example, the fifth key (flag 4) goes to row
                // 1, cell 1, so the layout needs enough rows of three BottomTabTitleLayout cells
                // for every key.
                int flag = 0;
                for (String key : titleBeans.mTitles.keySet()) {
                    GradientDrawable drawable = new GradientDrawable();
                    // The first six tabs each get their own background color; from the seventh tab
                    // on, the drawable has no color set.
                    switch (flag) {
                        case 0:
                            drawable.setColor(Color.parseColor("#EC8252"));
                            break;
                        case 1:
                            drawable.setColor(Color.parseColor("#C56DD7"));
                            break;
                        case 2:
                            drawable.setColor(Color.parseColor("#6EC165"));
                            break;
                        case 3:
                            drawable.setColor(Color.parseColor("#6384D8"));
                            break;
                        case 4:
                            drawable.setColor(Color.parseColor("#44C4D9"));
                            break;
                        case 5:
                            drawable.setColor(Color.parseColor("#F0AD3D"));
                            break;
                        default:
                            break;
                    }
                    // A 15 dp corner radius rounds each tab background regardless of its color.
                    drawable.setCornerRadius(DisplayUtils.dip2px(context, 15));
                    BottomTabTitleLayout mLayout = ((BottomTabTitleLayout) ((ViewGroup) ((ViewGroup) view).getChildAt(flag / 3)).getChildAt(flag % 3));
                    mLayout.setBackground(drawable);
                    mLayout.setData(key, titleBeans.mTitles.get(key));
                    mLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mOnTabSelectListener) {
                                // The listener gets the name stored in the tapped tab, read from
                                // the view when it is clicked.
                                mOnTabSelectListener.selectedITab(((BottomTabTitleLayout) v).getmName());
                            }
                        }
                    });
                    // A cell is made visible only when a key fills it, so unfilled cells keep the
                    // visibility set in the layout.
                    mLayout.setVisibility(View.VISIBLE);
                    flag++;
                }
                break;
            case 5:
                // mini games
                SmalGameBean smalGameBean = (SmalGameBean) bean;
                int index = 0;
                // Mini-game cells are the children of the card's second child and are filled in
                // list order; the list must not be longer than the number of cells there.
                ViewGroup allLayout = (ViewGroup) ((ViewGroup) view).getChildAt(1);
                for (SmalGameItemBean itemBean : smalGameBean.smalGameItemBeans) {
                    LayoutSmailGameItem item = (LayoutSmailGameItem) allLayout.getChildAt(index);
                    // Each item also gets its index within the panel along with its bean.
                    item.setDate(itemBean, index);
                    index++;
                }
                // The header opens the Leto game center and logs the click under a fixed label
                // instead of a section name.
                view.findViewById(R.id.adapter_mob_jing_xuan_view_5d2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticUtil.jingXuanClick(context, gameType, "小游戏");
                        Leto.getInstance().startGameCenter(context);
                    }
                });
                break;
        }

    }

    /**
     * Maps each view type to its card layout; bindItem's switch uses the same numbering.
     */
    @Override
    protected int getItemLayoutId(int position, int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.layout_adapter_mob_jing_xuan;
            case 1:
                return R.layout.layout_adapter_mob_jing_xuan2;
            case 2:
                return R.layout.layout_adapter_mob_jing_xuan3;
            case 3:
                return R.layout.layout_adapter_mob_jing_xuan4;
            case 4:
                return R.layout.layout_adapter_mob_jing_xuan5;
            case 5:
                return R.layout.layout_adapter_mob_jing_xuan6;
            // An unknown view type yields 0, which is not a valid layout resource.
            default:
                return 0;
        }
    }

    /**
     * Callback for the category tabs of type 4 cards; it receives the tab's name.
     */
    public interface OnTabSelectListener {
        void selectedITab(String title);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
    }

    /**
     * A value of 1 selects the first label in the source texts built above; any other value
     * selects the second.
     */
    private  int gameType;
    public AdapterMobJingXuan(Context context, int gameType , List<MultiRecylerBaseBean> mList) {
        super(context,mList);
        this.gameType=gameType;
    }
}
