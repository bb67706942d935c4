/*
 * Shows one subject's detail. loadData fetches it by the subjectId from the intent, then fills the
 * header view, the page title, the ad background and the first batch of games. More games are
 * paged in by loadGameList, started from the scroll listener near the end of the list. noMoreData
 * starts true and is cleared only when the detail returns at least 15 games, while gameListRequest
 * keeps page requests from overlapping. The same scroll listener tracks scroll direction to slide
 * the customer service button out of view and back.
 */
package com.calvivio.yiwan.activities.subject;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseAdBackgroundActivity;
import com.calvivio.yiwan.adapter.SubjectContentGameAdapter;
import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolActivityDetailGameList;
import com.calvivio.yiwan.protocol_comp.ProtocolCompActivity;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.utils.UmengDBTool;
import com.calvivio.yiwan.widget.ActivityDetailHeaderView;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

public class SubjectContentActivity extends BaseAdBackgroundActivity{

    /**
     * Intent keys; the id arrives as a string and is converted to an int for each request.
     */
    public static final String EXTRA_SUBJECT_TITLE = "subTitle";
    public static final String EXTRA_SUBJECT_ID = "subId";

    private String subjectId;
    private String title;
    private TextView serviceButton;
    private ProtocolCompActivity detailRequest;
    private ArrayList<BaseGameInfoBean> gameList = new ArrayList<>();
    private SubjectContentGameAdapter adapter;
    private ActivityDetailHeaderView headerView;

    @Override
    public String setPagerName() {
        return "专题详情";
    }

    @Override
    protected void initViews() {
        super.initViews();

        subjectId = getIntent().getStringExtra(EXTRA_SUBJECT_ID);
        title = getIntent().getStringExtra(EXTRA_SUBJECT_TITLE);
        serviceButton = (TextView) findViewById(R.id.text_custom_service);
        serviceButton.setVisibility(View.VISIBLE);
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startServiceCenterActivity(SubjectContentActivity.this);
                StatisticUtil.countRankFragmentClick(SubjectContentActivity.this, "联系客服");
            }
        });
        // When opened with the fromMessage extra, the stored push message with this subject id is
        // updated to state 1.
        if(getIntent().hasExtra("fromMessage")){
            UmengDBTool.updateJPushMessageStateById(subjectId,1);
        }

        scrollListener = new RecyclerViewScrollListener() {
            // Only scrolling that would flip the button's state is summed, since the condition
            // below adds dy only in that direction. headerVisible tracks whether the button is
            // currently shown.
            private int scrollDistance = 0;
            private boolean headerVisible = true;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The threshold is checked before the current dy is added, so the flip happens on
                // the event after the sum passes 20. For example, while visible, scrolls of 15 and
                // then 10 reach 25, and the next event hides the button. Each flip resets the sum.
                if(scrollDistance>20&&headerVisible){
                    onHide();
                    headerVisible = false;
                    scrollDistance = 0;
                }else if(scrollDistance<-20&&!headerVisible){
                    onShow();
                    headerVisible = true;
                    scrollDistance = 0;
                }
                // Because && binds tighter than ||, this reads as (visible and scrolling down) or
                // (hidden and scrolling up).
                if(headerVisible&&dy>0||!headerVisible&&dy<0) {
                    scrollDistance += dy;
                }
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Paging starts only when more data is expected and no page request is pending,
                // and the last visible item is within two of the layout's item count.
                if(!noMoreData&&gameListRequest==null){
                    if (lastVisibleItem >= totalItemCount - 2) {
                        footView.show();
                        loadGameList();
                    }
                }
            }
        };

        recyclerView = (RecyclerView) findViewById(R.id.subject_content_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        headerView = (ActivityDetailHeaderView) LayoutInflater.from(this).inflate(R.layout.header_view_activity_detail,recyclerView,false);
        // The header is pushed down by 100 dp, and the ad background behind the list is set to 175
        // dp tall.
        headerView.setMarginTop(DisplayUtils.dip2px(this, 100));
        setAdBackgroundHeight(DisplayUtils.dip2px(this, 175));

        adapter = new SubjectContentGameAdapter(this,title,gameList);
        footView = new FootView(this,recyclerView);
        // The header occupies adapter position 0, which loadGameList accounts for when it reports
        // inserted rows.
        adapter.setHeaderView(headerView);
        adapter.setFooterView(footView.getView());

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // Paging stays off until the detail response shows a full first batch.
        noMoreData = true;
    }

    @Override
    protected void releaseViews() {
        // Here the base class is released first, and then this class's own fields.
        super.releaseViews();
        if(recyclerView !=null){
            recyclerView.setAdapter(null);
            recyclerView.setOnScrollListener(null);
            recyclerView = null;
        }
        if(gameList!=null){
            gameList.clear();
            gameList = null;
        }
        adapter = null;
        gameListRequest = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_content;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.root_list;
    }

    @Override
    public void loadData() {
        super.loadData();
        // The detail request returns the subject bean together with its first list of games.
        detailRequest = new ProtocolCompActivity(this, CommonHelper.string2Int(subjectId), new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if(cache) return;
                if(SubjectContentActivity.this!=null&&!SubjectContentActivity.this.isFinishing()) {
                    SubjectContentActivity.this.showLoadFailView();
                    detailRequest = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                // A finishing activity or a missing bean skips the update; the content view is
                // still shown and detailRequest cleared afterwards.
                if(SubjectContentActivity.this!=null&&!SubjectContentActivity.this.isFinishing()&&detailRequest.mActivityBean!=null) {
                    ActivityBean activityDetailBean = detailRequest.mActivityBean;
                    headerView.setActivityDetailBean(activityDetailBean);
                    setTitle(activityDetailBean.title);
                    setAdBackground(activityDetailBean.pic);
                    gameList.clear();
                    gameList.addAll(detailRequest.mGameList);
                    adapter.setFrom(activityDetailBean.title);
                    adapter.notifyDataSetChanged();
                    // At least 15 games turns on paging by clearing noMoreData.
                    if(detailRequest.mGameList.size()>=15) {
                        noMoreData = false;
                    }
                }
                showContentView();
                detailRequest = null;
            }
        });
        detailRequest.postRequest();
    }

    @Override
    protected void initTitle() {
        setTitle("专题详情");
        setTitleBarAlpha(0);
    }

    /**
     * Slides the button down by the gap between its top and the list's bottom over 200 ms. For
     * example, a list bottom of 1800 px and a button top of 1650 px move it 150 px.
     */
    public void onHide() {
        if(serviceButton.getVisibility()==View.VISIBLE) {
            int toH = recyclerView.getBottom()-serviceButton.getTop();
            ObjectAnimator animator = ObjectAnimator.ofFloat(serviceButton, "translationY", 0,toH);
            animator.setDuration(200);
            animator.start();
        }

    }

    /**
     * Reverses onHide over 300 ms, moving the button back up from the same offset.
     */
    public void onShow() {
        if(serviceButton.getVisibility()==View.VISIBLE) {
            int toH = recyclerView.getBottom()-serviceButton.getTop();
            ObjectAnimator animator = ObjectAnimator.ofFloat(serviceButton, "translationY", toH,0);
            animator.setDuration(300);
            animator.start();
        }
    }

    @Override
    public void onLoadingFail() {
        // Retrying after a load failure shows the loading view and reloads the detail before the
        // base handling runs.
        showLoadingView();
        loadData();
        super.onLoadingFail();
    }

    /**
     * Paging state read by the scroll listener. gameListRequest is non-null while a page is in
     * flight.
     */
    FootView footView;
    boolean noMoreData = false;
    ProtocolActivityDetailGameList gameListRequest;
    final void loadGameList() {
        // The offset is the current game count and the page size is 15; subjectId is parsed here
        // with Integer.parseInt.
        gameListRequest = new ProtocolActivityDetailGameList(this, Integer.parseInt(subjectId), gameList.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if(cache) return;
                if(SubjectContentActivity.this!=null&&!SubjectContentActivity.this.isFinishing()) {
                    // On failure the footer is hidden and the server message is shown. noMoreData
                    // stays unchanged, so the next scroll near the end tries again.
                    footView.hide();
                    ToastUtils.showLongToast(SubjectContentActivity.this, msg);
                    gameListRequest = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if(SubjectContentActivity.this!=null&&!SubjectContentActivity.this.isFinishing()) {
                    footView.invisible();
                    // The +1 skips the header at position 0. For example, with 15 games loaded,
                    // the new rows are reported from adapter position 16.
                    int preSize = gameList.size() + 1;
                    if(gameListRequest.mDataList.size()>0) {
                        gameList.addAll(gameListRequest.mDataList);
                        adapter.notifyItemRangeInserted(preSize, gameListRequest.mDataList.size());
                    }else{
                        ToastUtils.showLongToast(SubjectContentActivity.this,"没有更多数据了");
                        noMoreData = true;
                        footView.showNoMoreData();
                    }
                    gameListRequest = null;
                }
            }
        });
        gameListRequest.postRequest();
    }
}
