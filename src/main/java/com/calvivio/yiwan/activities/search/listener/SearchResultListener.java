/*
 * Callbacks from a search result list: it reports an empty result and asks for the loading view to
 * be hidden.
 */
package com.calvivio.yiwan.activities.search.listener;

import com.calvivio.yiwan.bean.BaseGameInfoBean;

/**
 * 搜索结果列表的回调：结果为空、隐藏加载中视图
 */
public interface SearchResultListener {
    /**
     * @param adGame 结果为空时推荐的游戏，可为 null
     */
    void onEmpty(BaseGameInfoBean adGame);

    void onHideLoadingView();
}
