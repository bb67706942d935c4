/*
 * Header of a zone's detail page, built from its own layout in the constructor. setData fills the
 * views and copies the pinned posts into the list the adapter already holds, then refreshes it.
 * The follow button posts a ProtocolCommunityFollow; mFollowProtocol also serves as the in-flight
 * marker that blocks repeat presses until the request ends. The intro button opens the
 * introduction page with the stored zone data.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.community.DetailCommunityActivity;
import com.calvivio.yiwan.adapter.CommunitySetTopAdapter;
import com.calvivio.yiwan.bean.CommunityDetailBean;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityFollow;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 专区详情页的头部：专区图标、名称、帖子数、关注按钮、“专区介绍”入口，以及置顶帖子列表。
 * 内容在构造时从 layout_detail_community_header（merge 布局）加载。
 */
public class ActivityDetailCommunityHeader extends LinearLayout {

    private ImageView mLogoImage;
    private TextView mTitleText;
    private TextView mPostCountText;
    private TextView mFollowButton;
    private TextView mIntroButton;
    private RecyclerView mSetTopRecyclerView;

    private CommunityDetailBean mCommunityDetailBean;
    /**
     * The adapter holds this same list, so it is cleared and refilled rather than replaced.
     */
    private final ArrayList<MainCommunityBean> mSetTopPosts = new ArrayList<>();
    private CommunitySetTopAdapter mSetTopAdapter;
    private ProtocolCommunityFollow mFollowProtocol;

    public ActivityDetailCommunityHeader(Context context) {
        this(context, null);
    }

    public ActivityDetailCommunityHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_detail_community_header, this, true);
        mLogoImage = (ImageView) findViewById(R.id.iv_community_header_logo);
        mTitleText = (TextView) findViewById(R.id.tv_community_header_title);
        mPostCountText = (TextView) findViewById(R.id.tv_community_header_post_count);
        mFollowButton = (TextView) findViewById(R.id.tv_community_header_follow);
        mIntroButton = (TextView) findViewById(R.id.tv_community_header_intro);
        mSetTopRecyclerView = (RecyclerView) findViewById(R.id.rv_community_header_set_top);

        mSetTopRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The pinned list does not take part in nested scrolling, which leaves scrolling to the
        // containing page.
        mSetTopRecyclerView.setNestedScrollingEnabled(false);
        mSetTopAdapter = new CommunitySetTopAdapter(context, mSetTopPosts);
        mSetTopRecyclerView.setAdapter(mSetTopAdapter);

        mFollowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
        mIntroButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setData there is nothing to show.
                if (mCommunityDetailBean == null) {
                    return;
                }
                ActivityUtils.startIntroduceCommunityActivity(getContext(), mCommunityDetailBean.mLogo,
                        mCommunityDetailBean.mTitle, mCommunityDetailBean.mIntro, mCommunityDetailBean.mRegulations);
            }
        });
    }

    /**
     * Shows the zone and its pinned posts. The zone title also becomes
     * DetailCommunityActivity.mThisTitle, the label the page's statistics use.
     */
    public void setData(CommunityDetailBean communityDetailBean, ArrayList<MainCommunityBean> setTopPosts) {
        // A null bean is ignored, and the previous data stays on screen.
        if (communityDetailBean == null) {
            return;
        }
        mCommunityDetailBean = communityDetailBean;
        // A static field, so the last header to receive data sets the title for every page that
        // reads it.
        DetailCommunityActivity.mThisTitle = communityDetailBean.mTitle;

        GlideImageLoadUtils.displayImage(getContext(), communityDetailBean.mLogo, mLogoImage, GlideImageLoadUtils.getIconNormalOptions());
        mTitleText.setText(communityDetailBean.mTitle);
        mPostCountText.setText("帖子 " + communityDetailBean.mPostCount);
        showFollowState(communityDetailBean.mFollowState);

        mSetTopPosts.clear();
        // A null list counts as empty, which hides the pinned section.
        if (setTopPosts != null) {
            mSetTopPosts.addAll(setTopPosts);
        }
        mSetTopRecyclerView.setVisibility(mSetTopPosts.isEmpty() ? GONE : VISIBLE);
        mSetTopAdapter.notifyDataSetChanged();
    }

    private void showFollowState(boolean followed) {
        mFollowButton.setSelected(followed);
        mFollowButton.setText(followed ? "已关注" : "+ 关注");
    }

    /**
     * Bbs/followZone toggles the follow on the server and answers with the new state. Visitors
     * are sent to the login page first.
     */
    private void follow() {
        // A request still in flight blocks further presses.
        if (mCommunityDetailBean == null || mFollowProtocol != null) {
            return;
        }
        if (!UserManager.getInst().isLogined()) {
            ActivityUtils.startLoginActivity(getContext());
            return;
        }
        mFollowProtocol = new ProtocolCommunityFollow(getContext(), mCommunityDetailBean.mZoneId, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (mFollowProtocol == null) {
                    return;
                }
                // The new state is read from the protocol before the reference is dropped.
                boolean followed = mFollowProtocol.mFollowState;
                mFollowProtocol = null;
                mCommunityDetailBean.mFollowState = followed;
                showFollowState(followed);
                ToastUtils.showShortToast(getContext(), followed ? "关注成功" : "已取消关注");
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (cache) {
                    // A failure served from cache leaves mFollowProtocol set, so presses stay
                    // blocked until a non-cache answer arrives.
                    return;
                }
                mFollowProtocol = null;
                ToastUtils.showShortToast(getContext(), msg);
            }
        });
        mFollowProtocol.postRequest();
    }
}
