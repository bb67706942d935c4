/*
 * Builds the home screen as one RecyclerView through HomeFragmentAdapter: three stacked parts
 * (head, second and third layouts) followed by a paged game list. Loading runs as a chain.
 * loadData starts loadFirstPart, its cache listener's onFinish starts loadSecondPart, and that
 * part's onFinish starts loadEncounterGames. For every part, onSuccess and the cache listener's
 * onPostUpdate render the data with the same code. Separately, initView starts
 * loadCustomerService, which stores a group URL in ServerGroupManager. Scroll events go through
 * HidingScrollListener to handleScroll, which toggles the back-to-top view and may call
 * loadMoreGames. The same listener slides the service button off screen and back. Each protocol
 * field is held while its request runs and nulled once the request is done, and gameListProtocol
 * being non-null blocks a second page request.
 */
package com.calvivio.yiwan.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.HomeFragmentAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCustomerServser;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.protocol_comp.ProtocolGetHomeFragmentFirtPart;
import com.calvivio.yiwan.protocol_comp.ProtocolGetHomeFragmentSecondPart;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.utils.other.ServerGroupManager;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.LayoutHomeFragmentHeadLayout;
import com.calvivio.yiwan.widget.LayoutHomeFragmentSecondLayout;
import com.calvivio.yiwan.widget.LayoutHomeFragmentThirdLayout;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {
    private RecyclerView recyclerView;// 可含有多个部分和游戏列表的RecyclerView
    private FootView footView;
    private HomeFragmentAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Handed to the adapter. Its size is the offset for the next page, and in the encounter cache
     * path its emptiness chooses between addList and updateList.
     */
    private ArrayList<BaseGameInfoBean> gameList = new ArrayList<>();
    private LayoutHomeFragmentHeadLayout headLayout;
    private LayoutHomeFragmentSecondLayout secondLayout;
    private LayoutHomeFragmentThirdLayout thirdLayout;
    private View backTopView;

    /**
     * Protocols are kept as fields so their callbacks can read the parsed results, such as
     * mBannerList, from the same instance.
     */
    private ProtocolGetHomeFragmentFirtPart firstPartProtocol;
    private ProtocolGetHomeFragmentSecondPart secondPartProtocol;
    private ProtocolCustomerServser customerServiceProtocol;
    private ProtocolGameList gameListProtocol;
    private ProtocolGameList encounterProtocol;
    /**
     * Used as the reference edge for how far the service button slides.
     */
    View loadingView;
    TextView serviceButton;

    private HidingScrollListener scrollListener = new HidingScrollListener() {
        @Override
        public void onHide() {
            // Only animates while the button is visible; slides it down over 200 ms.
            if(serviceButton.getVisibility() == View.VISIBLE){
                //隐藏
                final int y = loadingView.getBottom() - serviceButton.getTop();
                final ObjectAnimator animator = ObjectAnimator.ofFloat(serviceButton, "translationY", 0, y);
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                    }
                });
                animator.addListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                    }
                });
                animator.start();
            }
        }

        @Override
        public void onShow() {
            if(serviceButton.getVisibility() == View.VISIBLE) {
                //显示
                final int y = loadingView.getBottom() - serviceButton.getTop();
                final ObjectAnimator animator = ObjectAnimator.ofFloat(serviceButton, "translationY", y, 0);
                animator.setDuration(300);
                animator.start();
            }
        }
    };

    /**
     * 加载第一部分
     */
    private void loadFirstPart() {
        firstPartProtocol = new ProtocolGetHomeFragmentFirtPart(getContext(), new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getActivity() == null || getActivity().isFinishing()) return;

                // Fills the head layout with the five data sets parsed by the first-part protocol.
                headLayout.setDatas(firstPartProtocol.mBannerList, firstPartProtocol.mCurrentData,
                        firstPartProtocol.mBasedOnWorkData, firstPartProtocol.mTryGameUrl,
                        firstPartProtocol.mNoticeList);
                // The adapter is attached only here, so the list stays empty until the first
                // part's data arrives.
                recyclerView.setAdapter(adapter);
                adapter.addPart(headLayout);
                hideLoading();
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // A failure reported with cache set is ignored; only an uncached failure shows the
                // full-page failure view.
                if (cache) return;
                if (getActivity() == null || getActivity().isFinishing()) return;
                showLoadFail();

            }
        });

        // Only the cache listener's onFinish continues the chain; onSuccess renders the first part
        // but does not start the second.
        firstPartProtocol.enableCache(new ProtocolBaseSignWithCache1.IUpdateCacheListener() {
            @Override
            public void onPostUpdate() {
                if (getActivity() == null || getActivity().isFinishing()) return;

                headLayout.setDatas(firstPartProtocol.mBannerList, firstPartProtocol.mCurrentData,
                        firstPartProtocol.mBasedOnWorkData, firstPartProtocol.mTryGameUrl,
                        firstPartProtocol.mNoticeList);
                recyclerView.setAdapter(adapter);
                adapter.addPart(headLayout);
                hideLoading();
            }

            @Override
            public void onFinish() {
                if (getActivity() == null || getActivity().isFinishing()) return;
                // Cleared before the next part is requested.
                firstPartProtocol = null;
                loadSecondPart();
            }
        });

        firstPartProtocol.postRequest();
    }

    /**
     * 加载第二部分
     */
    private void loadSecondPart() {
        // The footer shows loading while the second part is fetched below the head.
        footView.show();


        if (secondLayout == null) {
            // Inflated once with the RecyclerView as parent but not attached, then reused across
            // retries.
            secondLayout = (LayoutHomeFragmentSecondLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_fragment_second_layout, recyclerView, false);
        }


        secondPartProtocol = new ProtocolGetHomeFragmentSecondPart(getContext(), new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getActivity() == null || getActivity().isFinishing()) return;

                footView.invisible();
                secondLayout.setDatas(secondPartProtocol.mAdBeanCurrent, secondPartProtocol.mLevelVipGameData, secondPartProtocol.mSpeedGameData
                        , secondPartProtocol.mHotBTGameData, secondPartProtocol.mMODGameData);
                adapter.addPart(secondLayout);
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // With cached data a failure is ignored; only a failure with nothing cached offers a retry.
                if (cache) return;
                if (getActivity() == null || getActivity().isFinishing()) return;

                // Retry runs loadSecondPart again, which creates a new protocol and the same
                // listeners.
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadSecondPart();
                    }
                });
            }
        });



        secondPartProtocol.enableCache(new ProtocolBaseSignWithCache1.IUpdateCacheListener() {
            @Override
            public void onPostUpdate() {
                if (getActivity() == null || getActivity().isFinishing()) return;

                footView.invisible();
                secondLayout.setDatas(secondPartProtocol.mAdBeanCurrent, secondPartProtocol.mLevelVipGameData, secondPartProtocol.mSpeedGameData
                        , secondPartProtocol.mHotBTGameData, secondPartProtocol.mMODGameData);
                adapter.addPart(secondLayout);
            }

            @Override
            public void onFinish() {
                if (getActivity() == null || getActivity().isFinishing()) return;

                secondPartProtocol = null;
                // The second part's onFinish starts the third part.
                loadEncounterGames();
            }
        });


        secondPartProtocol.postRequest();
    }

    /**
     * 获取联系客服的群组地址
     */
    private void loadCustomerService() {
        customerServiceProtocol = new ProtocolCustomerServser(getContext(), new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                // Stores the returned URL, then reads it back through ServerGroupManager and
                // passes it to the showGruopUrl hook.
                ServerGroupManager.setServerGroupUrl(customerServiceProtocol.mServerBean.targetUrl);
                showGruopUrl(ServerGroupManager.getServerGroupUrl(getContext()));
                customerServiceProtocol = null;
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Only an uncached failure clears the protocol field.
                if (cache) return;
                customerServiceProtocol = null;
            }
        });

        customerServiceProtocol.postRequest();
    }

    /**
     * 显示客服群的地址，默认不做处理
     */
    public void showGruopUrl(String url) {

    }

    /**
     * 加载第三部分数据
     */
    private void loadEncounterGames() {
        // The footer shows loading while the encounter games are fetched.
        footView.show();

        if (thirdLayout == null) {
            thirdLayout = (LayoutHomeFragmentThirdLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_fragment_third_layout, recyclerView, false);
        }

        // Requests the first 15 games of type TYPE_YUDAO from offset 0.
        encounterProtocol = new ProtocolGameList(getActivity(), ProtocolGameList.TYPE_YUDAO, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }


                footView.invisible();

                // A null or empty result hides the third part and adds no games, leaving the
                // footer invisible.
                if (encounterProtocol.mDataList == null || encounterProtocol.mDataList.size() <= 0) {
                    thirdLayout.setVisibility(View.GONE);
                } else {
                    thirdLayout.setVisibility(View.VISIBLE);
                    thirdLayout.setTitle("刚好遇见你");
                    // The source tag passed to the adapter for this list.
                    adapter.setFrom("首页-刚好遇见你");
                    adapter.addPart(thirdLayout);
                    adapter.addList(encounterProtocol.mDataList);

                }

            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (cache) return;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadEncounterGames();
                    }
                });


            }
        });
        encounterProtocol.enableCache(new ProtocolBaseSignWithCache1.IUpdateCacheListener() {
            @Override
            public void onPostUpdate() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                footView.invisible();

                if (encounterProtocol.mDataList == null || encounterProtocol.mDataList.size() <= 0) {
                    thirdLayout.setVisibility(View.GONE);
                } else {
                    thirdLayout.setVisibility(View.VISIBLE);
                    thirdLayout.setTitle("刚好遇见你");
                    adapter.setFrom("首页-刚好遇见你");
                    adapter.addPart(thirdLayout);
                    // The cache path calls updateList at position 0, while network success calls
                    // addList.
                    // 首次启动没有缓存时列表为空，updateList 替换不了任何一项，这时直接添加
                    if (gameList.isEmpty()) {
                        adapter.addList(encounterProtocol.mDataList);
                    } else {
                        adapter.updateList(0, encounterProtocol.mDataList);
                    }
                }

            }

            @Override
            public void onFinish() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The chain ends here; further games come only from scroll paging.
                encounterProtocol = null;
            }
        });
        encounterProtocol.postRequest();
    }

    private void loadMoreGames() {
        // Returns unless the last visible position reaches the header count plus 10 plus the part
        // count, e.g. with 1 header and 3 parts, position 14.
        if (layoutManager.findLastVisibleItemPosition() < adapter.getHeaderCount() + 10 + adapter.getMultiPartCount()) {
            return;
        }

        footView.show();
        // Only one page request runs at a time; repeated scroll events while one is pending only
        // show the footer again.
        if (gameListProtocol == null) {
            // The offset is the size of gameList, e.g. with 15 games it asks for the next 15 from
            // 15.
            gameListProtocol = new ProtocolGameList(getActivity(), ProtocolGameList.TYPE_YUDAO, gameList.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
                @Override
                public void onSuccess(int state, String msg, String response) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    footView.invisible();
                    if (gameListProtocol.mDataList.size() > 0) {
                        adapter.addList(gameListProtocol.mDataList);
                    } else {
                        // An empty page puts the footer into its no-more-data state, which
                        // handleScroll checks to stop further paging.
                        footView.showNoMoreData();
                        ToastUtils.showLongToast(getActivity(), "没有更多数据");
                    }
                    gameListProtocol = null;
                }

                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // On failure the footer hides and the server message is toasted; the field is
                    // nulled so a later scroll can retry.
                    footView.hide();
                    ToastUtils.showLongToast(getActivity(), msg);
                    gameListProtocol = null;
                }
            });


            gameListProtocol.postRequest();
        }
    }
    /**
     * A running sum of every dy since creation, used as an approximate scroll position.
     */
    private int scrolledDistance = 0;
    private synchronized void handleScroll(int dy) {
        scrolledDistance += dy;
        // Shows the back-to-top view when more than 10 pixels from the start, e.g. down 30 then up
        // 25 leaves 5 and hides it.
        if(Math.abs(scrolledDistance) > 10){
            backTopView.setVisibility(View.VISIBLE);
        } else {
            backTopView.setVisibility(View.GONE);
        }
        // Once the no-more-data view is showing, paging stops while back-to-top keeps updating.
        if (footView != null && footView.getNoDataView() != null && footView.getNoDataView().getVisibility() == View.VISIBLE) {
            return;
        }

        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // Pages only when not scrolling up and the last adapter item is visible; position -1
        // (nothing visible) is excluded.
        if (dy >= 0 && lastVisibleItemPosition + 1 >= adapter.getItemCount()) {
            if (lastVisibleItemPosition > -1) {
                loadMoreGames();
            }
        }

    }

    @Override
    public void loadData(Context context) {
        loadFirstPart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Maps pager visibility onto the lifecycle: becoming visible while resumed reruns
        // onResume, and becoming hidden runs onPause.
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            onPause();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View rootView) {
        addLoadingView(rootView, R.id.loadingView);
        backTopView = rootView.findViewById(R.id.backto_top);
        loadingView = rootView.findViewById(R.id.loadingView);
        serviceButton = (TextView) rootView.findViewById(R.id.tv_service);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // 设置一些部分
        headLayout = (LayoutHomeFragmentHeadLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_fragment_head_layout, recyclerView, false);

        footView = new FootView(getContext(), recyclerView);
        // The adapter gets the shared gameList and the source tag "首页".
        adapter = new HomeFragmentAdapter(getActivity(), gameList, "首页");
        adapter.setFooterView(footView.getView());
        // Matches the three parts: head, second and third.
        adapter.setMultiPartTotalCount(3);
        // Unlike the adapter, the scroll listener is attached immediately.
        recyclerView.addOnScrollListener(scrollListener);

        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startServiceCenterActivity(getContext());
                StatisticUtil.countHomeClickUdplus(getContext(), "联系客服");
            }
        });
        // Fetched independently of the part chain; the button is shown without waiting for the
        // result.
        loadCustomerService();
        serviceButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading view and restarts the whole chain from the first part.
     */
    @Override
    protected void retryLoad() {
        super.retryLoad();
        showLoading();
        loadData(getActivity());
    }

    @Override
    protected void clearChildFragments() {
        // Drops the view and adapter references, then empties gameList before dropping it.
        super.clearChildFragments();

        headLayout = null;
        footView = null;
        adapter = null;
        layoutManager = null;
        recyclerView = null;
        if (gameList != null) {
            gameList.clear();
            gameList = null;
        }
    }

    @Override
    public String setPagerName() {
        return "主页-fragment";
    }

    /**
     * Same threshold logic as in GameActivityFragment, e.g. hidden with dy -10 per event shows
     * after the offset reaches -30.
     */
    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
        private static final int HIDE_THRESHOLD = 20;
        private int scrolledOffset = 0;
        private boolean visible = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // handleScroll runs on every event, before the hide and show check.
            handleScroll(dy);
            if (scrolledOffset > HIDE_THRESHOLD && visible) {
                onHide();
                visible = false;
                scrolledOffset = 0;
            } else if (scrolledOffset < -HIDE_THRESHOLD && !visible) {
                onShow();
                visible = true;
                scrolledOffset = 0;
            }
            if (visible && dy > 0 || !visible && dy < 0) {
                scrolledOffset += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();
    }
}
