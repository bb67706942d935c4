/*
 * Shows a paged list of items read from a JSON array response, 15 per request. loadData fetches
 * the first page at offset 0 and replaces the shared beans list, which the adapter reads directly.
 * If the first page holds at least 15 items, a scroll listener is attached; scrolling down near
 * the end then calls requestNextPage, which asks for the next 15 starting at beans.size() and
 * appends them. pageRequest doubles as an in-flight marker: it is non-null while a request runs
 * and is set to null when a request finishes, so the listener does not start a second page load.
 */
package com.calvivio.yiwan.activities.hometag;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leto.game.ad.lightingbox.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.ShouChongAdapter;
import com.calvivio.yiwan.bean.ShouChongBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolShouChong;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShouChongActivity extends BaseLoadingActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ShouChongAdapter adapter;
    private FootView footView;

    private ProtocolShouChong pageRequest;
    /**
     * Shared with the adapter, so every change to it must be followed by notifyDataSetChanged.
     */
    private ArrayList<ShouChongBean> beans = new ArrayList<>();

    @Override
    protected void setupViews() {
        setTitle("送首充");

        footView = new FootView(this, recyclerView);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShouChongAdapter(this, beans);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Offset 0, page size 15. The same 15 is the threshold that decides whether paging is
        // enabled.
        pageRequest = new ProtocolShouChong(this, 0, 15,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (!isFinishing()) {
                            pageRequest = null;
                            showLoadErrorView();//加载错误
                        }
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (!isFinishing()) {
                            try {
                                // Cleared before parsing so a reload replaces the list instead of
                                // appending to it.
                                beans.clear();

                                JSONArray array = new JSONArray(response);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    beans.add(new ShouChongBean(object));
                                }
                                // The content view is shown first, then replaced by the empty view
                                // when the array had no elements.
                                showContentView(); //显示列表页面
                                if (beans.size() == 0)
                                    showEmptyView("暂无数据");
                                else {
                                    adapter.notifyDataSetChanged();
                                    // A full first page means more data may exist, so the listener
                                    // is attached. A shorter page means there is nothing further,
                                    // and the listener is removed in case an earlier load had
                                    // added it.
                                    if (beans.size() >= 15) {
                                        recyclerView.addOnScrollListener(scrollListener);
                                    } else {
                                        recyclerView.removeOnScrollListener(scrollListener);
                                    }
                                }
                                pageRequest = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                                showLoadErrorView();//加载错误
                            }
                        }
                    }
                });
        pageRequest.postRequest();
    }

    @Override
    protected void showFirstPage() {
        setPageMode(0);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_sheshouchong;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.shou_chong_activity_view_1f9;
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Reacts only to downward scrolls. Adding 2 starts loading when the last visible item
            // is within two positions of the end; for example, with 16 items, a last visible
            // position of 14 gives 16 >= 16 and triggers a load.
            if (dy > 0) {
                int lastPos = layoutManager.findLastVisibleItemPosition() + 2;
                if (lastPos >= adapter.getItemCount()) {
                    // Skips the request while another one is still running.
                    if (pageRequest == null) {
                        footView.show();
                        requestNextPage();
                    }
                }
            }
        }
    };

    /**
     * 请求下一页
     */
    private void requestNextPage() {
        // The offset is the number of items already held; after one full page the next request
        // starts at 15.
        pageRequest = new ProtocolShouChong(this, beans.size(), 15,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (!isFinishing()) {
                            footView.hide();
                            pageRequest = null;
                            ToastUtils.showShortToast(ShouChongActivity.this, "加载失败");
                        }
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (!isFinishing()) {
                            // The footer spinner is hidden before parsing, so it disappears on
                            // success and on a parse error alike.
                            footView.hide();
                            try {
                                JSONArray array = new JSONArray(response);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    beans.add(new ShouChongBean(object));
                                }
                                // An empty page only shows a toast. The scroll listener stays
                                // attached, so a later downward scroll near the end asks again.
                                if (array.length() == 0) {
                                    ToastUtils.showShortToast(ShouChongActivity.this, "没有更多数据");
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Clears the in-flight marker so the next near-end scroll can
                                // request another page.
                                pageRequest = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                                pageRequest = null;
                                ToastUtils.showShortToast(ShouChongActivity.this, "加载失败");
                            }
                        }
                    }
                });
        pageRequest.postRequest();
    }

    @Override
    public String setPagerName() {
        return "送首充";
    }
}
