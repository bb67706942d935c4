/*
 * Runs the search screen. It loads category, recommended-product and hot-search data, then sends
 * each typed, clicked or intent-delivered keyword either to a category screen or to a result
 * search inside mainBody. loadData fills the three lists and clears searchProtocol when the
 * request ends, and showMainView reads those fields to choose between drawing the main layout and
 * starting a request. searchKeyword first asks lableToActivity for a match, whose side effects
 * matchType and matchedLabel pick the screen to open. keywordFlag marks a keyword-driven search
 * and makes text changes show the main layout rather than suggestions.
 */
package com.calvivio.yiwan.activities.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.activities.search.myinterface.OnClickItemListener;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.CategoryBean;
import com.calvivio.yiwan.bean.HotSearchBean;
import com.calvivio.yiwan.config.Constants;
import com.calvivio.yiwan.manager.SearchActivityManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol_comp.ProtocolGetSearchMainData;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.widget.LayoutSearchActionBar;
import com.calvivio.yiwan.widget.LayoutSearchMainBody;
import com.calvivio.yiwan.widget.LayoutSearchMainHotView;

import java.util.ArrayList;
import java.util.List;

public class SearchMainActivity extends BaseLoadingActivity implements LayoutSearchActionBar.OnActionbarListener, OnClickItemListener {
    // <editor-fold defaultstate="collapsed" desc="变量定义">
    public static final int ACTION_DOWN = 4;
    /**
     * Together with ACTION_DOWN, a mode from actionBar.requestMode for which requestKeywordMode
     * drops the first two characters of the keyword.
     */
    public static final int ACTION_OPENED = 5;
    /**
     * Mode for which requestKeywordMode keeps the keyword whole and copies this value into the
     * global Constants.SEARCH_FLAG.
     */
    public static final int KEYWORD_GAME = 3;
    /**
     * Refilled on each successful load; showMainView treats a non-empty list as already loaded
     * data.
     */
    public ArrayList<HotSearchBean> mHotSearch = new ArrayList<>();        //热门搜索
    public ArrayList<BaseGameInfoBean> mProductSearch = new ArrayList<>();        //推荐产品
    /**************************************** UI控制 *********************************************/
    private LayoutSearchActionBar actionBar;                //搜索操作条
    private LayoutSearchMainBody mainBody;                //主界面内容
    /**
     * 接口获取分类
     */
    private ProtocolGetSearchMainData searchProtocol;
    /**
     * Holds the keyword from the intent, or the last searched keyword after requestKeywordMode
     * trimming.
     */
    private String keyword;
    /**
     * Mode of the untrimmed keyword, passed to the result view with the trimmed one.
     */
    private int searchMode;
    /**
     * Categories from the last successful load, each with an optional tag list. It stays empty
     * until then, so lableToActivity finds no match and every keyword goes to a result search.
     */
    private List<CategoryBean> categoryList = new ArrayList<>();
    /**
     * 匹配到的标签名称
     */
    private String matchedLabel;
    /**
     * 搜索的分类资源中的分类名称
     */
    private String[] categoryNames = new String[]{"每日一荐", "手游大作", "男生游戏", "女生游戏", "网络游戏", "新游试玩", "明星代言", "应用推荐"};
    /**
     * Set from the intent's "flag" extra or by an item click, and cleared by clear actions; while
     * true, text changes show the main layout and a finished load writes keyword into the action
     * bar.
     */
    private boolean keywordFlag = false;
    /**
     * Set only in onSuccess, so after a failed load showMainView sends the request again while the
     * hot-search list is empty.
     */
    private boolean mainDataLoaded = false;

    /**
     * 匹配到的类型
     * 0  : 搜索了  每日一荐   的分类名称
     * 1  : 搜索了  其他分类的name
     * 2 ： 搜索了分类内部的标签
     */
    private int matchType = -1;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Activity 生命周期部分">
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_main;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="初始化函数部分">

    private void showMainView() {
        // A non-empty hot-search list or a completed load marks the data as already loaded. While
        // a request is pending, no new one is sent.
        if (mHotSearch.size() > 0 || mainDataLoaded)
            mainBody.setMainLayoutView(mProductSearch, mHotSearch);
        else if (searchProtocol == null)
            loadData();
    }

    /**
     * Trims the keyword by its action-bar mode: in mode ACTION_DOWN or ACTION_OPENED a
     * six-character keyword comes back as its last four characters. Any other mode returns the
     * keyword unchanged, and KEYWORD_GAME also stores the mode in Constants.SEARCH_FLAG.
     */
    private String requestKeywordMode(String keyword) {
        int i = actionBar.requestMode(keyword);
        if (i == SearchMainActivity.ACTION_DOWN || i == SearchMainActivity.ACTION_OPENED) {
            keyword = keyword.substring(2);
        } else if (i == SearchMainActivity.KEYWORD_GAME) {
            Constants.SEARCH_FLAG = SearchMainActivity.KEYWORD_GAME;
        }
        return keyword;
    }

    private void showResultView(String name, int type) {
        mainBody.setRusultView(name, type);
    }

    /**
     * Without a network the no-network view is shown instead of the empty result; otherwise that
     * view is hidden first, then the empty view is drawn for the given game.
     */
    private void showEmptyResult(BaseGameInfoBean bean) {
        if (!CommonHelper.isNetworkAvailable()) {
            mainBody.setNotNetwordView();
        } else {
            mainBody.hideNotNetwordView();
            mainBody.showResultEmptyView(bean);
        }
    }

    @Override
    public void clearAll() {
        keywordFlag = false;
        showMainView();
    }

    @Override
    protected void initView() {
        // The keyword is not searched here; onSuccess writes it into the action bar once the data
        // has loaded.
        if (getIntent().getExtras() != null) {
            keyword = getIntent().getExtras().getString("keyword");
            keywordFlag = getIntent().getExtras().getBoolean("flag");
        }
        actionBar = (LayoutSearchActionBar) findViewById(R.id.search_action_bar);
        mainBody = (LayoutSearchMainBody) findViewById(R.id.search_main_layout);
        mainBody.setOnClickItemListener(this);
        actionBar.setOnActionbarListener(this);
        LayoutSearchMainHotView.setListener(this);
        // Registered here and removed in releaseResources.
        SearchActivityManager.getInstance().addSearchMainActivity(this);
    }

    @Override
    protected void releaseResources() {
        // The views and lists are set to null below, so no callback that uses them may arrive
        // after this call.
        SearchActivityManager.getInstance().removSearchMainActivity(this);
        actionBar = null;
        mainBody = null;
        if (mHotSearch != null) {
            mHotSearch.clear();
            mHotSearch = null;
        }
        if (categoryList != null) {
            categoryList.clear();
            categoryList = null;
        }
        if (categoryNames != null) {
            categoryNames = null;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="协议回调函数">

    /**
     * 判断关键字 是否匹配标签/分类名称
     *
     * @param keyword
     * @return
     */
    public CategoryBean lableToActivity(String keyword) {
        // Every "游戏" is removed from the keyword unless the keyword is exactly one of the four
        // listed names, so a keyword "X游戏" is compared as "X".
        if (keyword.contains("游戏") && !keyword.equals("男生游戏") && !keyword.equals("女生游戏") && !keyword.equals("网络游戏") && !keyword.equals("破解游戏")) {
            keyword = keyword.replace("游戏", "");
        }
        this.matchedLabel = keyword;
        // Categories are checked in order, and within each the name comes before the tags. A tag
        // of an earlier category therefore wins over the name of a later one. A name match sets
        // matchType 0 when it equals categoryNames[0] and 1 otherwise; a tag match sets 2.
        for (int i = 0; i < categoryList.size(); i++) {
            if (keyword.equals(categoryList.get(i).categoryName)) {
                if (categoryNames.length > 0) {
                    if (keyword.equals(categoryNames[0])) {
                        this.matchType = 0;
                        return categoryList.get(i);
                    } else {
                        this.matchType = 1;
                        return categoryList.get(i);
                    }
                }
            } else {
                if (categoryList.get(i).tagList != null) {
                    for (int j = 0; j < categoryList.get(i).tagList.size(); j++) {
                        if (keyword.equals(categoryList.get(i).tagList.get(j))) {
                            this.matchType = 2;
                            return categoryList.get(i);
                        }
                    }
                }
            }
        }
        // No match leaves matchType at its previous value; searchKeyword reads it only after a
        // non-null return.
        return null;
    }

    @Override
    public void loadData() {
        // While this request is pending searchProtocol is non-null, so showMainView sends no
        // second one. Each non-cache outcome sets it back to null.
        searchProtocol = new ProtocolGetSearchMainData(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // A cache-flagged failure returns at once, leaving searchProtocol set and the
                // loading view open.
                if (cache) {
                    return;
                }
                Activity activity = SearchMainActivity.this;
                if (activity != null && !activity.isFinishing()) {
                    // Draws whatever the lists still hold, which is nothing on a first load.
                    mainBody.setMainLayoutView(mProductSearch, mHotSearch);
                    searchProtocol = null;
                    closeLoadingView();
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                Activity activity = SearchMainActivity.this;
                // The null check guards the reads of searchProtocol's result lists below.
                if (activity != null && !activity.isFinishing() && searchProtocol != null) {

                    categoryList.clear();
                    categoryList.addAll(searchProtocol.mClassifyList);


                    mProductSearch.clear();
                    mProductSearch.addAll(searchProtocol.mDataList);
                    mHotSearch.clear();
                    mHotSearch.addAll(searchProtocol.mList);
                    mainDataLoaded = true;
                    mainBody.setMainLayoutView(mProductSearch, mHotSearch);

                    // A keyword passed by intent reaches the action bar only now, after the
                    // categories used by lableToActivity are in place.
                    if (keywordFlag) {
                        actionBar.setSearchContent(keyword);
                    }
                    closeLoadingView();
                    searchProtocol = null;
                }
            }
        });
        searchProtocol.postRequest();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="父类函数/函数">

    @Override
    public int getLoadingViewParentId() {
        return R.id.search_main_loading_layout;
    }

    @Override
    protected void hideActionBar() {
        setActionBarLayoutVisibility(View.GONE);
    }
    // </editor-fold>

    @Override
    public String setPagerName() {
        return "搜索界面";
    }

    // <editor-fold defaultstate="collapsed" desc="界面接口回调函数">
    @Override
    public void onClickClearListener() {
        keywordFlag = false;
        mainBody.setMainLayoutView(mProductSearch, mHotSearch);
    }

    @Override
    public void onClickItemListener(String keyword) {
        // The flag is set before the text is written, so a text change that follows shows the main
        // layout rather than suggestions.
        keywordFlag = true;
        actionBar.setSearchContent(keyword);
    }

    @Override
    public void onEmpty(BaseGameInfoBean gameBean) {
        showEmptyResult(gameBean);
    }

    @Override
    public void onHideLoadingView() {
        mainBody.hieLoadingView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            keywordFlag = intent.getBooleanExtra("flag", false);
            if (keywordFlag) {
                keyword = intent.getStringExtra("keyword");
                actionBar.setEditTextContent(keyword);
                searchKeyword(keyword);
            } else {
                showMainView();
            }
        }
    }

    @Override
    public void search(String keyword) {
        searchKeyword(keyword);
    }

    /**
     * For matchType 0 and 1 the category screen gets the category name as title and an empty tag,
     * and history records that name. For 2, matchedLabel serves as tag, title and history entry.
     * Without a match a result search runs in mainBody.
     */
    public void searchKeyword(String keyword) {
        /**
         * 关键字匹配到分类或标签时，直接打开分类界面
         */
        CategoryBean categoryInfo = lableToActivity(keyword);

        if (categoryInfo == null) {
            // History keeps the keyword as typed, before trimming.
            actionBar.addHistory(keyword);
            String requestKeyword = requestKeywordMode(keyword);
            this.keyword = requestKeyword;
            mainBody.setLoadingView();
            // The mode is the one of the keyword as typed ("下载xx" stays a download search).
            searchMode = actionBar.requestMode(keyword);
            showResultView(requestKeyword, searchMode);
        } else {
            if (matchType == 0) {
                ActivityUtils.startClassInsideActivity(this, categoryInfo.categoryId, "", categoryInfo.categoryName);
                actionBar.addHistory(categoryInfo.categoryName);
            } else if (matchType == 1) {
                ActivityUtils.startClassInsideActivity(this, categoryInfo.categoryId, "", categoryInfo.categoryName);
                actionBar.addHistory(categoryInfo.categoryName);
            } else {
                ActivityUtils.startClassInsideActivity(this, categoryInfo.categoryId, this.matchedLabel, this.matchedLabel);
                actionBar.addHistory(this.matchedLabel);
            }
            showMainView();
        }
    }

    /**
     * 输入内容变化时，显示联想列表或主界面
     */
    @Override
    public void textLengthChangeListener(String length) {
        // The argument is used as the current text: empty text or keyword mode shows the main
        // layout, and any other text shows the suggestion list for it.
        if (TextUtils.isEmpty(length)||keywordFlag) {
            showMainView();
        } else {
            mainBody.setRemindLayoutView(length);
        }
    }
    // </editor-fold>
}
