/*
 * Shows another user's space. The header shows avatar, name and an optional customer-service tag,
 * all from intent extras; below it are a post count and a paged list of that user's posts.
 * loadData fetches the first page and the count, and replaces the list. A scroll listener,
 * attached only when that page holds at least 15 posts, calls loadMorePosts to append more until
 * an empty page arrives. Each callback compares its own request, held in a one-element array, with
 * the current field and drops superseded responses. A null field also means no request of that
 * kind is in flight.
 */
package com.calvivio.yiwan.activities.community.space;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.SpaceMyPostListAdapter;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.manager.ReplyManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolSpaceMyPostList;
import com.calvivio.yiwan.protocol_comp.ProtocolGetOtherSpaceData;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

public class OtherSpaceActivity extends BaseLoadingActivity implements ReplyManager.IOnReply{
	
	/**
	 * Callers must use these constants, with the key strings exactly as written. The
	 * customer-service flag is read under the literal key "is_kefu" instead.
	 */
	public static final String USER_ID = "user_di";
    public static final String USER_ICON = "user_icon";
    public static final String USER_NAME = "user_name";

    private RecyclerView postRecyclerView;
    private FootView footView;
    private LinearLayoutManager layoutManager;
    private SpaceMyPostListAdapter postAdapter;
    
    private ImageView avatarView;
    private TextView nameView;
    private TextView postCountView;
    private TextView kefuTag;

    private String userId;
    private String userIconUrl;
    private String userName;
    private boolean isCustomerService;

    private ProtocolGetOtherSpaceData spaceDataRequest;
    /**
     * Non-null while a page load is in flight. The scroll listener checks this so that only one
     * page load runs at a time.
     */
    private ProtocolSpaceMyPostList morePostsRequest;

    /**
     * Changed in place, and each change is followed by the matching adapter notification.
     */
    private ArrayList<MainCommunityBean> postList = new ArrayList<>();

	@Override
	protected int getContentLayoutRes() {
		 return R.layout.activity_other_space;
	}

	@Override
	protected void setupViews() {
		 userId = getIntent().getStringExtra(USER_ID);
		 userIconUrl = getIntent().getStringExtra(USER_ICON);
		 userName = getIntent().getStringExtra(USER_NAME);
		 isCustomerService = getIntent().getBooleanExtra("is_kefu", false);
		 
		 avatarView = (ImageView) findViewById(R.id.other_avatar_view);
		 nameView = (TextView) findViewById(R.id.other_nickname_text);
		 GlideImageLoadUtils.displayCircleImage(this, userIconUrl, avatarView, 1.0f, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
		 nameView.setText(userName);
		 kefuTag = (TextView) findViewById(R.id.kefu_tag_view);
		 kefuTag.setVisibility(isCustomerService ? View.VISIBLE: View.GONE);
		 postRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
	     layoutManager = new LinearLayoutManager(this);
	     postRecyclerView.setLayoutManager(layoutManager);
	     View postCountLayout = findViewById(R.id.post_count_layout);
	     postCountView = (TextView) postCountLayout.findViewById(R.id.count_view);
	     // Placeholder text until the first response sets the real count.
	     postCountView.setText("帖子 0");
	     
	     postAdapter = new SpaceMyPostListAdapter(this, postList, null);
	     footView = new FootView(this, postRecyclerView);
	     // The footer shows loading, failure and no-more-data states for paging.
	     postAdapter.setFooterView(footView.getView());
	     postRecyclerView.setAdapter(postAdapter);
	     ReplyManager.getInst().addReplyListener(this);
		
	}

	@Override
	protected void setupTitleBar() {
		setTitle("Ta的空间");
	}

	@Override
	public String setPagerName() {
		return "Ta的空间";
	}
	
	@Override
	protected void onDestroyRelease() {
		super.onDestroyRelease();
		ReplyManager.getInst().removeReplyListener(this);
		// Nulling the field makes any pending first-page callback fail its identity check and
		// return.
		spaceDataRequest = null;
	}

	@Override
	public void loadData() {
		super.loadData();
		// The listener reads request[0] when it runs, which lets it compare against the request
		// created in this same statement.
		final ProtocolGetOtherSpaceData[] request = new ProtocolGetOtherSpaceData[1];
		spaceDataRequest = request[0] = new ProtocolGetOtherSpaceData(this, userId,  new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
            	 // A response to an earlier request is ignored.
            	 if (request[0] != spaceDataRequest) return;
            	 if (!(OtherSpaceActivity.this == null || isFinishing())) {
                     // A reload drops any appended pages. Nulling morePostsRequest makes an
                     // in-flight page callback fail its check and return.
                     postList.clear();
                     morePostsRequest = null;
                     footView.invisible();
                     postCountView.setText("帖子 " + spaceDataRequest.mPostCount);
                     if (spaceDataRequest.mData.size() > 0) {
                         postList.addAll(spaceDataRequest.mData);
                         // 15 is the count loadMorePosts requests, so a full first page means more
                         // may follow. Removing before adding keeps the listener registered at
                         // most once.
                         if (postList.size() >= 15) {
                             postRecyclerView.removeOnScrollListener(scrollListener);
                             postRecyclerView.addOnScrollListener(scrollListener);
                         } else {
                             postRecyclerView.removeOnScrollListener(scrollListener);
                         }
                         postAdapter.notifyDataSetChanged();
                         showContent();
                     } else {
                         showEmpty("什么都没有哦~");
                     }
                     spaceDataRequest = null;
                 }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
            	 if (request[0] != spaceDataRequest) return;
            	 if (!(OtherSpaceActivity.this == null || isFinishing())) {
            		 showLoadFailed();
                     spaceDataRequest = null;
                 }
            }
        }
	   );
	   spaceDataRequest.postRequest();
	}
	
	@Override
	public void onLoadingFail() {
		super.onLoadingFail();
		showLoadingProgress();
		loadData();
	}
	
	// loads the next page when scrolling down near the end of the list
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Fires only while scrolling down, when the last visible position is within two of
                // the item count. Example: with getItemCount() 16, last visible position 14 gives
                // 14 + 2 >= 16, so the next page loads.
                if (lastVisiblePosition + 2 >= postAdapter.getItemCount() && morePostsRequest == null) {
                    loadMorePosts();
                }
            }
        }
	};
	
	private void loadMorePosts() {
        // The number of posts already held is passed to the request along with the count 15.
        footView.show();
        final ProtocolSpaceMyPostList[] request = new ProtocolSpaceMyPostList[1];
        morePostsRequest = request[0] = new ProtocolSpaceMyPostList(this, userId, postList.size(), 15,
                new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        // A page requested before a reload is ignored.
                        if (request[0] != morePostsRequest) return;
                        if (!(OtherSpaceActivity.this == null || isFinishing())) {
                            // Computed before addAll so the insert starts right after the existing
                            // posts. Example: 15 posts and 1 header give position 16.
                            int insertPos = postList.size() + postAdapter.getHeaderCount();
                            if (morePostsRequest.mData.size() > 0) {
                                postList.addAll(morePostsRequest.mData);
                                postAdapter.notifyItemRangeInserted(insertPos, morePostsRequest.mData.size());
                                footView.invisible();
                            } else {
                                // An empty page is always under 15, so it stops paging: the
                                // listener is removed, the footer shows no more data and a toast
                                // appears. A short non-empty page appends and leaves paging on.
                                if (morePostsRequest.mData.size() < 15) {
                                    postRecyclerView.removeOnScrollListener(scrollListener);
                                    footView.showNoMoreData();
                                    ToastUtils.showLongToast(OtherSpaceActivity.this, "没有更多数据了");
                                }
                            }
                            morePostsRequest = null;
                        }
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (request[0] != morePostsRequest) return;
                        if (!(OtherSpaceActivity.this == null ||isFinishing())) {
                            // The footer becomes a retry button that calls loadMorePosts again.
                            footView.showLoadFail(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadMorePosts();
                                }
                            });
                            morePostsRequest = null;
                        }
                    }
                });
        morePostsRequest.postRequest();
    }

	@Override
	public void onReplySuccess() {
		// Any successful reply reloads the whole space, so the count and list stay current.
		showLoadingProgress();
		loadData();
	}

	@Override
	public void onReplyFailed() {
		
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.nested_scrollview;
	}

}
