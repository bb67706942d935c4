/*
 * Runs a community post search screen. loadData fetches hot words for the result body and a zone
 * list for the action bar. search stores the keyword and calls loadZoneData, which requests posts
 * for the action bar's current zone and the keyword, then shows them in the result body. loadStep
 * records which of the two requests last finished, so onLoadingFail retries that one. postListSeq
 * makes sure only the newest post-list response changes the screen. Pull-to-refresh, completed
 * login and a successful reply each rerun loadZoneData.
 */
package com.calvivio.yiwan.activities.community.search;

import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.manager.ReplyManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostList;
import com.calvivio.yiwan.protocol_comp.ProtocolGetSearchCommunityData;
import com.calvivio.yiwan.widget.LayoutSearchActionBar;
import com.calvivio.yiwan.widget.LayoutSearchCommunityActionBar;
import com.calvivio.yiwan.widget.LayoutSearchCommunityBody;

import java.util.ArrayList;

public class SearchCommunityActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener,
        LayoutSearchActionBar.OnActionbarListener, UserManager.IOnLogin, ReplyManager.IOnReply {

    private SwipeRefreshLayout swipeRefresh;

    private LayoutSearchCommunityActionBar actionBar;
    private LayoutSearchCommunityBody resultBody;

    private ProtocolGetSearchCommunityData searchDataRequest;
    private ProtocolCommunityPostList postListRequest;
    /**
     * loadZoneData increments this, and each callback captures the value it had at that moment.
     * Example: a search for "a" takes seq 1 and a search for "b" takes seq 2. If the seq 1
     * response arrives last, 1 != 2, so it returns before touching the list.
     */
    private int postListSeq = 0;

    /**
     * The same list object is handed to the result body on every load. A non-empty response
     * replaces its contents completely.
     */
    private ArrayList<MainCommunityBean> postList = new ArrayList<>();
    private String searchKeyword;

    // 1: last request was the search page data, 2: last request was the post list
    private int loadStep = 0;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_search_community;
    }

    @Override
    protected void setupViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        actionBar = (LayoutSearchCommunityActionBar) findViewById(R.id.search_actionbar);
        actionBar.setOnActionbarListener(this);
        resultBody = (LayoutSearchCommunityBody) findViewById(R.id.search_body);
        resultBody.setCommunityActivity(this);

        // onDestroyRelease undoes both registrations; keep the add and remove calls paired.
        ReplyManager.getInst().addReplyListener(this);
        UserManager.getInst().addLoginListener(this);
    }

    @Override
    protected void onDestroyRelease() {
        super.onDestroyRelease();
        ReplyManager.getInst().removeReplyListener(this);
        UserManager.getInst().removeLoginListener(this);
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.search_loading_layout;
    }

    public LayoutSearchCommunityActionBar getLayoutSearchCommunityActionBar() {
        return actionBar;
    }

    @Override
    public void clearAll() {
        // Hides only the result view. Keyword, zone and loadStep stay as they are.
        resultBody.setmRsultViewVisibility(View.GONE);
    }


    @Override
    protected void setupTitleBar() {
        setActionBarLayoutVisibility(View.GONE);
    }

    @Override
    public String setPagerName() {
        return "社区搜索";
    }

    @Override
    public void loadData() {
        super.loadData();
        // The request is kept in the field so the success callback can read its parsed lists. It
        // is nulled once handled, and the success path skips everything if the field is already
        // null.
        searchDataRequest = new ProtocolGetSearchCommunityData(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!(SearchCommunityActivity.this == null || isFinishing() || searchDataRequest == null)) {
                    // Set before showing the result so that a later onLoadingFail reruns loadData
                    // rather than the post list.
                    loadStep = 1;
                    // An empty list leaves the body or action bar unchanged instead of clearing
                    // it.
                    if (searchDataRequest.mDataHotWordsList.size() > 0) {
                        resultBody.setHotWordsData(searchDataRequest.mDataHotWordsList);
                    }
                    if (searchDataRequest.mDataZoneList.size() > 0) {
                        actionBar.setData(searchDataRequest.mDataZoneList);
                    }
                    showContent();
                    searchDataRequest = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!(SearchCommunityActivity.this == null || isFinishing())) {
                    loadStep = 1;
                    showLoadFailed();
                    searchDataRequest = null;
                }
            }
        });
        searchDataRequest.postRequest();
    }

    public void loadZoneData() {
        final int seq = ++postListSeq;
        // The zone is read from the action bar when the call is made. searchKeyword is still null
        // if this runs before any search, for example from onLogined or onReplySuccess.
        postListRequest = new ProtocolCommunityPostList(this, actionBar.getZoneId(), searchKeyword,
                0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!(SearchCommunityActivity.this == null || isFinishing())) {
                    // Refreshing is stopped before the staleness check, so the spinner clears even
                    // when the response is then dropped.
                    swipeRefresh.setRefreshing(false);
                    loadStep = 2;
                    // postListRequest is also null after textLengthChangeListener runs, so a
                    // response that arrives after the user edits the text is dropped here.
                    // loadStep is still set to 2 first.
                    if (postListRequest == null || seq != postListSeq) return;
                    // An empty result shows the empty-state message; postList is not cleared in
                    // that branch.
                    if (postListRequest.mData.size() > 0) {
                        postList.clear();
                        postList.addAll(postListRequest.mData);
                        resultBody.setDatas(postList, actionBar.getZoneId(), searchKeyword, swipeRefresh);
                        resultBody.setmRsultViewVisibility(View.VISIBLE);
                        showContent();
                    } else {
                        showEmpty("未搜索到相关帖子");
                    }
                    postListRequest = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!(SearchCommunityActivity.this == null || isFinishing())) {
                    swipeRefresh.setRefreshing(false);
                    // Unlike the success path, a stale failure returns before setting loadStep, so
                    // retry state comes from the newest request.
                    if (seq != postListSeq) return;
                    loadStep = 2;
                    showLoadFailed();
                    postListRequest = null;
                }
            }
        });
        postListRequest.postRequest();
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // The retry target comes from loadStep: 1 reruns loadData, 2 reruns loadZoneData. With 0,
        // when no request has finished, only the progress view is shown.
        showLoadingProgress();
        switch (loadStep) {
            case 1:
                loadData();
                break;
            case 2:
                loadZoneData();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh is honored only when the body is not loading more and results are visible. In
        // every other case the spinner is simply turned off.
        if (resultBody.getIsLoadingMore()) {
            swipeRefresh.setRefreshing(false);
        } else {
            if (resultBody.getIsVisibility()) {
                loadZoneData();
            } else {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onLogined() {
        // Reruns the current search so the results reflect the logged-in state.
        if (UserManager.getInst().isLogined()) {
            loadZoneData();
        }
    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void search(String keyword) {

        // A null or empty keyword changes nothing, not even the loading view.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searchKeyword = keyword;
        showLoadingProgress();
        loadZoneData();
        // The keyword goes into the action bar history. Passing null to setHotWordsData replaces
        // the hot-word view with the results.
        actionBar.addZoneHistory(keyword);
        resultBody.setHotWordsData(null);
    }

    @Override
    public void textLengthChangeListener(String text) {
        // Hides the results and nulls postListRequest, so the success callback of any request in
        // flight returns early. When the last finished request was the post list, showContent
        // replaces any empty or failed state view.
        resultBody.setmRsultViewVisibility(View.GONE);
        postListRequest = null;
        if (loadStep == 2) {
            showContent();
        }
    }

    @Override
    public void onReplySuccess() {
        // A reply may change the matching posts, so the list is fetched again.
        loadZoneData();
    }

    @Override
    public void onReplyFailed() {

    }
}
