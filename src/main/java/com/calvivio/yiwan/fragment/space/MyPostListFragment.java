/*
 * Lists the user's replies in a swipe-to-refresh list, loads them in pages of 15, and lets checked
 * entries be deleted in one request. The list has a header row holding an edit button and a footer
 * supplied by FootView. loadData replaces the list with the first page, and the scroll listener
 * calls loadMore to append later pages while the last page came back full. The postListRequest
 * field is set when a page request starts and cleared by its callbacks once the activity check
 * passes; refresh and the scroll trigger both do nothing while it is set. Checkbox changes from
 * the adapter fill selectedIds, which set the edit button's mode and the ids that
 * deleteSelectedPosts sends.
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
import com.calvivio.yiwan.adapter.SpaceMyPostListAdapter;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.manager.ReplyManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolDeleteBbsSubmitPost;
import com.calvivio.yiwan.protocol.ProtocolSpaceMyPostList;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MyPostListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starts the next page only on downward scrolls, when the last visible position is within two
     * of the adapter's item count and no list request is pending. For example, with an item count
     * of 17, reaching position 15 or beyond calls loadMore.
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
     * The hosting activity passed to the constructor. It is used only to update the posts tab
     * title after a deletion, and it is null-checked there.
     */
    private MainSpaceActivity mainActivity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView mEditButton;
    private LinearLayoutManager layoutManager;
    private SpaceMyPostListAdapter adapter;
    private FootView footView;
    /**
     * Set while a first-page or next-page request is outstanding. It keeps list loads from
     * overlapping, and its mData is read in the callbacks.
     */
    private ProtocolSpaceMyPostList postListRequest;
    /**
     * Set while a delete request is outstanding, so repeated taps on the delete button are
     * ignored.
     */
    private ProtocolDeleteBbsSubmitPost deleteRequest;
    /**
     * Ids of the posts currently checked in the adapter, in the order they were checked.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * A reused buffer that builds the comma-joined id string for the delete request.
     */
    private StringBuilder idBuilder = new StringBuilder();
    /**
     * The backing list shared with the adapter. Each change here is followed by a matching adapter
     * notify call.
     */
    private ArrayList<MainCommunityBean> posts = new ArrayList<>();

    /**
     * Takes the hosting activity as an argument. This non-default constructor is what the lint
     * suppression above the class covers.
     */
    public MyPostListFragment(MainSpaceActivity activity) {
        mainActivity = activity;
    }

    @Override
    public String setPagerName() {
        return "个人空间-发帖列表fragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_recyclerview;
    }

    @Override
    public void onRefresh() {

        // A list request is already running, so the spinner is stopped instead of starting a
        // second request that would overwrite the shared field.
        if (postListRequest != null) {
            refreshLayout.setRefreshing(false);
            return;
        }

        loadData(getContext());
    }

    @Override
    public void loadData(Context context) {

        // Always asks for offset 0 and 15 items, so a refresh throws away any pages appended by
        // loadMore.
        postListRequest = new ProtocolSpaceMyPostList(getContext(), 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {

                // The activity may have finished before the response arrives, so views are not
                // touched in that case.
                if ((getActivity() == null || getActivity().isFinishing())) return;

                refreshLayout.setRefreshing(false);

                showLoadFail();

                postListRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {

                if ((getActivity() == null || getActivity().isFinishing())) return;

                refreshLayout.setRefreshing(false);

                // An empty first page shows the empty-state view and leaves the current posts list
                // untouched.
                if (postListRequest.mData.size() > 0) {

                    posts.clear();

                    posts.addAll(postListRequest.mData);

                    // A full page of 15 means more may exist, so the scroll listener is attached.
                    // It is removed first so repeated refreshes never register it twice. A shorter
                    // page turns paging off.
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

    /**
     * Fetches the next 15 posts, using the current post count as the offset. For example, after 30
     * posts are loaded the offset is 30.
     */
    private void loadMore() {

        footView.show();

        postListRequest = new ProtocolSpaceMyPostList(getContext(), posts.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {

                if ((getActivity() == null || getActivity().isFinishing())) return;

                // On failure the footer offers a tap to retry. The retry recomputes the offset
                // from posts.size() at that moment.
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

                // Taken before the add, so the new rows follow the header and the existing posts.
                // For example, 1 header and 15 posts gives a start of 16.
                int startPosition = posts.size() + adapter.getHeaderCount();

                if (postListRequest.mData.size() > 0) {

                    posts.addAll(postListRequest.mData);

                    adapter.notifyItemRangeInserted(startPosition, postListRequest.mData.size());

                    footView.invisible();

                }

                // A short or empty page ends paging. The listener is removed, and only a full
                // first page in loadData attaches it again.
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
        // Returning true consumes touches while the refresh spinner is showing, which blocks
        // scrolling and taps on the list during a refresh.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshLayout != null && refreshLayout.isRefreshing();
            }
        });

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The header is set as the adapter's header row, which is why list indexes are shifted by
        // getHeaderCount() whenever the adapter is notified.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_space_header, recyclerView, false);
        mEditButton = (TextView) headerView.findViewById(R.id.tv_header_edit);
        mEditButton.setVisibility(View.VISIBLE);

        mEditButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button's label and selected flag pick the action. "编辑" opens the item
                // checkboxes and turns the button into a red "取消". "取消" with nothing checked
                // closes them again. With the selected flag set by onAdd, a tap deletes.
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
                    deleteSelectedPosts();
                }

                StatisticUtil.countMainSpaceClick(getContext(), "编辑按钮");
            }
        });

        adapter = new SpaceMyPostListAdapter(getContext(), posts, new PersonalSpaceAdapter.PersonaCheckListener() {

            @Override
            public void onAdd(String selectId) {

                // Any added id makes the selection non-empty, so the button switches to delete
                // mode.
                selectedIds.add(selectId);

                if (selectedIds.size() > 0) {
                    mEditButton.setSelected(true);
                    mEditButton.setText("删除");
                }
            }

            @Override
            public void onRemove(String selectId) {

                // When the last id is unchecked, the button goes back to "取消" and edit mode stays
                // open.
                selectedIds.remove(selectId);

                if (selectedIds.size() == 0) {
                    mEditButton.setSelected(false);
                    mEditButton.setText("取消");
                }
            }
        });

        adapter.setHeaderView(headerView);

        // The footer view comes from FootView and is installed as the adapter's footer row.
        footView = new FootView(getContext(), recyclerView);
        adapter.setFooterView(footView.getView());

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void retryLoad() {
        // Shows the loading state and reloads from the first page.
        super.retryLoad();

        showLoading();

        loadData(getContext());
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        // Clearing both references lets later refreshes, pages and deletes pass their null checks.
        deleteRequest = null;
        postListRequest = null;
    }

    private void deleteSelectedPosts() {

        // Only one delete request may run at a time.
        if (deleteRequest != null) return;

        // 只提交本次选中的 id
        idBuilder.setLength(0);

        // Writes a comma before each id and then drops the first character. For example, ids "12"
        // and "40" give ",12,40", then "12,40". With no ids the string stays empty.
        for (String id : selectedIds) {
            idBuilder.append(",").append(id);
        }

        if (idBuilder.length() > 0) idBuilder.deleteCharAt(0);

        deleteRequest = new ProtocolDeleteBbsSubmitPost(getContext(), idBuilder.toString(), new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {

                if ((getActivity() == null || getActivity().isFinishing())) return;

                deleteRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {

                // The reply listeners are notified before the activity check, so they run even
                // when this screen is finishing.
                ReplyManager.getInst().callReplySuccessListener();

                if ((getActivity() == null || getActivity().isFinishing())) return;

                // Each selected id removes the first post whose post_id matches it as a string.
                // The break ends the inner loop right after the removal, so shifted indexes are
                // never visited. Each removal is reported at its header-shifted position.
                for (String selectId : selectedIds) {

                    for (int i = 0; i < posts.size(); i++) {
                        if (selectId.equals(posts.get(i).post_id + "")) {

                            posts.remove(i);

                            adapter.notifyItemRemoved(i + adapter.getHeaderCount());

                            break;
                        }
                    }
                }

                // Resets the selection and the button to the plain edit state before the
                // checkboxes close.
                selectedIds.clear();

                mEditButton.setSelected(false);
                mEditButton.setText("编辑");
                mEditButton.setBackgroundResource(R.drawable.button_corner9_green);

                adapter.closeItemAnimation();

                // The tab shows the count of posts still loaded. For example, deleting one of 15
                // loaded posts gives "帖子  14".
                if (mainActivity != null) mainActivity.setTabTwoStr("帖子  " + posts.size());

                if (posts.size() == 0) {
                    showNoData("什么都没有哦~");
                }

                deleteRequest = null;
            }
        });

        deleteRequest.postRequest();
    }
}
