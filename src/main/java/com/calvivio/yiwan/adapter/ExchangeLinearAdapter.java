/*
 * Feeds ExchangeConpun items to list rows through the Adapter base class. newView inflates a row
 * whose root must be a LayoutExchangeLinearItem, and bindView passes the bean at the position to
 * that row to render.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.Adapter;
import com.calvivio.yiwan.bean.base.ExchangeConpun;
import com.calvivio.yiwan.widget.LayoutExchangeLinearItem;

import java.util.List;

/**
 * 礼金券列表数据显示
 */
public class ExchangeLinearAdapter extends Adapter<ExchangeConpun> {

    public ExchangeLinearAdapter(Context context, List<ExchangeConpun> beans) {
        super(context, beans);
    }

    @Override
    public void bindView(Context context, int position, View convertView) {
        ((LayoutExchangeLinearItem) convertView).setDataBean(beans.get(position));
    }

    @Override
    public View newView(Context context, int position, View convertView) {
        // convertView is cast and passed only as the parent for layout params. attachToRoot is
        // false, so it is left unchanged, and a null convertView simply means no parent.
        return LayoutInflater.from(context).inflate(R.layout.layout_exchange_linear_item, (ViewGroup) convertView, false);
    }
}
