/*
 * Shows the help-center answers for one problem as a vertical list and scrolls to the entry whose
 * title matches a subtitle passed in the intent. initView reads the problem id, title and subtitle
 * extras and binds an adapter over helpItems. loadData then shows the loading view and sends a
 * ProtocolHelpCenterInfo request for problemId. On success the response rows are copied into
 * helpItems, the adapter is refreshed and the list is moved to the matched entry. On failure the
 * fail view is shown, and onLoadingFail hides it and calls loadData again.
 */
package com.calvivio.yiwan.activities;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.HelpCenterInfoAdapter;
import com.calvivio.yiwan.bean.HelpCenterInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolHelpCenterInfo;
import com.calvivio.yiwan.utils.CommonHelper;

import java.util.ArrayList;

/**
 * 客服中心-问题详情
 *
 */
public class ServiceCenterProblemDetailsActivity extends BaseLoadingActivity {
    /**
     * Intent extra keys; the subtitle extra holds the title of the entry to scroll to, not an
     * index.
     */
    public static final String EXTRA_PROBLEM_ID = "problem_id";
    public static final String EXTRA_PROBLEM_SUBTITLE = "problem_index";  //本次显示的定位的
    public static final String EXTRA_PROBLEM_TITLE = "problem_title";//这是问题的标题

    private HelpCenterInfoAdapter adapter;
    private ProtocolHelpCenterInfo protocol;

    /**
     * Sent to ProtocolHelpCenterInfo as the key of the answers to load.
     */
    private String problemId; //这是总问题的id
    private String problemTitle;//这是问题的标题
    private String problemSubtitle;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    //帮助内容
    private ArrayList<HelpCenterInfoBean> helpItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_center_problem_details;
    }

    @Override
    protected void initView() {
        //获得是哪一个问题传递过来的
        problemId = this.getIntent().getStringExtra(EXTRA_PROBLEM_ID);
        problemTitle = this.getIntent().getStringExtra(EXTRA_PROBLEM_TITLE);
        problemSubtitle = this.getIntent().getStringExtra(EXTRA_PROBLEM_SUBTITLE);

        //设置标题
        setTitle(problemTitle);
        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.problem_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        // helpItems is the list handed to the adapter, so it is cleared and refilled in place in
        // onSuccess rather than reassigned.
        adapter = new HelpCenterInfoAdapter(this, helpItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupContent() {
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoadingView();
        protocol = new ProtocolHelpCenterInfo(this, problemId, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onSuccess(int state, String msg, String response) {
                // Skips all UI work once the activity is finishing, so a late response does not
                // touch a closing screen.
                if (ServiceCenterProblemDetailsActivity.this != null && !ServiceCenterProblemDetailsActivity.this.isFinishing()) {

                    // An empty result keeps whatever helpItems already held instead of clearing
                    // the list.
                    if (protocol.mDatas.size() > 0) {
                        helpItems.clear();
                        helpItems.addAll(protocol.mDatas);
                    }

                    showContentView();
                    adapter.notifyDataSetChanged();
                    //定位到指定的条目
                    int currentPos = 0;   //默认是0
                    // Linear search where the first matching title wins; with no match, or a null
                    // subtitle, currentPos stays 0. For titles A, B, C and subtitle "B" the loop
                    // stops at i = 1.
                    for (int i = 0; i < helpItems.size(); i++) {
                        if (helpItems.get(i).title.equals(problemSubtitle)) {
                            currentPos = i;
                            break;
                        }
                    }

                    CommonHelper.MoveToPosition(layoutManager, recyclerView, currentPos);
                    // The callbacks read the protocol field itself, so it is dropped only after
                    // mDatas has been copied.
                    protocol = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (ServiceCenterProblemDetailsActivity.this != null && !ServiceCenterProblemDetailsActivity.this.isFinishing()) {
                    showLoadFailView();
                    protocol = null;
                }
            }
        });
        // Sent after assignment so the protocol field is already set when either callback reads
        // it.
        protocol.postRequest();
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        hideLoadFailView();
        loadData();
    }

    @Override
    public int getLoadingViewParentId() {
        // The loading and fail views are placed inside this container of the layout.
        return R.id.content_movetoposition;
    }

    @Override
    public String setPagerName() {
        return "客服中心-问题详情";
    }
}
