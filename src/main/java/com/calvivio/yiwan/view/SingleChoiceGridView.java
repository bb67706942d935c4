/*
 * A grid for choosing exactly one text option. setData stores the labels and installs an inner
 * adapter that tracks one selected position and draws a selected or unselected icon to the left of
 * each label. Tapping a label moves the selection, refreshes the grid and reports the 1-based
 * index and the label to an OnTypeClickListener; notifyPos moves the selection without reporting.
 * The getters read the adapter's selected position, so setData must run before any of them.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.calvivio.yiwan.R;

/**
 * 支付类型选择 自定义View
 *
 */
public class SingleChoiceGridView extends GridView {

    /**
     * Used by the adapter to get its LayoutInflater.
     */
    private Context ctx;

    //item子项
    private int item;
    /**
     * Labels indexed from 0; label i corresponds to pay type i + 1.
     */
    private String[] type;

    private AdapterSingleChoice adapter;

    public SingleChoiceGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        ctx = context;

    }

    //获取已选择支付方式的文字名称
    public String getPayTextString() {
        // Reads the label at the selected index, which starts at 0.
        return type[adapter.prePos];
    }

    //获取已选择支付方式的编号（从1开始）
    public int getPayTypeInt() {
        // Example: a selected position of 2 returns 3.
        return adapter.prePos + 1;
    }

    //获取已选择支付方式的编号（从1开始），以字符串形式返回
    public String getPayTypeString() {
        return (adapter.prePos + 1) + "";
    }

    public SingleChoiceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SingleChoiceGridView(Context context) {
        super(context);

        init(context);
    }

    public void setData(String[] mType) {
        this.type = mType;
        // Each call creates a new adapter, so the selection starts over at the first item.
        adapter = new AdapterSingleChoice();
        setAdapter(adapter);
    }

    @Override
    public AdapterSingleChoice getAdapter() {
        return adapter;
    }

    public class AdapterSingleChoice extends BaseAdapter {
        /**
         * Currently selected position; it starts at 0 and is updated by clicks and by notifyPos.
         */
        private int prePos;

        private LayoutInflater inflater;
        /**
         * Selection flag per position; exactly one entry is true after each update.
         */
        private SparseArray<Boolean> sparseArray = new SparseArray<>();

        public AdapterSingleChoice() {
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //初始化每项的选中状态
            for (int i = 0; i < type.length; i++) {
                if (i == item) {
                    sparseArray.put(i, true);
                } else {
                    sparseArray.put(i, false);
                }
            }
        }

        @Override
        public int getCount() {
            // Reports no items while no labels are set.
            return type == null ? 0 : type.length;
        }

        @Override
        public String getItem(int position) {

            return type[position];
        }

        @Override
        public long getItemId(int position) {

            // Every item has id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row keeps its TextView in the tag, so findViewById runs only when a row
            // is inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_simple_pay_img_text_type, parent, false);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TextView tv = viewHolder.tv;
            tv.setText(type[position]);

            //根据选中状态设置不同的左侧图标
            if (sparseArray.get(position)) {

                Drawable right = getResources().getDrawable(R.drawable.shape_payment_mode_selected);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first.
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                tv.setCompoundDrawables(right, null, null, null);
            } else {

                Drawable right = getResources().getDrawable(R.drawable.shape_payment_mode);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                tv.setCompoundDrawables(right, null, null, null);
            }

            //点击时更新选中项并回调
            viewHolder.tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example: with prePos 0, tapping 2 sets flags 0 false and 2 true, sets prePos
                    // to 2 and reports onGetType(3, type[2]).
                    if (prePos != position) {
                        //若说变化则进行更新。
                        sparseArray.put(position, true);
                        sparseArray.put(prePos, false);
                        prePos = position;
                        notifyDataSetChanged();
                    }
                    // Reports on every tap, including a tap on the item that is already selected.
                    if (mOnTypeClickListener != null) {
                        mOnTypeClickListener.onGetType(getPayTypeInt(), getPayTextString());
                    }
                }
            });

            return convertView;
        }

        //刷新数据
        public void notifyPos(int position) {
            // Updates the selection as a tap does, but without calling the listener.
            if (prePos != position) {
                //若说变化则进行更新。
                sparseArray.put(position, true);
                sparseArray.put(prePos, false);
                prePos = position;
                notifyDataSetChanged();
            }
        }

        private final class ViewHolder {
            TextView tv;
        }
    }

    private OnTypeClickListener mOnTypeClickListener;

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        mOnTypeClickListener = listener;
    }

    public interface OnTypeClickListener {
        public void onGetType(int payType, String payText);
    }
}
