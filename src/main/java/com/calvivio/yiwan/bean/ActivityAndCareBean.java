/*
 * Wraps one CardBean; a null card leaves mCardData null.
 */
package com.calvivio.yiwan.bean;

/**
 * 我关注的活动数据bean
 */
public class ActivityAndCareBean {
    public CardBean mCardData;

    public ActivityAndCareBean(CardBean data){
        if (data != null){
            mCardData = data;
        }
    }
}
