/*
 * Builds a featured page from a single JSON array reply. Each array slot is mapped to a fixed row
 * kind and view type, and the whole list is then handed to the adapter. gameType is 1 unless the
 * arguments give another value, and it picks between a 15-slot layout and a 10-slot layout. A
 * tab-select listener can be set before or after the view exists: it is stored, then forwarded to
 * the adapter either in initView or at once in the setter.
 */
package com.calvivio.yiwan.fragment.hometag;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.AdapterMobJingXuan;
import com.calvivio.yiwan.bean.GameOneImageBean;
import com.calvivio.yiwan.bean.MobSubSetBean;
import com.calvivio.yiwan.bean.MobTitleBean;
import com.calvivio.yiwan.bean.SmalGameBean;
import com.calvivio.yiwan.bean.base.MultiRecylerBaseBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetJingXuanGames;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MobJingXuanFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private AdapterMobJingXuan adapter;
    private int gameType = 1;

    @Override
    protected void initView(View view) {
        if (getArguments() != null && getArguments().containsKey("game_type")) {
            gameType = getArguments().getInt("game_type");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_mobjingxuan_recycler);
        // The adapter starts with no data; loadData later supplies the list through setData.
        adapter = new AdapterMobJingXuan(getContext(),gameType, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        addLoadingView(view, R.id.fragment_mobjingxuan_cache_update_loading);

        // Forwards a listener that was set before the view was built.
        if (mOnTabSelectListener != null) {
            adapter.setOnTabSelectListener(mOnTabSelectListener);
        }
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        // No showLoading call here, because loadData shows the loading view itself.
        loadData(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mob_jingxuan;
    }

    @Override
    public void loadData(Context context) {
        showLoading();
        // Each call posts a new request, and the reply is handled only in the listener below.
        new ProtocolGetJingXuanGames(context, gameType, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // A reply is dropped if the context is not an Activity or the hosting activity is
                // finishing.
                if (!(getContext() instanceof Activity) || ((Activity)getContext()).isFinishing()) return;
                showLoadFail();
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                try {
                    if (!(getContext() instanceof Activity) || ((Activity)getContext()).isFinishing()) return;
                    // Parsing runs before hideLoading. A body that is not a JSON array, or a row
                    // that fails to build, shows the failure state instead.
                    JSONArray jsonArray = new JSONArray(response);
                    // Reached only when the body parsed as an array.
                    hideLoading();
                    // 第二个参数为该条目在adapter中的显示类型
                    List<MultiRecylerBaseBean> list = new ArrayList<>();
                    // optJSONObject returns null for a missing slot or a non-object value, so a
                    // short array passes null to the bean constructors instead of throwing here.
                    // Each row's slot and view type are fixed by position.
                    list.add(new GameOneImageBean(jsonArray.optJSONObject(0), 0));
                    list.add(new MobSubSetBean(jsonArray.optJSONObject(1), 1));
                    list.add(new MobSubSetBean(jsonArray.optJSONObject(2), 2));
                    list.add(new GameOneImageBean(jsonArray.optJSONObject(3), 0));
                    list.add(new MobSubSetBean(jsonArray.optJSONObject(4), 2));
                    list.add(new MobSubSetBean(jsonArray.optJSONObject(5), 3));
                    list.add(new GameOneImageBean(jsonArray.optJSONObject(6), 0));
                    list.add(new GameOneImageBean(jsonArray.optJSONObject(7), 0));
                    // Type 1 reads slots 8 through 14, giving 15 rows; any other type reads only
                    // slots 8 and 9, so gameType 2 yields 10 rows in all.
                    if (gameType == 1) {
                        list.add(new MobSubSetBean(jsonArray.optJSONObject(8), 2));
                        list.add(new MobSubSetBean(jsonArray.optJSONObject(9), 1));
                        list.add(new MobSubSetBean(jsonArray.optJSONObject(10), 1));
                        list.add(new MobSubSetBean(jsonArray.optJSONObject(11), 2));
                        list.add(new MobSubSetBean(jsonArray.optJSONObject(12), 1));
                        list.add(new GameOneImageBean(jsonArray.optJSONObject(13), 0));
                        // The last slot is read as an array, not as an object.
                        list.add(new MobTitleBean(jsonArray.optJSONArray(14), 4));
                    } else {
                        list.add(new SmalGameBean(jsonArray.optJSONArray(8), 5));
                        list.add(new MobTitleBean(jsonArray.optJSONArray(9), 4));
                    }
                    // The list is replaced as a whole and the adapter is redrawn in full.
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from parsing or building rows shows the failure state; setData
                    // is not reached, so no partial list appears.
                    showLoadFail();
                }
            }
        }).postRequest();
    }

    @Override
    public String setPagerName() {
        return "修改版精选";
    }

    /**
     * Can be set before initView runs; the setter also pushes it to an adapter that already
     * exists.
     */
    public AdapterMobJingXuan.OnTabSelectListener mOnTabSelectListener;

    public void setOnTabSelectListener(AdapterMobJingXuan.OnTabSelectListener onTabSelectListener) {
        mOnTabSelectListener = onTabSelectListener;
        // The adapter is null until initView runs, and in that case initView forwards the stored
        // listener.
        if (adapter != null) {
            adapter.setOnTabSelectListener(mOnTabSelectListener);
        }
    }


}
