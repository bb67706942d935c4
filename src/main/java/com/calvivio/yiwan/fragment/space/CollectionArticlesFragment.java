/*
 * Lists the posts the user has collected in a swipe-refreshable RecyclerView, with a header
 * holding an edit button and a footer for paging. loadData fetches a first page of 15. The scroll
 * listener then pages onward, using the loaded count as the offset, and swipe refresh or a
 * successful reply reloads from the start. The edit button cycles between browsing, selecting and
 * deleting: adapter check callbacks fill selectedIds, and deleteSelected sends those ids in one
 * request and removes matching posts locally. A non-null listProtocol or deleteProtocol marks a
 * request in flight and blocks a second one, and their callbacks set them back to null.
 */
package com.calvivio.yiwan.fragment.space;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.community.space.MainSpaceActivity;
import com.calvivio.yiwan.adapter.PersonalSpaceAdapter;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.manager.ReplyManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCollectionBbsPostList;
import com.calvivio.yiwan.protocol.ProtocolDeletePostFollow;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 收藏的帖子 Fragment
 */
@SuppressLint("ValidFragment")
public class CollectionArticlesFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, ReplyManager.IOnReply {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private SwipeRefreshLayout refreshLayout;
    private TextView editButton;
    private FootView footView;
    private PersonalSpaceAdapter adapter;
    private ProtocolCollectionBbsPostList listProtocol;
    private ArrayList<MainCommunityBean> articles = new ArrayList<>();
    /**
     * Ids checked in edit mode, added and removed by the adapter callbacks. The edit button's
     * selected state follows whether this list holds any ids.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Host activity given through the constructor. After a delete, its tab label is updated with
     * the remaining count.
     */
    private MainSpaceActivity mainActivity;
    private ProtocolDeletePostFollow deleteProtocol;

    /**
     * Takes the host activity directly, which is why the ValidFragment lint check is suppressed on
     * the class.
     */
    public CollectionArticlesFragment(MainSpaceActivity activity) {
        super();
        this.mainActivity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_space_articles_fragment;
    }

    @Override
    protected void initView(View rootView) {
        addLoadingView(rootView , R.id.collection_articles_fragment_view_30f) ;
        // Clears any selection left from an earlier view, because the new edit button starts
        // unselected.
        selectedIds.clear();
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.material_style_ptr_frame);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.user_articles_list);
        // Returning true while a refresh runs consumes touches, so the list cannot be scrolled or
        // tapped until the refresh ends.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshLayout != null && refreshLayout.isRefreshing(); // true:拦截事件
            }
        });

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_space_view, recyclerView, false);
        editButton = (TextView) headerView.findViewById(R.id.btn_edit);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text holds the mode. 编辑 enters selection mode. In selection mode, a
                // press with nothing selected goes back to 编辑, and a press with ids selected
                // deletes them.
                if (editButton.getText().equals("编辑")) {
                    editButton.setText("取消收藏");
                    editButton.setBackgroundResource(R.drawable.btn_add_bg_selector);
                    adapter.openItemAnimation();
                } else {
                    if (!editButton.isSelected()) {
                        editButton.setText("编辑");
                        editButton.setBackgroundResource(R.drawable.btn_top_bg_selector);
                        adapter.closeItemAnimation();
                    } else {
                        deleteSelected();
                    }
                }
                StatisticUtil.countMainSpaceClick(getContext(), "编辑按钮");
            }
        });
        adapter = new PersonalSpaceAdapter(getContext(), articles, new PersonalSpaceAdapter.PersonaCheckListener() {
            @Override
            public void onAdd(String id) {
                selectedIds.add(id);
                // Any selected id arms the button for delete.
                if (selectedIds.size() > 0) {
                    editButton.setSelected(true);
                }
            }

            @Override
            public void onRemove(String id) {
                // ArrayList.remove drops one matching id. The button disarms once none are left.
                selectedIds.remove(id);
                if (selectedIds.size() == 0) {
                    editButton.setSelected(false);
                }
            }
        });
        adapter.setHeaderView(headerView);
        footView = new FootView(getContext(), recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);

        // Paired with removeReplyListener in clearChildFragments.
        ReplyManager.getInst().addReplyListener(this);
    }


    /**
     * Reused buffer for the comma-joined id list that deleteSelected sends.
     */
    private StringBuilder idsBuilder = new StringBuilder();

    private void deleteSelected() {
        // A pending delete blocks another one. Both callbacks that get past the activity check set
        // deleteProtocol back to null.
        if (deleteProtocol == null) {
            idsBuilder.setLength(0);
            for (String id : selectedIds) {
                // Each id gets a leading comma, and the first comma is removed below. Example: ids
                // 12 and 34 build ,12,34 and send 12,34. With no ids the string stays empty.
                idsBuilder.append(",");
                idsBuilder.append(id);
            }
            if (idsBuilder.length() > 0) {
                idsBuilder.deleteCharAt(0);
            }
            deleteProtocol = new ProtocolDeletePostFollow(getContext(), idsBuilder.toString(), new ProtocolBaseSignWithCache1.IProtocolListener() {
                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    deleteProtocol = null;
                }

                @Override
                public void onSuccess(int state, String msg, String response) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    // For each deleted id, the first article whose post_id matches is removed. The
                    // adapter position adds the header count, so with one header the article at
                    // index 0 is item 1.
                    Iterator iterator = selectedIds.iterator();
                    while (iterator.hasNext()) {
                        String deleteId = (String) iterator.next();
                        for (int i = 0; i < articles.size(); i++) {
                            if (deleteId.equals("" + articles.get(i).post_id)) {
                                articles.remove(i);
                                adapter.notifyItemRemoved(i + adapter.getHeaderCount());
                                break;
                            }
                        }
                    }

                    selectedIds.clear();
                    editButton.setSelected(false);
                    editButton.setText("编辑");
                    editButton.setBackgroundResource(R.drawable.btn_top_bg_selector);
                    adapter.closeItemAnimation();
                    // Updates the host tab label with the number of posts left after removal.
                    if (mainActivity != null) {
                        mainActivity.setTabOneStr("收藏  " + articles.size());
                    }
                    if (articles.size() == 0) {
                        showNoData("什么都没有哦~");
                    }
                    deleteProtocol = null;
                }
            });
            deleteProtocol.postRequest();
        }
    }

    /**
     * Attached only after a full first page. It is removed once a later page returns fewer than 15
     * posts.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Loads ahead when the last visible position is within two of the item count,
                // which includes the header and footer. A running list request blocks a second
                // one.
                if (lastVisibleItem + 2 >= adapter.getItemCount()) {
                    if (null == listProtocol)
                        loadMore();
                }
            }
        }
    };

    private void loadMore() {
        footView.show();
        //初始化
        final ProtocolCollectionBbsPostList[] request = new ProtocolCollectionBbsPostList[1];
        // The offset is the number of posts already loaded, and the page size is 15.
        listProtocol = new ProtocolCollectionBbsPostList(getContext(), articles.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getActivity() == null || getActivity().isFinishing() || listProtocol != request[0]) {
                    return;
                }
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });
                listProtocol = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getActivity() == null || getActivity().isFinishing() || listProtocol != request[0]) {
                    return;
                }
                // Computed before addAll, so new items go after the header and the existing posts.
                // Example: one header and 15 posts give position 16.
                int insertPosition = articles.size() + adapter.getHeaderCount();
                if (listProtocol.mData.size() > 0) {
                    articles.addAll(listProtocol.mData);
                    adapter.notifyItemRangeInserted(insertPosition, listProtocol.mData.size());
                    footView.invisible();
                }
                // A short page, including an empty one, ends paging: the scroll listener is
                // detached and the footer shows that there is no more data.
                if (listProtocol.mData.size() < 15) {
                    recyclerView.removeOnScrollListener(scrollListener);
                    footView.showNoMoreData();
                    ToastUtils.showLongToast(getContext(), "没有更多数据了");
                }
                listProtocol = null;
            }
        });
        request[0] = listProtocol;
        listProtocol.postRequest();
    }

    /**
     * Fetches the first 15 posts from offset 0 and replaces the list. Used for the initial load,
     * swipe refresh, retry and after a successful reply.
     */
    @Override
    public void loadData(Context context) {
        //初始化
        listProtocol = new ProtocolCollectionBbsPostList(context, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                showLoadFail();
                listProtocol = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // listProtocol is null here when clearChildFragments ran while the request was
                // pending, and the result is then dropped.
                if (listProtocol != null) {
                    if (listProtocol.mData.size() > 0) {
                        articles.clear();
                        articles.addAll(listProtocol.mData);
                        // A full page suggests more posts, so paging is enabled. Removing before
                        // adding keeps a single registration.
                        if (articles.size() >= 15) {
                            recyclerView.removeOnScrollListener(scrollListener);
                            recyclerView.addOnScrollListener(scrollListener);
                        } else {
                            recyclerView.removeOnScrollListener(scrollListener);
                        }
                        adapter.notifyDataSetChanged();
                        hideLoading();
                    } else {
                        showNoData("什么都没有哦~");
                    }
                    listProtocol = null;
                }
            }
        });
        listProtocol.postRequest();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A request already running, for the first page or a further one, cancels this pull: the
        // spinner stops and nothing new is sent.
        if (listProtocol != null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        loadData(getContext());
    }

    @Override
    public String setPagerName() {
        return "个人空间-收藏列表";
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        // Unregisters the reply listener and drops the request references. Late success callbacks
        // of list requests then find listProtocol null and skip their updates.
        ReplyManager.getInst().removeReplyListener(this);
        deleteProtocol = null;
        listProtocol = null;
    }

    @Override
    public void onReplySuccess() {
        showLoading();
        loadData(getContext());
    }

    @Override
    public void onReplyFailed() {

    }
}
