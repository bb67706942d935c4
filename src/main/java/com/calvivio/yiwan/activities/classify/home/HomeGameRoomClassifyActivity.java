/*
 * Shows game rooms in four tabs, grouped by the pId values "1" to "4". Each tab pairs a
 * GameRoomListFragment with a LayoutPopupWindowView header whose dropdown lists the rooms in that
 * group. loadData sends a cached GET request, and both the cached and the fresh results are split
 * into four lists by pId. bindTabData then gives each fragment its first room, or a fallback
 * title, gives each header its list, and selects the tab named in the intent. Header clicks and
 * dropdown picks come back through onGetTitle and onItemData, while setSelected applies a one-shot
 * pendingPid from the intent before the chosen fragment lazily loads.
 */
package com.calvivio.yiwan.activities.classify.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragPagerLoadingActivity;
import com.calvivio.yiwan.bean.GameRoomTitleBean;
import com.calvivio.yiwan.fragment.GameRoomListFragment;
import com.calvivio.yiwan.network.ProtocolGetBaseWithCache;
import com.calvivio.yiwan.protocol.ProtocolGameRoomList;
import com.calvivio.yiwan.protocol.get.ProtocolGameRoomListGet;
import com.calvivio.yiwan.utils.EventTracker;
import com.calvivio.yiwan.utils.NavigationUtils;
import com.calvivio.yiwan.widget.LayoutPopupWindowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类
 */
public class HomeGameRoomClassifyActivity extends BaseFragPagerLoadingActivity implements View.OnClickListener, LayoutPopupWindowView.OnClickDataListener {

    /**
     * One header per tab, in the same order as the fragments and the TAB_ constants. releaseViews
     * sets them to null.
     */
    private LayoutPopupWindowView popupBt, popupModify, popupDiscount, popupOnline;
    private TextView titleView;
    private ImageView backButton, searchButton;
    /**
     * Rebuilt on every requestRoomList call; the callbacks read the parsed titles from its mData.
     */
    private ProtocolGameRoomListGet roomListProtocol;

    /**
     * Tab indexes. They match the order addFragments appends the fragments, and every switch here
     * maps them to headers in that order: BT, modify, discount, online.
     */
    public static final int TAB_ONE = 0;
    public static final int TAB_TWO = 1;
    public static final int TAB_THREE = 2;
    public static final int TAB_FOUR = 3;

    private GameRoomListFragment fragmentBt, fragmentModify, fragmentDiscount, fragmentOnline;

    /**
     * Intent keys read in bindTabData. EXTRA_TAB picks the tab, and the int under EXTRA_ID is used
     * as a position in that tab's room list.
     */
    public static String EXTRA_TAB = "extra_tab";
    public static String EXTRA_ID = "extra_pid";

    /**
     * Room titles grouped by pId: "1" BT, "2" modify, "3" discount, "4" online. Titles with an
     * empty or other pId are dropped. releaseViews nulls these lists, which is why setSelected
     * checks them for null.
     */
    private ArrayList<GameRoomTitleBean> btRooms = new ArrayList<GameRoomTitleBean>();
    private ArrayList<GameRoomTitleBean> modifyRooms = new ArrayList<GameRoomTitleBean>();
    private ArrayList<GameRoomTitleBean> discountRooms = new ArrayList<GameRoomTitleBean>();
    private ArrayList<GameRoomTitleBean> onlineRooms = new ArrayList<GameRoomTitleBean>();

    /**
     * One-shot index from the intent, where -1 means none. The first setSelected call that selects
     * a tab whose fragment is present uses it and sets it back to -1.
     */
    private int pendingPid = -1;

    @Override
    public void addFragments() {
        // super runs first, then the fragments are appended so that list position equals the TAB_
        // index, with BT at 0 and online at 3.
        super.addFragments();
        fragmentBt = new GameRoomListFragment();
        fragmentModify = new GameRoomListFragment();
        fragmentDiscount = new GameRoomListFragment();
        fragmentOnline = new GameRoomListFragment();

        fragments.add(fragmentBt);
        fragments.add(fragmentModify);
        fragments.add(fragmentDiscount);
        fragments.add(fragmentOnline);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        // The layout has its own title row, with the back and search buttons and the title text
        // found in initViews.
        this.hideActionBarView();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_home_game_room_classify;
    }

    @Override
    public String getContentId() {
        return "";
    }

    @Override
    public String setPageName() {
        return "首页-游戏厅内页";
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_home_game_room_classify_root;
    }

    @Override
    public void initViews() {
        super.initViews();
        backButton = (ImageView) this.findViewById(R.id.activity_game_update_back);
        searchButton = (ImageView) this.findViewById(R.id.activity_game_update_search);
        titleView = (TextView) this.findViewById(R.id.layout_home_title_head_name);
        titleView.setText("游戏厅");

        // The two outer headers get left and right grow animations; the middle two keep the
        // widget's default.
        popupBt = (LayoutPopupWindowView) this.findViewById(R.id.activity_home_game_room_classify_one);
        popupBt.setTitle("BT");
        popupBt.setHotShow(true);
        popupBt.setAnimStyle(LayoutPopupWindowView.ANIM_GROW_FROM_LEFT);
        // Each header reports back through onGetTitle and onItemData. The titles set here are the
        // strings onGetTitle switches on, so renaming a header means changing the matching case
        // there too.
        popupBt.setOnTypeClickListener(this);

        popupModify = (LayoutPopupWindowView) this.findViewById(R.id.activity_home_game_room_classify_two);
        popupModify.setTitle("修改");
        popupModify.setOnTypeClickListener(this);
        popupDiscount = (LayoutPopupWindowView) this.findViewById(R.id.activity_home_game_room_classify_three);
        popupDiscount.setTitle("折扣");
        popupDiscount.setOnTypeClickListener(this);
        popupOnline = (LayoutPopupWindowView) this.findViewById(R.id.activity_home_game_room_classify_four);
        popupOnline.setTitle("网游");
        popupOnline.setAnimStyle(LayoutPopupWindowView.ANIM_GROW_FROM_RIGHT);
        popupOnline.setOnTypeClickListener(this);

        // Search goes through this activity's onClick; back uses its own listener, which only
        // finishes the activity.
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeGameRoomClassifyActivity.this.finish();
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Every call sends a fresh request, including the retry started by onLoadingFail.
        this.requestRoomList();
    }

    private void requestRoomList() {
        // Each callback returns early once the activity is finishing, so late results never touch
        // released views or lists.
        roomListProtocol = new ProtocolGameRoomListGet(this, new ProtocolGetBaseWithCache.CacheListener() {
            @Override
            public void onFinish() {
                if (HomeGameRoomClassifyActivity.this == null || HomeGameRoomClassifyActivity.this.isFinishing()) {
                    return;
                }

            }

            @Override
            public void onLoadUpdate(List<Object> list) {
                if (HomeGameRoomClassifyActivity.this == null || HomeGameRoomClassifyActivity.this.isFinishing()) {
                    return;
                }
                // An empty response leaves the screen in its loading state. Fresh data is grouped
                // only while all four lists are empty. For example, a cache whose titles all have
                // pId "5" fills none of the lists, so this pass still runs.
                if (roomListProtocol.mData.size() > 0) {
                    if (btRooms.size() == 0 && modifyRooms.size() == 0 && discountRooms.size() == 0 && onlineRooms.size() == 0) {
                        for (GameRoomTitleBean title : roomListProtocol.mData) {
                            if (!TextUtils.isEmpty(title.pId)) {
                                // A switch on a String compares with equals. A pId such as "5"
                                // matches no case and is skipped.
                                switch (title.pId) {
                                    // 游戏厅-BT
                                    case "1":
                                        btRooms.add(title);
                                        break;
                                    // 游戏厅-修改
                                    case "2":
                                        modifyRooms.add(title);
                                        break;
                                    // 游戏厅-折扣
                                    case "3":
                                        discountRooms.add(title);
                                        break;
                                    // 游戏厅-网游
                                    case "4":
                                        onlineRooms.add(title);
                                        break;
                                }
                            }
                        }

                        bindTabData();
                        // Content is shown only after bindTabData, so the fragments and headers
                        // already hold room data when it appears.
                        showContent();
                    }
                }
            }

            @Override
            public void onLoadCacheSuccess(List<Object> list) {
                if (HomeGameRoomClassifyActivity.this == null || HomeGameRoomClassifyActivity.this.isFinishing()) {
                    return;
                }
                // The lists are emptied and refilled with the cached titles. After this, onLoadUpdate sees
                // non-empty groups and skips its own pass.
                if (roomListProtocol.mData.size() > 0) {
                    btRooms.clear();
                    modifyRooms.clear();
                    discountRooms.clear();
                    onlineRooms.clear();
                    // Uses the same pId grouping as onLoadUpdate, so any change to the mapping has
                    // to be made in both places.
                    for (GameRoomTitleBean title : roomListProtocol.mData) {
                        if (!TextUtils.isEmpty(title.pId)) {
                            switch (title.pId) {
                                // 游戏厅-BT
                                case "1":
                                    btRooms.add(title);
                                    break;
                                // 游戏厅-修改
                                case "2":
                                    modifyRooms.add(title);
                                    break;
                                // 游戏厅-折扣
                                case "3":
                                    discountRooms.add(title);
                                    break;
                                // 游戏厅-网游
                                case "4":
                                    onlineRooms.add(title);
                                    break;
                            }
                        }
                    }

                    bindTabData();
                    showContent();
                }
            }

            @Override
            public void onLoadFail(int errNo, String message, boolean useCache) {
                if (HomeGameRoomClassifyActivity.this == null || HomeGameRoomClassifyActivity.this.isFinishing()) {
                    return;
                }
                // When useCache is false the failure view is shown. When it is true the screen
                // stays as it is, and no failure view appears.
                if (!useCache) {
                    showLoadFail();
                }
            }
        });
        roomListProtocol.setProtocolBase(new ProtocolGameRoomList(this, null));
        roomListProtocol.getRequest();
    }

    private void bindTabData() {
        // Each fragment starts on the first room of its group. An empty group gets its fixed pId,
        // an empty id and a fallback title. Only the online tab prefixes "网游-", so a room named
        // "X" is shown as "网游-X".
        if (btRooms.size() > 0) {
            fragmentBt.setRoomInfo(btRooms.get(0).pId, btRooms.get(0).id, btRooms.get(0).name);
        } else {
            fragmentBt.setRoomInfo("1", "", "游戏厅-BT");
        }

        if (modifyRooms.size() > 0) {
            fragmentModify.setRoomInfo(modifyRooms.get(0).pId, modifyRooms.get(0).id, modifyRooms.get(0).name);
        } else {
            fragmentModify.setRoomInfo("2", "", "游戏厅-修改");
        }

        if (discountRooms.size() > 0) {
            fragmentDiscount.setRoomInfo(discountRooms.get(0).pId, discountRooms.get(0).id, discountRooms.get(0).name);
        } else {
            fragmentDiscount.setRoomInfo("3", "", "游戏厅-折扣");
        }

        if (onlineRooms.size() > 0) {
            fragmentOnline.setRoomInfo(onlineRooms.get(0).pId, onlineRooms.get(0).id, "网游-" + onlineRooms.get(0).name);
        } else {
            fragmentOnline.setRoomInfo("4", "", "游戏厅-网游");
        }

        // The headers get their group lists for the dropdowns. Next, the intent's index is stored
        // in pendingPid and its tab is selected, after the lists are filled. Every run of
        // bindTabData reads the intent again.
        popupBt.setData(btRooms);
        popupModify.setData(modifyRooms);
        popupDiscount.setData(discountRooms);
        popupOnline.setData(onlineRooms);

        // 获取跳转传递过来的数据(Pid,activity的tab)
        pendingPid = getIntent().getIntExtra(EXTRA_ID, -1);
        // With no tab in the intent, the screen opens on the BT tab.
        selectTab(getIntent().getIntExtra(EXTRA_TAB, TAB_ONE));
    }

    @Override
    public void onLoadingFail() {
        // The retry shows the loading view again and reruns loadData, which builds and sends a new
        // request.
        super.onLoadingFail();
        showLoading();
        this.loadData();
    }

    @Override
    public void onClick(View v) {
        // Only the search id is handled here; the back button has its own listener.
        switch (v.getId()) {
            case R.id.activity_game_update_search:
                NavigationUtils.startSearch(this, "", false);
                break;
        }
    }

    @Override
    public void onUpdataView() {
        // Highlights only the header for currentTab. A value outside TAB_ONE..TAB_FOUR leaves all
        // four headers unchanged.
        switch (currentTab) {
            case TAB_ONE:
                popupBt.setTextSelect(true);
                popupModify.setTextSelect(false);
                popupDiscount.setTextSelect(false);
                popupOnline.setTextSelect(false);
                break;
            case TAB_TWO:
                popupBt.setTextSelect(false);
                popupModify.setTextSelect(true);
                popupDiscount.setTextSelect(false);
                popupOnline.setTextSelect(false);
                break;
            case TAB_THREE:
                popupBt.setTextSelect(false);
                popupModify.setTextSelect(false);
                popupDiscount.setTextSelect(true);
                popupOnline.setTextSelect(false);
                break;
            case TAB_FOUR:
                popupBt.setTextSelect(false);
                popupModify.setTextSelect(false);
                popupDiscount.setTextSelect(false);
                popupOnline.setTextSelect(true);
                break;
        }
    }

    @Override
    public void onGetTitle(String title, boolean isClick) {
        // Maps a header title back to its tab index, and pos stays -1 for an unknown title. The
        // highlight changes on every call, but the event and tab selection happen only when
        // isClick is true.
        int pos = -1;
        switch (title) {
            // TAB-BT
            case "BT":
                popupBt.setTextSelect(true);
                popupModify.setTextSelect(false);
                popupDiscount.setTextSelect(false);
                popupOnline.setTextSelect(false);
                pos = TAB_ONE;
                if (isClick) {
                    EventTracker.onEvent(this, "BT");
                }
                break;
            // TAB-修改
            case "修改":
                popupBt.setTextSelect(false);
                popupModify.setTextSelect(true);
                popupDiscount.setTextSelect(false);
                popupOnline.setTextSelect(false);
                pos = TAB_TWO;
                if (isClick) {
                    EventTracker.onEvent(this, "修改");
                }
                break;
            // TAB-折扣
            case "折扣":
                popupBt.setTextSelect(false);
                popupModify.setTextSelect(false);
                popupDiscount.setTextSelect(true);
                popupOnline.setTextSelect(false);
                pos = TAB_THREE;
                if (isClick) {
                    EventTracker.onEvent(this, "折扣");
                }
                break;
            // TAB-网游
            case "网游":
                popupBt.setTextSelect(false);
                popupModify.setTextSelect(false);
                popupDiscount.setTextSelect(false);
                popupOnline.setTextSelect(true);
                pos = TAB_FOUR;
                if (isClick) {
                    EventTracker.onEvent(this, "网游");
                }
                break;
        }
        // Tab selection happens only for a real click, so calls with isClick false change only the
        // highlight.
        if (isClick) {
            selectTab(pos);
        }
    }

    @Override
    public void onItemData(GameRoomTitleBean object) {
        // The picked room's pId chooses the tab. That tab's fragment switches to the room, the
        // dropdown closes, the tab is selected and an event is logged. The online tab prefixes
        // "网游-" to the name, as bindTabData does. A pId outside "1" to "4" does nothing.
        switch (object.pId) {
            // BT
            case "1":
                fragmentBt.updateRoom(object, object.name);
                popupBt.hidePopupWindow();
                selectTab(TAB_ONE);
                EventTracker.onEvent(this, "BT");
                break;
            // 修改
            case "2":
                fragmentModify.updateRoom(object, object.name);
                popupModify.hidePopupWindow();
                selectTab(TAB_TWO);
                EventTracker.onEvent(this, "修改");
                break;
            // 折扣
            case "3":
                fragmentDiscount.updateRoom(object, object.name);
                popupDiscount.hidePopupWindow();
                selectTab(TAB_THREE);
                EventTracker.onEvent(this, "折扣");
                break;
            // 网游
            case "4":
                fragmentOnline.updateRoom(object, "网游-" + object.name);
                popupOnline.hidePopupWindow();
                selectTab(TAB_FOUR);
                EventTracker.onEvent(this, "网游");
                break;
        }
    }

    @Override
    protected void releaseViews() {
        // super runs first, then every reference is dropped. Each room list is emptied before it
        // is set to null.
        super.releaseViews();
        fragmentBt = null;
        fragmentModify = null;
        fragmentDiscount = null;
        fragmentOnline = null;
        popupBt = null;
        popupModify = null;
        popupDiscount = null;
        popupOnline = null;
        titleView = null;
        backButton = null;
        searchButton = null;
        if (btRooms != null) {
            btRooms.clear();
            btRooms = null;
        }
        if (modifyRooms != null) {
            modifyRooms.clear();
            modifyRooms = null;
        }
        if (discountRooms != null) {
            discountRooms.clear();
            discountRooms = null;
        }
        if (onlineRooms != null) {
            onlineRooms.clear();
            onlineRooms = null;
        }
    }

    @Override
    public void setSelected(boolean isSelected, int index) {
        // Each case marks the adapter item on its own header only, sets the header highlight, and
        // if the tab is selected with its fragment present, applies pendingPid before loading.
        // Worked example: EXTRA_TAB 3, EXTRA_ID 2 and three online rooms select item 2 in the
        // online dropdown and show onlineRooms.get(2) as "网游-" plus its name. With only two rooms
        // the fragment gets "4", "" and "游戏厅-网游" instead.
        switch (index) {
            case TAB_ONE:
                updataViewAdapterItem(TAB_ONE);
                popupBt.setTextSelect(isSelected);
                if (isSelected && fragmentBt != null) {
                    if (pendingPid > -1) {
                        popupBt.setViewAdapterSelectIndex(pendingPid);
                        // The list-size check keeps the intent's index in range. An index past the
                        // end falls back to the group's default title rather than reading the
                        // list.
                        if (btRooms != null && btRooms.size() > pendingPid) {
                            fragmentBt.setRoomInfo(btRooms.get(pendingPid).pId, btRooms.get(pendingPid).id, btRooms.get(pendingPid).name);
                        } else {
                            fragmentBt.setRoomInfo("1", "", "游戏厅-BT");
                        }
                        // Reset so the intent's index is applied only once. Later selections keep
                        // whatever room the fragment already has.
                        pendingPid = -1;
                    }
                    // Called on every selection of this tab, whether or not pendingPid was applied
                    // just before.
                    fragmentBt.lazyLoadData(this);
                }
                // The other three cases repeat this pattern for their own header, fragment, list
                // and fallback pId.
                break;
            case TAB_TWO:
                updataViewAdapterItem(TAB_TWO);
                popupModify.setTextSelect(isSelected);
                if (isSelected && fragmentModify != null) {
                    if (pendingPid > -1) {
                        popupModify.setViewAdapterSelectIndex(pendingPid);
                        if (modifyRooms != null && modifyRooms.size() > pendingPid) {
                            fragmentModify.setRoomInfo(modifyRooms.get(pendingPid).pId, modifyRooms.get(pendingPid).id, modifyRooms.get(pendingPid).name);
                        } else {
                            fragmentModify.setRoomInfo("2", "", "游戏厅-修改");
                        }
                        pendingPid = -1;
                    }
                    fragmentModify.lazyLoadData(this);
                }
                break;
            case TAB_THREE:
                updataViewAdapterItem(TAB_THREE);
                popupDiscount.setTextSelect(isSelected);
                if (isSelected && fragmentDiscount != null) {
                    if (pendingPid > -1) {
                        popupDiscount.setViewAdapterSelectIndex(pendingPid);
                        if (discountRooms != null && discountRooms.size() > pendingPid) {
                            fragmentDiscount.setRoomInfo(discountRooms.get(pendingPid).pId, discountRooms.get(pendingPid).id, discountRooms.get(pendingPid).name);
                        } else {
                            fragmentDiscount.setRoomInfo("3", "", "游戏厅-折扣");
                        }
                        pendingPid = -1;
                    }
                    fragmentDiscount.lazyLoadData(this);
                }
                break;
            case TAB_FOUR:
                updataViewAdapterItem(TAB_FOUR);
                popupOnline.setTextSelect(isSelected);
                if (isSelected && fragmentOnline != null) {
                    if (pendingPid > -1) {
                        popupOnline.setViewAdapterSelectIndex(pendingPid);
                        if (onlineRooms != null && onlineRooms.size() > pendingPid) {
                            fragmentOnline.setRoomInfo(onlineRooms.get(pendingPid).pId, onlineRooms.get(pendingPid).id, "网游-" + onlineRooms.get(pendingPid).name);
                        } else {
                            fragmentOnline.setRoomInfo("4", "", "游戏厅-网游");
                        }
                        pendingPid = -1;
                    }
                    fragmentOnline.lazyLoadData(this);
                }
                break;
        }
        // Only a selection moves the pager. A deselect just turns off the header's highlight.
        if (isSelected) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * @param pageSelected 0.BT 1.改  2.折 3.网
     */
    public void updataViewAdapterItem(int pageSelected) {
        // Sets the adapter-item state to true on the given tab's header and false on the other
        // three. Any other value leaves all four unchanged.
        switch (pageSelected) {
            case TAB_ONE:
                popupBt.setViewAdapterItemSelect(true);
                popupModify.setViewAdapterItemSelect(false);
                popupDiscount.setViewAdapterItemSelect(false);
                popupOnline.setViewAdapterItemSelect(false);
                break;
            case TAB_TWO:
                popupBt.setViewAdapterItemSelect(false);
                popupModify.setViewAdapterItemSelect(true);
                popupDiscount.setViewAdapterItemSelect(false);
                popupOnline.setViewAdapterItemSelect(false);
                break;
            case TAB_THREE:
                popupBt.setViewAdapterItemSelect(false);
                popupModify.setViewAdapterItemSelect(false);
                popupDiscount.setViewAdapterItemSelect(true);
                popupOnline.setViewAdapterItemSelect(false);
                break;
            case TAB_FOUR:
                popupBt.setViewAdapterItemSelect(false);
                popupModify.setViewAdapterItemSelect(false);
                popupDiscount.setViewAdapterItemSelect(false);
                popupOnline.setViewAdapterItemSelect(true);
                break;
        }
    }

}
