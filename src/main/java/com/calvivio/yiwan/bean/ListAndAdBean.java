/*
 * Groups a titled list of games with an ad; either the list or the ad may be null and then stays
 * null.
 */
package com.calvivio.yiwan.bean;

import java.util.ArrayList;

public class ListAndAdBean {

    public String mTitle;
    public ArrayList<BaseGameInfoBean> mListData;
    public AdBean mAdData;

    public ListAndAdBean(ArrayList<BaseGameInfoBean> listData, AdBean adData, String title) {
        if (null != listData) {
            mListData = listData;
        }
        if (null != adData) {
            mAdData = adData;
        }
        mTitle = title;
    }
}
