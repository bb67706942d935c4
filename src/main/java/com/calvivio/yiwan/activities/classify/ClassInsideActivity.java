/*
 * Shows one channel's games for a tag as a list, fetched fifteen at a time, with pull to refresh
 * and loading on scroll. loadData fetches the first page and replaces the list, while loadMore
 * appends the page that starts at the current list size. The request field doubles as a busy flag:
 * it is non-null while a call is outstanding, and each callback that gets past its isFinishing
 * check sets it back to null. onRefresh and the scroll listener start nothing while it is set. The
 * scroll listener is attached only after a full first page and is removed once a page comes back
 * short.
 */
package com.calvivio.yiwan.activities.classify;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.HomeFragmentAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCategoryHasTagInside;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.MySwipeRefreshLayout;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

/**
 * 通用内页
 */
public class ClassInsideActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener
{
    public final static String EXTRA_CHANNEL_ID = "extra_chanel_id";
    public final static String EXTRA_TITLE      = "extra_title";
    public final static String EXTRA_TAG        = "extra_tag";
    
    private HomeFragmentAdapter   adapter;
    private LinearLayoutManager   layoutManager;
    private RecyclerView          recyclerView;
    private MySwipeRefreshLayout  swipeRefreshLayout;
    private FootView              footView;
    private int                   channelId;
    private String                title   = "";
    private String                tag     = "";
    
    /**
     * In-flight request, or null when idle; the callbacks read its mDataList.
     */
    private ProtocolCategoryHasTagInside request;
    /**
     * The adapter holds this list, so it is changed in place and the adapter is notified rather
     * than the list being replaced.
     */
    private ArrayList<BaseGameInfoBean>            gameList = new ArrayList<BaseGameInfoBean>();
    
    @Override
    protected void initView()
    {
        // A missing channel id defaults to -1, which requests then send as the string -1.
        channelId = getIntent().getIntExtra(EXTRA_CHANNEL_ID, -1);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        tag = getIntent().getStringExtra(EXTRA_TAG);
        setTitle(title);
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter  = new HomeFragmentAdapter(this, gameList, title + "列表");
        footView = new FootView(this, recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Consuming touches while the refresh spinner shows keeps the list from scrolling
                // during a reload.
                return swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing();
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout() {
                // Runs after every layout until a list of 1 to 14 games has its last row laid out;
                // the child at index size minus one is taken as that row.
                if (gameList.size() > 0 && gameList.size() < 15 && recyclerView.getChildAt(gameList.size()-1)!=null ) {
                    // Removing itself makes the footer padding a one-time adjustment.
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int recyclerViewH = recyclerView.getHeight();
                    int footVH = footView.getView().getHeight();
                    int lastItemVBottom = recyclerView.getChildAt(gameList.size()-1).getBottom();
                    // Pads the footer's top so it sits at the bottom of the list area. For
                    // example, a 1000 pixel list, an 80 pixel footer and a last row ending at 600
                    // give 680, which is under 1000, so the footer gets 320 pixels of top padding.
                    if (footVH > 0 && (footVH+lastItemVBottom) < recyclerViewH) {
                        int offset = recyclerViewH - (footVH+lastItemVBottom);
                        footView.getView().setPadding(0,offset,0,0);
                    }
                }
            }
        });
    }
    
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
        
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can trigger paging.
            if ( dy > 0 )
            {
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Loads when the last visible position is within two of the item count, which
                // includes the footer. With 16 items, a last visible position of 14 gives 16 and
                // triggers a load; a non-null request blocks duplicate calls.
                if (lastPosition + 2 >= adapter.getItemCount() && request == null)
                {
                    loadMore();
                }
            }
        }
    };
    
    @Override
    protected void onDestroy2()
    {
        super.onDestroy2();
        footView = null;
        layoutManager = null;
        recyclerView = null;
        swipeRefreshLayout = null;
        request = null;
        gameList = null;
    }
    
    @Override
    public void loadData()
    {
        super.loadData();
        // Always asks for offset 0 and 15 items, so a refresh replaces the list instead of
        // appending to it.
        request = new ProtocolCategoryHasTagInside(this, channelId + "", tag, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener()
        {
            
            @Override
            public void onSuccess(int state, String msg, String response)
            {
                if ( ClassInsideActivity.this == null || ClassInsideActivity.this.isFinishing() )
                {
                    return;
                }

                if ( request.mDataList.size() > 0 )
                {
                    gameList.clear();
                    gameList.addAll(request.mDataList);
                    adapter.notifyDataSetChanged();
                    showContentView();
                    // A full page of 15 means more may exist; removing the listener before adding
                    // it keeps repeated refreshes from registering it twice.
                    if ( request.mDataList.size() >= 15 )
                    {
                        // 有数据时即可以加载数据
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                        footView.hide();
                    }
                    else
                    {
                        // A short first page is the whole list, so scroll paging stays off.
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
                else
                {
                    showEmptyView("这里什么也没有~");
                }
                // Clearing the field lets refresh and paging start new requests.
                request = null;
            }

            @Override
            public void onFailure(int state, boolean cache, String msg)
            {
                if ( ClassInsideActivity.this == null || ClassInsideActivity.this.isFinishing() )
                {
                    return;
                }
                // A failed first page switches to the load-fail state.
                showLoadFailView();
                request = null;
            }
        });
        request.postRequest();
    }
    
    @Override
    public void onRefresh()
    {
        // A refresh that arrives during an outstanding request is dropped, and its spinner is
        // stopped at once.
        if ( request != null )
        {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        else
        {
            loadData();
        }
    }
    
    private void loadMore()
    {
        footView.show();
        // The offset is the current game count, so after 15 games the next call asks for items
        // from 15 onward.
        request = new ProtocolCategoryHasTagInside(ClassInsideActivity.this, channelId + "", tag, gameList.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener()
        {
            @Override
            public void onSuccess(int state, String msg, String response)
            {
                if ( ClassInsideActivity.this == null || ClassInsideActivity.this.isFinishing() )
                {
                    return;
                }
                // The insert position is taken before adding and counts adapter headers; with one
                // header and 15 games, the new rows are notified from position 16.
                int itemCount = gameList.size() + adapter.getHeaderCount();
                if ( request.mDataList.size() > 0 )
                {
                    gameList.addAll(request.mDataList);
                    adapter.notifyItemRangeInserted(itemCount, request.mDataList.size());
                    footView.invisible();
                }
                // Fewer than 15 rows, including zero, marks the end: paging stops, the footer
                // shows the no-more state and a toast says so.
                if ( request.mDataList.size() < 15 )
                {
                    recyclerView.removeOnScrollListener(scrollListener);
                    footView.showNoMoreData();
                    ToastUtils.showLongToast(ClassInsideActivity.this, "没有更多数据了");
                }
                request = null;
            }

            @Override
            public void onFailure(int state, boolean cache, String msg)
            {
                if ( ClassInsideActivity.this == null || ClassInsideActivity.this.isFinishing() )
                {
                    return;
                }
                // The footer's retry calls loadMore again with the same offset, since the list did
                // not grow.
                footView.showLoadFail(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        loadMore();
                    }
                });
                request = null;
            }
        });
        request.postRequest();
    }
    
    @Override
    public String setPagerName()
    {
        return "通用内页";
    }
    
    @Override
    public int getLoadingViewParentId()
    {
        return R.id.content_layout;
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_class_inside;
    }
    
    @Override
    protected void setupContent(){
        // Called by BaseTitleActivity.setContentView before the frame is attached, so the search
        // item is shown from the start.
        setSearchVisibility(View.VISIBLE);
    }
    
    @Override
    public void onLoadingFail()
    {
        super.onLoadingFail();
        // Retries the first page and then shows the loading state again.
        loadData();
        showLoadingView();
    }
}
