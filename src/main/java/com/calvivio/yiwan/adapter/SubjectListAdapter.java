/*
 * More-subjects list that reuses SubjectAdapter unchanged, only passing its context and items
 * through.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;

import com.calvivio.yiwan.bean.SubjectBean;

import java.util.ArrayList;

/**
 * 更多专题列表：条目为 layout_subject_list_item（封面、标题、时间、简介），点击进入专题内容页
 */
public class SubjectListAdapter extends SubjectAdapter {

    public SubjectListAdapter(Context context, ArrayList<SubjectBean> items) {
        super(context, items);
    }
}
