/*
 * Lists a game's entries from ProtocolHomeKaiFuKaiCe in a RecyclerView, 15 per page, and lets the
 * user toggle a reminder on each row. Each loaded item gets a time string, and it gets a day
 * string only when its date differs from lastDay. This lets a date appear once per run of same-day
 * items, even across page boundaries. Paging works through the same scheme of scroll listener,
 * offset and null-when-idle protocol field. A reminder toggle posts ProtocolClickKaiFuKaiCeRemind,
 * broadcasts the new status through KaiFuKaiCeBtnClickObserver, and then refreshes that row.
 */
package com.calvivio.yiwan.activities.game;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.AdapterGameContentKaiFu;
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.KaiFuKaiCeBtnClickObserver;
import com.calvivio.yiwan.protocol.ProtocolClickKaiFuKaiCeRemind;
import com.calvivio.yiwan.protocol.ProtocolHomeKaiFuKaiCe;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.LayoutKaiFuKaiCeItem;

import java.util.ArrayList;

/**
 * 游戏内容-开服Fragment
 */
public class GameContentKaiFuFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private AdapterGameContentKaiFu adapter;
    private String gameId;
    private ArrayList<KaiFuKaiCeBean> items = new ArrayList<>();
    private FootView footView;
    private LinearLayoutManager layoutManager;
    /**
     * Starts as a value no yyyy-MM-dd string can equal, so the first item loaded receives a day.
     * Later it holds the last date assigned, and it carries over between pages.
     */
    private String lastDay = "mPreviousTime";
    /**
     * Non-null only while a page request is pending. The scroll listener checks it to avoid
     * parallel loads.
     */
    private ProtocolHomeKaiFuKaiCe protocol;
    private ProtocolClickKaiFuKaiCeRemind remindProtocol;

    public static GameContentKaiFuFragment newInstance(String gameId) {
        GameContentKaiFuFragment fragment = new GameContentKaiFuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadData(Context context) {
        // First page: offset 0, 15 items.
        protocol = new ProtocolHomeKaiFuKaiCe(getContext(), gameId, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                showLoadFail();
                protocol = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                items.clear();
                // Fills in display fields before the items are added. For items dated A, A, B in
                // that order, the first gets day A, the second gets none, and the third gets day
                // B.
                for (KaiFuKaiCeBean item : protocol.mDatas) {
                    item.time = CommonHelper.formatTimeMoment(item.kaifukaiceTime, "HH:mm:ss");
                    if (!CommonHelper.formatTimeMoment(item.kaifukaiceTime, "yyyy-MM-dd").equals(lastDay)) {
                        item.day = CommonHelper.formatTimeMoment(item.kaifukaiceTime, "yyyy-MM-dd");
                        lastDay = item.day;
                    }
                }
                items.addAll(protocol.mDatas);
                // The decision uses this page's size. A full page keeps the listener attached; a
                // short page removes it.
                if (protocol.mDatas.size() >= 15) {
                    recyclerView.addOnScrollListener(scrollListener);
                } else {
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                if (items.size() == 0) {
                    showNoData("暂无开服信息");
                } else {
                    hideLoading();
                }
                adapter.notifyDataSetChanged();
                protocol = null;
            }
        });
        protocol.postRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // Makes this layout visible, in addition to the shared recycler layout.
        rootView.findViewById(R.id.year_all_ac_base_layout).setVisibility(View.VISIBLE);
        addLoadingView(rootView, R.id.contetn_view);
        gameId = getArguments().getString("gameId");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterGameContentKaiFu(getContext(), items, gameId, new LayoutKaiFuKaiCeItem.OnSetRemindClickListener() {
            @Override
            public void onClick(KaiFuKaiCeBean item, int position) {
                setNotification(item, position);
            }
        });
        // Puts a 15dp white spacer above the list. This header occupies an adapter position, which
        // is why requestItems inserts rows one position after the item count.
        View header = new View(getContext());
        // Converts 15dp to pixels using the system display metrics rather than the fragment's own
        // resources.
        float rightHight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, Resources.getSystem().getDisplayMetrics());// 15dp 换算为像素
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) rightHight);
        header.setBackgroundColor(Color.parseColor("#FFFFFF"));
        header.setLayoutParams(params);
        adapter.setHeaderView(header);
        footView = new FootView(getContext(), recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        loadData(getContext());
        showLoading();
    }

    public void setNotification(final KaiFuKaiCeBean item, final int position) {
        // The one-element array lets the listener, which is built inside the request's own
        // constructor call, read that request's mCurrentStatus once the request is done.
        final ProtocolClickKaiFuKaiCeRemind[] request = new ProtocolClickKaiFuKaiCeRemind[1];
        remindProtocol = request[0] = new ProtocolClickKaiFuKaiCeRemind(getContext(), 1, gameId, item.kaifukaiceId, item.classId + "", new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                ToastUtils.showShortToast(getContext(), "请求失败");
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                // Other screens are told about the new status before this row's item is updated.
                KaiFuKaiCeBtnClickObserver.getInstance().notifyChange(item.kaifukaiceId, gameId, request[0].mCurrentStatus);// 发送观察者回调
                item.kaifukaiceState = request[0].mCurrentStatus;
                // Status 0 means the reminder was cancelled and 1 means it was set. Any other
                // value changes the item but shows no toast.
                if (item.kaifukaiceState == 0) {
                    Toast.makeText(getContext(), "取消提醒成功", Toast.LENGTH_SHORT).show();
                } else if (item.kaifukaiceState == 1) {
                    Toast.makeText(getContext(), "设置提醒成功", Toast.LENGTH_SHORT).show();
                }
                // Redraws only the clicked row, using the position supplied by the row's click
                // listener.
                adapter.notifyItemChanged(position);
            }
        });
        remindProtocol.postRequest();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loads more only on downward scrolling. With an adapter count of 17 and last visible
            // position 15, 15 + 2 >= 17 starts a request.
            if (dy > 0) {
                int lastItem = layoutManager.findLastVisibleItemPosition();
                if (lastItem + 2 >= adapter.getItemCount()) {//最后一个item
                    // The footer shows the loading state while the next page is fetched.
                    if (protocol == null) {
                        footView.show();
                        requestItems();
                    }
                }

            }
        }
    };

    private void requestItems() {
        // The offset is the number of items already held, e.g. 15 after the first page.
        protocol = new ProtocolHomeKaiFuKaiCe(getContext(), gameId, items.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // This check uses getActivity, whereas the first-page callbacks cast getContext.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // On failure the footer is hidden and the idle state is restored, so another
                // scroll can retry.
                footView.hide();
                protocol = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                /*获取到的新列表在老列表的position*/
                int newBeanStart = items.size() + 1;
                // newBeanStart was read before addAll, and the +1 accounts for the header. With 15
                // items loaded, a page of 15 is inserted starting at position 16.
                if (protocol.mDatas.size() > 0) {
                    for (KaiFuKaiCeBean item : protocol.mDatas) {
                        // Logs each new item's full timestamp before the display fields are set.
                        Log.e("TAG", "time : " + CommonHelper.formatTimeMoment(item.kaifukaiceTime, "yyyy-MM-dd HH:mm:ss"));
                        item.time = CommonHelper.formatTimeMoment(item.kaifukaiceTime, "HH:mm:ss");
                        if (!CommonHelper.formatTimeMoment(item.kaifukaiceTime, "yyyy-MM-dd").equals(lastDay)) {
                            item.day = CommonHelper.formatTimeMoment(item.kaifukaiceTime, "yyyy-MM-dd");
                            lastDay = item.day;
                        }
                    }
                    items.addAll(protocol.mDatas);
                    adapter.notifyItemRangeInserted(newBeanStart, protocol.mDatas.size());
                    footView.invisible();
                } else if (protocol.mDatas.size() == 0) {
                    footView.showNoMoreData();
                    recyclerView.removeOnScrollListener(scrollListener);
                    ToastUtils.showLongToast(getContext(), "没有更多数据了");
                }
                // Clearing the field re-enables paging from the scroll listener.
                protocol = null;
            }
        });
        protocol.postRequest();
    }

    @Override
    protected void clearChildFragments() {
        // Drops view, adapter, request and data references when the fragment is torn down.
        super.clearChildFragments();
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        if (protocol != null) {
            protocol = null;
        }
        if (remindProtocol != null) {
            remindProtocol = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
        adapter = null;
        gameId = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_content_recyclerview;
    }

    @Override
    public String setPagerName() {
        return "游戏内容-开服";
    }
}
