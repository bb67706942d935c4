/*
 * Base ListView adapter over a bean list that splits row creation from binding. Subclasses build a
 * row in newView only when no recycled view is offered, and fill it in bindView on every call. It
 * also keeps at most one loading dialog, opened by showDloLoading and dismissed by closeDlgLoading
 * or close.
 */
package com.calvivio.yiwan.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivio.yiwan.dialog.DlgLoading;

import java.util.List;

/**
 * 列表对应的Adapter基类
 */
public abstract class Adapter<T> extends BaseAdapter {
    protected List<T> beans;
    protected Context context;
    private DlgLoading loadingDialog;

    public Adapter(Context context, List<T> beans) {
        this.beans = beans;
        this.context = context;
    }

    /**
     * 绑定view对应的数据
     *
     * @param position 当前位置
     */
    public abstract void bindView(Context context, int position, View view);

    public void close() {
        closeDlgLoading();
    }

    public void closeDlgLoading() {
        if (loadingDialog != null) {
            loadingDialog.closeDlg();
            loadingDialog = null;
        }
    }

    public List<T> getBeans() {
        return beans;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id does not follow its bean when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused as it is and only rebound below.
            convertView = newView(context, position, convertView);
        }
        bindView(context, position, convertView);

        return convertView;
    }

    /**
     * Runs the callback's onStart before the refresh and its onFinish after it. A null action just
     * refreshes.
     */
    public void notifyDataSetChanged(onNotifyAction action) {
        if (action != null) {
            action.onStart();
        }
        super.notifyDataSetChanged();
        if (action != null) {
            action.onFinish();
        }
    }

    /**
     * 创建新的view
     *
     * @param position    当前位置
     * @param convertView 当前
     */
    public abstract View newView(Context context, int position, View convertView);

    protected void onLoadingShown() {
    }

    public void setScrolling(boolean isScrolling) {
    }

    public void showDloLoading(String msg) {
        // While a dialog is shown, further calls and their messages are ignored until
        // closeDlgLoading clears the field.
        if (loadingDialog == null) {
            loadingDialog = DlgLoading.createDlg(context, msg);
            loadingDialog.showDlg();
            onLoadingShown();
        }
    }

    public static interface onNotifyAction {
        /**
         * 通知结束时执行
         */
        public void onFinish();

        /**
         * 通知开始时执行
         */
        public void onStart();
    }

}
