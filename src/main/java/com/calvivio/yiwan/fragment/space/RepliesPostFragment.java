/*
 * Lists the user's replies in a swipe-to-refresh list, fetched in pages of 15, with a header edit
 * button for removing checked replies. loadData fills the list from offset 0, and a scroll
 * listener calls loadMore for later pages only while the previous page was full. postListRequest
 * serves as the busy flag for list loads and submitRequest for the removal call; each is cleared
 * by its callbacks once the activity check passes. The adapter reports checks into selectedIds,
 * which decides the header button's mode. deleteSelectedReplies sends those ids as one
 * comma-joined string, then drops the matching rows.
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
import com.calvivio.yiwan.adapter.RepliesPostAdapter;
import com.calvivio.yiwan.bean.RepliesPostBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunitySubmitComment;
import com.calvivio.yiwan.protocol.ProtocolRepliesPostList;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class RepliesPostFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Only downward scrolls count. The next page starts when the last visible position is within
     * two of the adapter's item count and no list request is pending. For example, with 17 items,
     * position 15 triggers it.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);

            if (dy > 0) {

                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                if (lastVisibleItemPosition + 2 >= adapter.getItemCount() && postListRequest == null) {
                    loadMore();
                }
            }
        }
    };
    /**
     * The hosting activity from the constructor. It is used only to update the replies tab title
     * after removal, and it is null-checked there.
     */
    private MainSpaceActivity mainActivity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView mEditButton;
    private LinearLayoutManager layoutManager;
    private RepliesPostAdapter adapter;
    private FootView footView;
    /**
     * Set while a page request is running, which prevents overlapping list loads. Callbacks read
     * its mData.
     */
    private ProtocolRepliesPostList postListRequest;
    /**
     * Set while the removal request is running, so further delete taps are ignored.
     */
    private ProtocolCommunitySubmitComment submitRequest;
    /**
     * Ids checked in the adapter, in the order they were checked.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private StringBuilder idBuilder = new StringBuilder();
    /**
     * The backing list shared with the adapter. Changes here are followed by matching notify
     * calls.
     */
    private ArrayList<RepliesPostBean> posts = new ArrayList<>();

    public RepliesPostFragment(MainSpaceActivity activity) {
        mainActivity = activity;
    }

    @Override
    public String setPagerName() {
        return "个人空间-回帖";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_recyclerview;
    }

    @Override
    public void onRefresh() {

        // A load is already running, so the spinner is stopped rather than starting a second load
        // on the same field.
        if (postListRequest != null) {
            refreshLayout.setRefreshing(false);
            return;
        }

        loadData(getContext());
    }

    @Override
    public void loadData(Context context) {

        // Requests offset 0 with 15 items and uses the context argument. A refresh therefore
        // replaces every appended page.
        postListRequest = new ProtocolRepliesPostList(context, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {

                // The response may arrive after the activity has finished, and views are not
                // touched then.
                if ((getActivity() == null || getActivity().isFinishing())) return;

                refreshLayout.setRefreshing(false);

                showLoadFail();

                postListRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {

                if ((getActivity() == null || getActivity().isFinishing())) return;

                refreshLayout.setRefreshing(false);

                // With an empty result the empty-state view is shown and the old replies stay in
                // the list.
                if (postListRequest.mData.size() > 0) {

                    posts.clear();

                    posts.addAll(postListRequest.mData);

                    // A full page keeps the scroll listener attached, with remove-then-add
                    // preventing duplicates. A shorter page detaches it because nothing more is
                    // expected.
                    if (posts.size() >= 15) {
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

                postListRequest = null;
            }
        });

        postListRequest.postRequest();
    }

    private void loadMore() {

        footView.show();

        // Uses the current reply count as the offset. For example, 45 loaded replies gives offset
        // 45, limit 15.
        postListRequest = new ProtocolRepliesPostList(getContext(), posts.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {

                if ((getActivity() == null || getActivity().isFinishing())) return;

                // The footer's retry tap calls loadMore again with the offset taken from
                // posts.size() at that time.
                footView.showLoadFail(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });

                postListRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {

                if ((getActivity() == null || getActivity().isFinishing())) return;

                // Measured before appending, so the new rows follow the header and the existing
                // replies. For example, 1 header and 30 replies gives 31.
                int startPosition = posts.size() + adapter.getHeaderCount();

                if (postListRequest.mData.size() > 0) {

                    posts.addAll(postListRequest.mData);

                    adapter.notifyItemRangeInserted(startPosition, postListRequest.mData.size());

                    footView.invisible();

                }

                // Fewer than 15 items, including zero, ends paging until a full first page
                // reattaches the listener.
                if (postListRequest.mData.size() < 15) {

                    recyclerView.removeOnScrollListener(scrollListener);

                    footView.showNoMoreData();

                    ToastUtils.showLongToast(getContext(), "没有更多数据了");
                }

                postListRequest = null;
            }
        });

        postListRequest.postRequest();
    }

    @Override
    protected void initView(View view) {

        addLoadingView(view, R.id.fl_fragment_content);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_space_list_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_space_list_fragment);
        // Consumes touches while refreshing, so the list cannot be scrolled or tapped until the
        // spinner stops.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshLayout != null && refreshLayout.isRefreshing();
            }
        });

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The header row holds the edit button. Because of it, list indexes are shifted by
        // getHeaderCount() in every notify call.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_space_header, recyclerView, false);
        mEditButton = (TextView) headerView.findViewById(R.id.tv_header_edit);
        mEditButton.setVisibility(View.VISIBLE);
        mEditButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // "编辑" opens the checkboxes and shows a red "取消". "取消" with the selected flag off
                // closes them. With the flag on, which onAdd sets along with the label "删除", a tap
                // runs the removal.
                if (mEditButton.getText().equals("编辑")) {
                    mEditButton.setText("取消");
                    mEditButton.setBackgroundResource(R.drawable.button_corner9_red);
                    // 展开
                    adapter.openItemAnimation();

                } else if (!mEditButton.isSelected()) {
                    //进入这个分支说明没选中任何删除项目
                    mEditButton.setText("编辑");
                    mEditButton.setBackgroundResource(R.drawable.button_corner9_green);
                    // 闭合
                    adapter.closeItemAnimation();

                } else {
                    deleteSelectedReplies();
                }

                StatisticUtil.countMainSpaceClick(getContext(), "编辑按钮");
            }
        });

        adapter = new RepliesPostAdapter(getContext(), posts, new PersonalSpaceAdapter.PersonaCheckListener() {
            @Override
            public void onAdd(String selectId) {

                // Adding any id makes the selection non-empty, so delete mode turns on.
                selectedIds.add(selectId);

                if (selectedIds.size() > 0) {
                    mEditButton.setSelected(true);
                    mEditButton.setText("删除");
                }
            }

            @Override
            public void onRemove(String selectId) {

                // Once nothing is checked, the button falls back to "取消" while the checkboxes stay
                // open.
                selectedIds.remove(selectId);

                if (selectedIds.size() == 0) {
                    mEditButton.setSelected(false);
                    mEditButton.setText("取消");
                }
            }
        });

        adapter.setHeaderView(headerView);

        // FootView is bound to the list, and its view becomes the adapter's footer row.
        footView = new FootView(getContext(), recyclerView);
        adapter.setFooterView(footView.getView());

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void retryLoad() {
        // Shows the loading state, then reloads the first page.
        super.retryLoad();

        showLoading();

        loadData(getContext());
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        // Dropping both references lets new list loads and removals pass their null checks.
        submitRequest = null;
        postListRequest = null;
    }

    private void deleteSelectedReplies() {

        // Only one removal request may run at a time.
        if (submitRequest != null) return;

        // 只提交本次选中的 id
        idBuilder.setLength(0);

        // Each id is written after a comma, and the leading comma is then cut. For example, "7"
        // and "9" become "7,9". With no ids the string stays empty.
        for (String id : selectedIds) {
            idBuilder.append(",");
            idBuilder.append(id);
        }

        if (idBuilder.length() > 0) idBuilder.deleteCharAt(0);

        submitRequest = new ProtocolCommunitySubmitComment(getContext(), idBuilder.toString(), new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {

                if ((getActivity() == null || getActivity().isFinishing())) return;

                submitRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {

                if ((getActivity() == null || getActivity().isFinishing())) return;

                // For each selected id, the first reply whose id field matches it as a string is
                // removed. The break stops the scan immediately, so the index shift is never
                // crossed, and the adapter is told the header-shifted position.
                for (String selectId : selectedIds) {

                    for (int i = 0; i < posts.size(); i++) {
                        if (selectId.equals(posts.get(i).id + "")) {

                            posts.remove(i);

                            adapter.notifyItemRemoved(i + adapter.getHeaderCount());

                            break;
                        }
                    }
                }

                // Clears the selection and restores the green "编辑" button before the checkboxes
                // close.
                selectedIds.clear();

                mEditButton.setSelected(false);
                mEditButton.setText("编辑");
                mEditButton.setBackgroundResource(R.drawable.button_corner9_green);

                adapter.closeItemAnimation();

                // The replies tab shows the count still loaded. For example, 14 after removing one
                // of 15 gives "回帖  14".
                if (mainActivity != null) mainActivity.setTabThreeStr("回帖  " + posts.size());

                // Deleting the last loaded reply switches to the empty-state view.
                if (posts.size() == 0) {
                    showNoData("什么都没有哦~");
                }

                submitRequest = null;
            }
        });

        submitRequest.postRequest();
    }
}
