/*
 * Gift list for one game, reusing AdapterGameContentGiftbackage with a fixed page label as its
 * third argument.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;

import com.calvivio.yiwan.bean.GameGiftBean;

import java.util.ArrayList;

/**
 * 单个游戏的礼包列表页：条目与游戏详情里的礼包条目相同，点击进入礼包详情
 */
public class GameGiftAdapter extends AdapterGameContentGiftbackage {

    public GameGiftAdapter(Context context, ArrayList<GameGiftBean> list) {
        super(context, list, "游戏礼包列表");
    }
}
