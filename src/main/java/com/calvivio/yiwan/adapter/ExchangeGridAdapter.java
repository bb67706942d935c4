/*
 * Feeds ExchangeYBi items to grid cells through the Adapter base class. newView inflates a cell,
 * and bindView hands the bean at the position to the cell's LayoutExchangeGridItem root so it can
 * render itself.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.Adapter;
import com.calvivio.yiwan.bean.ExchangeYBi;
import com.calvivio.yiwan.widget.LayoutExchangeGridItem;

import java.util.List;

public class ExchangeGridAdapter extends Adapter<ExchangeYBi> {

    public ExchangeGridAdapter(Context context, List<ExchangeYBi> beans) {
        super(context, beans);
    }

    @Override
    public void bindView(Context context, int position, View convertView) {
        ((LayoutExchangeGridItem) convertView).setDataBean(beans.get(position));
    }

    @Override
    public View newView(Context context, int position, View convertView) {
        // convertView is cast to ViewGroup and used only as the parent for layout params. Because
        // attachToRoot is false, the new cell is not added to it.
        return LayoutInflater.from(context).inflate(R.layout.layout_exchange_grid_item, (ViewGroup) convertView, false);
    }
}
