/*
 * Shows one list of tasks, chosen by the "task_type" intent extra, with a header image and a title
 * bar that changes style as the list scrolls. initView reads the type, sets the title and header
 * for it, attaches the adapter over the shared taskList and installs a scroll listener. loadData
 * posts a request for that type and refills taskList before notifying the adapter. onResume calls
 * loadData, so the list is fetched again each time the screen returns to the front, and the
 * callbacks rely on taskType and adapter having been set in initView.
 */
package com.calvivio.yiwan.activities.make_money;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.NewerTaskAdapter;
import com.calvivio.yiwan.bean.NewerTaskBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetNewerTask;

import java.util.ArrayList;

import org.json.JSONArray;

public class NewerTaskActivity extends BaseLoadingActivity {

    private View titleBar;
    private TextView titleText;
    private ImageView backButton;
    private RecyclerView recyclerView;
    /**
     * The adapter is built over this list. loadData clears and refills this same instance rather
     * than replacing it, then notifies that adapter.
     */
    private ArrayList<NewerTaskBean> taskList = new ArrayList<>();
    private NewerTaskAdapter adapter;

    /**
     * Intent extra key for the task category. The values "2", "3" and "10000" pick the title and
     * header. The value is also sent with the request and parsed as an int into each item.
     */
    public static final String TYPE = "task_type";

    private String taskType;


    @Override
    protected void initView() {
        // Kept as a string for the request. loadData later parses it with Integer.parseInt for
        // every bean.
        taskType = getIntent().getStringExtra(TYPE);
        titleBar = findViewById(R.id.title_layout);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleText = findViewById(R.id.title_text);
        // Inflated with the RecyclerView as parent for its layout params but not attached (false).
        // It is handed to the adapter as the list header.
        ImageView header = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_header, recyclerView, false);
        // A type other than these three leaves the title text and header image at their layout
        // defaults.
        if (taskType.equals("2")) {
            titleText.setText("新手任务");
            header.setImageResource(R.mipmap.icon_header_newer);
        } else if ("3".equals(taskType)) {
            titleText.setText("日常任务");
            header.setImageResource(R.mipmap.icon_header_everyday);
        } else if ("10000".equals(taskType)) {
            titleText.setText("成就任务");
            header.setImageResource(R.mipmap.icon_header_achievement);
        }

        backButton = findViewById(R.id.img_back);
        // Starts with the icon used over the header image. The scroll listener swaps it as the
        // list moves.
        backButton.setImageResource(R.mipmap.icon_back_unable);
        backButton.setOnClickListener(v -> finish());

        //头部 给recyclerview 添加头部
        adapter = new NewerTaskAdapter(this, taskList);
        adapter.setHeaderView(header);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Records whether the title bar is in its opaque style, so colours and icons are reset
            // only when the state flips, not on every scroll event.
            boolean isTop = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager groupLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // A first visible position above 0, e.g. 2, switches to a white bar, dark text and
                // a black back icon. Back at 0, the bar returns to transparent with white text.
                int firstVisibleItemPosition = groupLinearLayoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition > 0) {   //大于0 即表示没有置顶了
                    if (!isTop) {
                        titleBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        titleText.setTextColor(getResources().getColor(R.color.black_tv_color1));
                        backButton.setImageResource(R.drawable.back_black);
                    }
                    isTop = true;
                }else{
                    //当为0 即表示是置顶状态
                    if (isTop){

                        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                        titleText.setTextColor(getResources().getColor(R.color.white));
                        backButton.setImageResource(R.mipmap.icon_back_unable);
                    }
                    isTop = false;
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        new ProtocolGetNewerTask(this, taskType,new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                // Skips UI updates once the activity is finishing, since the response may arrive
                // after the user has left.
                if (!isFinishing()){
                    showContentView();
                    // Cleared before parsing. A response that fails to parse therefore leaves only
                    // the items added before the exception, never stale ones.
                    taskList.clear();
                    try {
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            NewerTaskBean bean = new NewerTaskBean(array.optJSONObject(i));
                            // Each bean is stamped with the numeric task type. A non-numeric type
                            // throws NumberFormatException, which the catch below handles, leaving
                            // the list with whatever was added so far.
                            bean.type = Integer.parseInt(taskType);
                            taskList.add(bean);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse error, so the adapter is told about the current
                    // contents of taskList in every success case.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!isFinishing()) {
                    showLoadFailedView();
                }
            }
        }).postRequest();
    }

    @Override
    protected void initTitleBar() {
        setActionBarLayoutVisibility(View.GONE);
    }

    /**
     * Lets outside code redraw the list without refetching. It does nothing until initView has
     * created the adapter.
     */
    public void notifyDataSetChange(){
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_newer_task;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.root;
    }

    @Override
    public String setPagerName() {
        return "新手任务";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first included, so task data is reloaded whenever the user
        // comes back to this screen.
        loadData();
    }


}
