/*
 * Shows community zones in a grid of icon and title cells. Tapping a cell records the zone's title
 * in static fields of LayoutCommunityTitle, opens the zone's detail screen and logs a statistic.
 * The nested GridSpacingItemDecoration spreads the gaps between columns and rows, and skips the
 * adapter's header row when there is one.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.MainCommunityHeaderBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.widget.LayoutCommunityTitle;

import java.util.ArrayList;

public class MoreCommunityAdapter extends BaseRecyclerViewAdapter<MainCommunityHeaderBean> {

    private Context context;
    private boolean flag;

    public MoreCommunityAdapter(Context context, ArrayList<MainCommunityHeaderBean> items) {
        super(context, items);
        this.context = context;
    }

    public void setFlag(boolean isCheck) {
        this.flag = isCheck;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_community, parent, false));
        return viewHolder;
    }

    @Override
    protected void onBindItem(final RecyclerView.ViewHolder holde, int position, int dataPosition, final MainCommunityHeaderBean bean) {
        MyViewHolder holder = (MyViewHolder) holde;
        GlideImageLoadUtils.displayImage(context, bean.logo, holder.mIvIcon, GlideImageLoadUtils.getIconNormalOptions());
        holder.mTvName.setText(bean.title);
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                } else {
                }
                // These static values are written before the activity starts, so they are already
                // set when that screen opens.
                LayoutCommunityTitle.ZONE_CUREENT_TYPE = "-1";
                LayoutCommunityTitle.ZONE_CUREENT_TITLE = bean.title;
                ActivityUtils.startDetailCommunityActivity(context, bean.zone_id);
                StatisticUtil.countCommunityHomeClick(context, bean.title, "");
            }
        });
    }

    /**
     * This is a non-static inner class, so it needs an adapter instance and reads that adapter's
     * header count to skip the header.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view); // item

            // With a header, adapter position 0 gets no offsets, and later positions are shifted
            // down by one so that column and row maths count only grid cells.
            if (getHeaderCount() > 0) {
                if (position == 0)
                    return;
                position -= 1;
            }

            int column = position % spanCount; // column

            if (includeEdge) {
                // Integer division splits the gaps between columns. With spanCount 3 and spacing
                // 30, the left and right offsets are 30/10, 20/20 and 10/30 for columns 0, 1 and
                // 2.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom

                // bottom was just set to spacing, so both outer columns gain spacing / 2. In the
                // example that is 15, giving column 0 a left of 45 and column 2 a right of 45.
                if (column == 0) {
                    outRect.left += outRect.bottom / 2;
                }
                if (column == spanCount - 1) {
                    outRect.right += spacing / 2;
                }
            } else {
                // Without edge spacing the outer sides get zero. With spanCount 3 and spacing 30,
                // left and right are 0/20, 10/10 and 20/0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

                // Only rows after the first get a top gap, so the grid starts flush with the top.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvIcon;
        public TextView mTvName;
        public View mItemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
