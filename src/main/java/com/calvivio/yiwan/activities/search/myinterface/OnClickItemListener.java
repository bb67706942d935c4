/*
 * Contract a search screen implements to react to a missing game, hide the loading view, clear the
 * query, or pick a keyword.
 */
package com.calvivio.yiwan.activities.search.myinterface;

import com.calvivio.yiwan.bean.BaseGameInfoBean;

public interface OnClickItemListener {
    void onEmpty(BaseGameInfoBean searchGameBean);//軟件不存在!
    void onHideLoadingView();//隱藏載入數據View
    void onClickClearListener(); //清空搜尋詞！
    void onClickItemListener(String keyword);
}
