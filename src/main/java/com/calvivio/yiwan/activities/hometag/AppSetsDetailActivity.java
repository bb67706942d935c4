/*
 * Shows one app collection: a header with a logo and an intro text, followed by the collection's
 * games. initView reads the id and title from intent extras, uses the title for the screen, and
 * inflates the header into the adapter. loadData fetches the detail, parses the raw response into
 * an AppSetsDetailBean, styles and fills the header, and appends the games to the list the adapter
 * shares. Any exception while parsing or filling the header shows the failure view, and
 * onLoadingFail retries by calling loadData again.
 */
package com.calvivio.yiwan.activities.hometag;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.SetsDetailAdapter;
import com.calvivio.yiwan.bean.AppSetsDetailBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetSetsDetail;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.RecycleViewDivider;
import com.calvivio.yiwan.view.WrapCircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 应用集详情页
 */
public class AppSetsDetailActivity extends BaseLoadingActivity {

    /**
     * Intent extra key for the screen title; setTitle receives whatever it holds, including null
     * when it is absent.
     */
    public final static String EXTRA_TITLE = "extra_title";
    /**
     * Intent extra key for the collection id that ProtocolGetSetsDetail sends.
     */
    public final static String EXTRA_ID = "extra_id";
    private String setsId;
    private String setsTitle;

    /**
     * Shared with SetsDetailAdapter; loadData appends to it and then notifies the adapter.
     */
    private ArrayList<BaseGameInfoBean> games = new ArrayList<>();
    private RecyclerView recyclerView;
    private SetsDetailAdapter adapter;
    private View headerView;
    private ProtocolGetSetsDetail protocol;


    @Override
    protected void initView() {
        setsId = getIntent().getStringExtra(EXTRA_ID);
        setsTitle = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(setsTitle);
        recyclerView = (RecyclerView) findViewById(R.id.rv_sets_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflating against the RecyclerView without attaching gives the header layout params
        // matching that parent, while the adapter decides where the view is placed.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_app_sets_top, recyclerView, false);
        adapter = new SetsDetailAdapter(this, games);
        // Adds a 10dp divider between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, Color.parseColor("#F0F0F0"), DisplayUtils.dip2px(this, 10.0F)));
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        protocol = new ProtocolGetSetsDetail(this, setsId, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (isFinishing()) {
                    return;
                }
                // Unlike the list screens, protocol is not cleared here or on success.
                AppSetsDetailActivity.this.showLoadFailView();
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (isFinishing()) {
                    return;
                }
                try {
                    // The whole response object goes to the bean; a JSON error here, or in any
                    // header step below, ends in the catch.
                    AppSetsDetailBean detailBean = new AppSetsDetailBean(new JSONObject(response));
                    WrapCircleImageView logoView = (WrapCircleImageView) headerView.findViewById(R.id.wc_item_app_logo);
                    // The logo is held at a 2:1 width-to-height ratio and gets 5dp radii on two
                    // corners.
                    logoView.setRatioXAndY(2, 1);
                    logoView.setCustomRadius(DisplayUtils.dip2px(AppSetsDetailActivity.this, 5.0F), DisplayUtils.dip2px(AppSetsDetailActivity.this, 5.0F), 0, 0);
                    GlideImageLoadUtils.displayImage(AppSetsDetailActivity.this, detailBean.logo, logoView, GlideImageLoadUtils.getIconNormalOptions());

                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.parseColor("#FFFFFF"));
                    // setCornerRadii takes x/y pairs in the order top-left, top-right,
                    // bottom-right, bottom-left, so the top corners stay square and the bottom
                    // ones get a 5dp radius on a white fill.
                    drawable.setCornerRadii(new float[]{0, 0, 0, 0, DisplayUtils.dip2px(AppSetsDetailActivity.this, 5.0F), DisplayUtils.dip2px(AppSetsDetailActivity.this, 5.0F)
                            , DisplayUtils.dip2px(AppSetsDetailActivity.this, 5.0F), DisplayUtils.dip2px(AppSetsDetailActivity.this, 5.0F)});
                    TextView contentView = (TextView) headerView.findViewById(R.id.tv_item_app_content);
                    contentView.setPadding(DisplayUtils.dip2px(AppSetsDetailActivity.this, 8.0F), DisplayUtils.dip2px(AppSetsDetailActivity.this, 8.0F),
                            DisplayUtils.dip2px(AppSetsDetailActivity.this, 8.0F), DisplayUtils.dip2px(AppSetsDetailActivity.this, 8.0F));
                    contentView.setBackground(drawable);
                    // The margin edits that follow cast to LinearLayout.LayoutParams; if the
                    // parent were not a LinearLayout, the cast would throw into the catch and show
                    // the failure view.
                    contentView.setText(detailBean.intro);
                    ((LinearLayout.LayoutParams) contentView.getLayoutParams()).topMargin = 0;
                    ((LinearLayout.LayoutParams) contentView.getLayoutParams()).leftMargin = 0;

                    // Games are appended rather than replacing the list's contents.
                    games.addAll(detailBean.baseGameInfoBeans);
                    adapter.notifyDataSetChanged();
                    AppSetsDetailActivity.this.showContentView();
                } catch (Exception e) {
                    e.printStackTrace();
                   AppSetsDetailActivity.this.showLoadFailView();

                }
            }
        });
        protocol.postRequest();
    }

    @Override
    protected void initActionBar() {
        setActionBarStyle(0);
    }

    /**
     * @Description 返回加载详情界面的View ID，这个View在加载界面加载成功的时候显示，加载失败的时候隐藏
     * @return
     */
    @Override
    public int getLoadingViewParentId() {
        return R.id.ll_app_sets_detail_container;
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // Unlike the gift screens, this retry does not call showLoadingView before it reloads.
        loadData();
    }

    /**
     * Set the layout ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_sets_detail;
    }

    @Override
    public String setPagerName() {
        return "应用专题详情";
    }
}
