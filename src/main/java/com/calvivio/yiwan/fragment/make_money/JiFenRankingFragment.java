/*
 * Shows a points ranking for the rank type passed in the fragment arguments, with the first three
 * entries in a header view and the rest in a RecyclerView list. initView builds the list, header
 * and footer. loadData then posts a ProtocolGetJiFenRanking request, and its success callback
 * splits the result between header and list. loadData relies on initView having set headerView and
 * adapter, because its callback uses both.
 */
package com.calvivio.yiwan.fragment.make_money;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.JiFenRankingAdapter;
import com.calvivio.yiwan.bean.JFRankingBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetJiFenRanking;
import com.calvivio.yiwan.widget.LayoutJiFenRankingHeaderView;

import java.util.ArrayList;

public class JiFenRankingFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private JiFenRankingAdapter adapter;
    private LayoutJiFenRankingHeaderView headerView;
    /**
     * Rank type sent with the ranking request, read from the fragment arguments in initView.
     */
    private int rankType;
    /**
     * Holds the entries from index 3 onward. Each successful load clears and refills it in place,
     * then announces the change with notifyDataSetChanged.
     */
    private ArrayList<JFRankingBean> rankingList = new ArrayList<>();
    private ProtocolGetJiFenRanking rankProtocol;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ji_fen_ranking;
    }

    @Override
    protected void initView(View rootView) {
        // getArguments() must already be set when the view is built, or this line throws.
        rankType = getArguments().getInt("ji_fen_rank_type");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ji_fen_ranking_fragment_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        headerView = (LayoutJiFenRankingHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.layout_ji_fen_ranking_header_view, recyclerView, false);

        adapter = new JiFenRankingAdapter(getContext(),rankingList);
        adapter.setHeaderView(headerView);
        adapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.layout_foot_text, recyclerView, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData(Context context) {
        rankProtocol = new ProtocolGetJiFenRanking(getContext(), rankType, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Skips the callback once the fragment has no context or its activity is
                // finishing. getContext() is cast to Activity, so the host must be an Activity.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                showLoadFail();
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }

                rankingList.clear();
                // At least three entries are needed to fill the header. Example: 10 entries put
                // indexes 0, 1 and 2 into the header and the remaining 7 into the list. A null
                // list or only 2 entries leaves the list empty, hides the header and shows the
                // no-data message.
                if (rankProtocol.mJfRankingBeanList != null && rankProtocol.mJfRankingBeanList.size() >= 3) {
                    headerView.setDataBean(rankProtocol.mJfRankingBeanList.get(0),
                            rankProtocol.mJfRankingBeanList.get(1),
                            rankProtocol.mJfRankingBeanList.get(2));
                    rankingList.addAll(rankProtocol.mJfRankingBeanList.subList(3, rankProtocol.mJfRankingBeanList.size()));
                    headerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    headerView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    showNoData("暂无排名");
                }
            }
        });
        rankProtocol.postRequest();
    }

    @Override
    public String setPagerName() {
        return "积分榜单";
    }
}
