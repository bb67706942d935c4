/*
 * Shows newly released games in a RecyclerView, where each row is a LayoutHomeGameItem below a
 * separator line and an optional date header. onBindItem sets the line's top padding and fills the
 * game item with this list's source label. It then shows or hides the header by comparing
 * createTime with the item above. isDateFormat is a standalone check on the shape of a date
 * string.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.widget.LayoutHomeGameItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * New-games list. A date header is shown on the first item of each run of one createTime value.
 */
public class AdapterNewGame extends BaseRecyclerViewAdapter<BaseGameInfoBean> {

    public AdapterNewGame(Context context, ArrayList<BaseGameInfoBean> baseGameInfoBeans) {
        super(context,baseGameInfoBeans);
    }

    /**
     * Caches the row's views; layoutView is the inflated row root itself.
     */
    class NewGame extends RecyclerView.ViewHolder {

        public NewGame(View view) {
            super(view);

            layoutView = view;
            mLine = (ImageView)view.findViewById(R.id.adapter_new_game_m_line);
            gameItemLayout = (LayoutHomeGameItem) view.findViewById(R.id.adapter_new_game_game_item_layout);
            mIvIcon=(ImageView)view.findViewById(R.id.adapter_new_game_m_iv_icon);
            mTvDate=(TextView)view.findViewById(R.id.adapter_new_game_m_tv_date);
            mLayoutDate=(LinearLayout)view.findViewById(R.id.adapter_new_game_m_layout_date);
        }

        public View layoutView;
        public LayoutHomeGameItem gameItemLayout;
        public ImageView mLine;
        public ImageView mIvIcon;
        public TextView mTvDate;
        public LinearLayout mLayoutDate;

    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new NewGame(LayoutInflater.from(context).inflate(R.layout.item_adapter_new_game_view,parent,false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int viewType, int position, final BaseGameInfoBean bean) {
        NewGame viewHolder = (NewGame) holder;

        // Only the first row gets 5 dp top padding on its line. Every other position resets it to
        // 0, because a recycled holder may still carry the first row's padding.
        if (position == 0) {
            viewHolder.mLine.setPadding(0, DisplayUtils.dip2px(context, 5),0,0);
        }else {
            viewHolder.mLine.setPadding(0, 0,0,0);
        }

        // The game item receives its position along with the source label for this list.
        viewHolder.gameItemLayout.setData(bean, position,"新游列表");

        // The header is hidden when the game above has the same date, so it follows the list as
        // it is now, also after a refresh.
        if (position > 0 && TextUtils.equals(items.get(position - 1).createTime, bean.createTime)){
            // The text is also cleared along with hiding the header, so the holder keeps no stale
            // date.
            viewHolder.mTvDate.setText("");
            viewHolder.mLayoutDate.setVisibility(View.GONE);
        }else {
            viewHolder.mTvDate.setText(bean.createTime);
            viewHolder.mLayoutDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks only the shape of four digits, dash, two digits, dash, two digits, with anchors on
     * both ends. So "1234-56-78" passes and "1234-5-67" fails, and month and day ranges are never
     * checked; the pattern is compiled on each call.
     */
    public static boolean isDateFormat(String str) {
        String rexp = "^[0-9]{4}-[0-9]{2}-[0-9]{2}$";
        Pattern pattern = Pattern.compile(rexp);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }
}
