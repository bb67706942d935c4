/*
 * Shows the points exchange mall: the user's score, a grid of currency exchanges, a list of
 * coupons and a column of special gift items. All three sections come from one server response
 * parsed in loadData. The score text stays current three ways. It is read from UserManager in
 * initView, queried again by refreshJiFen when tapped, and pushed through onChange while the
 * activity is registered with JiFenStateManager, between initView and onDestroy. Scrolling past
 * scrollThreshold switches the custom title bar between a transparent and a white look.
 */
package com.calvivio.yiwan.activities.make_money;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.ExchangeGridAdapter;
import com.calvivio.yiwan.adapter.ExchangeLinearAdapter;
import com.calvivio.yiwan.bean.ExchangeYBi;
import com.calvivio.yiwan.bean.SpecialExchangeBean;
import com.calvivio.yiwan.bean.base.ExchangeConpun;
import com.calvivio.yiwan.manager.JiFenStateManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetJiFenExchange;
import com.calvivio.yiwan.protocol.ProtocolQueryJiFen;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.CustomScrollView;
import com.calvivio.yiwan.view.NoScrollGridView;
import com.calvivio.yiwan.widget.LayoutGoodGiftItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiFenExchangeActivity extends BaseLoadingActivity implements JiFenStateManager.OnJiFenStateChange {

    /**
     * Public score display; assigned in initView, so onChange checks it for null before use.
     */
    public TextView mJiFenText;

    private CustomScrollView scrollView;
    /**
     * Scroll offset in pixels where the title bar switches style; set in initView.
     */
    private float scrollThreshold = 0;
    private View titleBar;

    /**
     * Queries the score again only for a logged-in user and shows the yw_score it gets back; a
     * parse error leaves the old text. When not logged in nothing happens and no dialog appears.
     */
    private void refreshJiFen() {
        if (UserManager.getInst().isLogined()) {
            // Shown before the request is posted; both callbacks close it.
            showDloLoading("正在刷新。。。");
            ProtocolQueryJiFen protocolQueryJiFen = new ProtocolQueryJiFen(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
                @Override
                public void onSuccess(int state, String msg, String response) {
                    if (!JiFenExchangeActivity.this.isFinishing()) {
                        closeDlgLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Storing the score in UserManager first keeps the shared value in
                            // step, and the text then reads it back from there.
                            UserManager.getInst().setYWScore(json.optString("yw_score"));
                            JiFenExchangeActivity.this.mJiFenText.setText(UserManager.getInst().getYWScore());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    closeDlgLoading();
                }
            });
            protocolQueryJiFen.postRequest();
        }
    }

    @Override
    protected void initView() {
        // Same formula as the daily sign screen: a 320-unit height on a 720-wide design scaled to
        // the screen width, less the pixels dip2px gives for 48; a 720-pixel-wide screen gives 320
        // minus that offset.
        scrollThreshold = DisplayUtils.screenWidth(this) / 720f * 320 - DisplayUtils.dip2px(this, 48);

        titleBar = findViewById(R.id.ji_fen_exchange_activity_title_bar);
        findViewById(R.id.ji_fen_exchange_activity_view_1f4).setOnClickListener(v -> finish());

        findViewById(R.id.exchange_mingxi_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(JiFenExchangeActivity.this, "ExchangeMallPage", "Y币|积分明细");
                ActivityUtils.startToTransactionRecordActivity(JiFenExchangeActivity.this);
            }
        });

        mJiFenText = findViewById(R.id.jifen_text);
        mJiFenText.setText(UserManager.getInst().getYWScore());
        mJiFenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(JiFenExchangeActivity.this, "ExchangeMallPage", "积分账户-刷新");
                refreshJiFen();
            }
        });
        scrollView = findViewById(R.id.ji_fen_exchange_activity_scroll_view);
        scrollView.setFocusable(false);
        scrollView.setOnCustomScrollListener(new CustomScrollView.OnCustomScrollListener() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                // At or past the threshold the bar turns white with a dark back icon and title;
                // above it the bar is transparent with white ones.
                if (y >= scrollThreshold) {
                    titleBar.setBackgroundColor(getResources().getColor(R.color.white));
                    ((ImageView) findViewById(R.id.ji_fen_exchange_activity_view_1f4)).setImageResource(R.drawable.ic_my_money_info_activity_image_93);
                    ((TextView) findViewById(R.id.ji_fen_exchange_activity_view_1f5)).setTextColor(getResources().getColor(R.color.my_money_info_activity_text_color));
                } else {
                    titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    ((ImageView) findViewById(R.id.ji_fen_exchange_activity_view_1f4)).setImageResource(R.mipmap.ic_my_money_info_activity_image_14a);
                    ((TextView) findViewById(R.id.ji_fen_exchange_activity_view_1f5)).setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        // Registered here and removed in onDestroy; between those calls score changes arrive
        // through onChange.
        JiFenStateManager.getInstance().addJiFenStateListener(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Parses the currency, coupon and special arrays in that order. Any exception goes to
        // onLoadingFail, including a missing array, since optJSONArray then returns null and
        // length() throws. Sections built before the failure stay on screen.
        final ProtocolGetJiFenExchange protocolGetJiFenExchange = new ProtocolGetJiFenExchange(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!JiFenExchangeActivity.this.isFinishing()) {
                    try {
                        JSONObject json = new JSONObject(response);
                        List<ExchangeYBi> ybiList = new ArrayList<>();
                        List<ExchangeConpun> conpuns = new ArrayList<>();

                        JSONArray array = json.optJSONArray("currency");
                        for (int i = 0; i < array.length(); i++) {
                            ExchangeYBi bean = new ExchangeYBi(array.optJSONObject(i));
                            ybiList.add(bean);
                        }

                        JSONArray array2 = json.optJSONArray("coupon");
                        for (int i = 0; i < array2.length(); i++) {
                            ExchangeConpun ex = new ExchangeConpun(array2.optJSONObject(i));
                            conpuns.add(ex);
                        }

                        // Each response replaces the grid and list adapters outright instead of
                        // updating them.
                        NoScrollGridView mJiFenGrid = findViewById(R.id.jifen_grid);
                        mJiFenGrid.setAdapter(new ExchangeGridAdapter(JiFenExchangeActivity.this, ybiList));

                        ((NoScrollGridView) findViewById(R.id.jifen_link)).setAdapter(new ExchangeLinearAdapter(JiFenExchangeActivity.this, conpuns));

                        JSONArray array3 = json.optJSONArray("special");
                        SpecialExchangeBean bean3;
                        LinearLayout goodGiftView = findViewById(R.id.good_gfit_view);
                        // Cleared first so a reload does not append a second set of gift items.
                        goodGiftView.removeAllViews();
                        for (int i = 0; i < array3.length(); i++) {
                            bean3 = new SpecialExchangeBean(array3.optJSONObject(i));
                            // Inflated with attachToRoot false and added below, so each item is
                            // attached exactly once.
                            LayoutGoodGiftItem giftItem = (LayoutGoodGiftItem) LayoutInflater.from(JiFenExchangeActivity.this).inflate(R.layout.item_ji_fen_exchange_activity_gift_item, goodGiftView, false);
                            giftItem.setDataBean(bean3);
                            giftItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The item view carries its own bean, so the listener reads
                                    // the tapped item's data from v rather than from the loop
                                    // variable.
                                    StatisticUtil.generationAnalyse(JiFenExchangeActivity.this, "ExchangeMallPage", ((LayoutGoodGiftItem) v).getSpecialExchangeBean().title);
                                    ActivityUtils.startSpecialExchangeActivity(JiFenExchangeActivity.this, ((LayoutGoodGiftItem) v).getSpecialExchangeBean());
                                }
                            });
                            goodGiftView.addView(giftItem);
                        }

                        // Reported only after all three sections are built.
                        JiFenExchangeActivity.this.onLoadingSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onLoadingFail();
                    }
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!JiFenExchangeActivity.this.isFinishing()) {
                    if (!JiFenExchangeActivity.this.isFinishing()) {
                        onLoadingFail();
                    }
                }
            }
        });
        protocolGetJiFenExchange.postRequest();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ji_fen_exchange;
    }

    @Override
    protected void setupContent() {
        setActionBarLayoutVisibility(View.GONE);
    }

    @Override
    public String setPagerName() {
        return "积分兑换商城";
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.loading_parent_layout;
    }

    /**
     * Pushed by JiFenStateManager; the null check covers a change arriving before initView assigns
     * the text view.
     */
    @Override
    public void onChange(String yw_score) {
        if (null != mJiFenText) {
            mJiFenText.setText(yw_score);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from calling back into a destroyed activity.
        JiFenStateManager.getInstance().removeJiFenStateListener(this);
    }
}
