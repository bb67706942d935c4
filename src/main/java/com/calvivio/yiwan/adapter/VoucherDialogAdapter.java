/*
 * Feeds a RecyclerView with one row per voucher followed by a single footer row. getItemCount and
 * getItemViewType both count the list plus one, and onCreateViewHolder picks the footer layout for
 * type 1 and the voucher layout otherwise. onBindViewHolder fills only voucher rows, so the footer
 * never indexes into the list.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.VoucherBean;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.SpannableBuilder;

import java.util.ArrayList;

public class VoucherDialogAdapter extends RecyclerView.Adapter {

    private final Context context;
    private ArrayList<VoucherBean> voucherList;

    public VoucherDialogAdapter(Context mContext, ArrayList<VoucherBean> voucherList, String isCommon) {
        context = mContext;
        this.voucherList = voucherList;
    }
    @Override
    public int getItemCount() {
        return this.voucherList.size()+1;
    }
    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the footer, and earlier positions keep the
        // default type 0. With 3 vouchers, positions 0 to 2 are vouchers and 3 is the footer.
        return !(position < voucherList.size()) ?
                1: super.getItemViewType(position);

    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            VoucherBean bean = voucherList.get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // The price text stacks a small red currency sign, then the formatted amount in larger
            // bold red on its own line, then the usage threshold in grey below it.
            myViewHolder.tvPrice.setText(SpannableBuilder.create(context)
                    .append("¥", R.dimen.sp_13, R.color.red)
                    .append(CommonHelper.formatNumTwo(bean.getAmount())+"\n", R.dimen.sp_17, R.color.red, true)
                    .append("满0可用".replace("0",CommonHelper.formatNumTwo(bean.getSill())), R.dimen.sp_11, R.color.color_99)
                    .build());
            myViewHolder.tvTitle.setText(bean.getTitle());
            CommonHelper.formatTimeMoment(bean.getStart_period());
            String endTime = CommonHelper.formatTimeMoment(bean.getEnd_period());
            // Only the formatted end of the validity period is shown, after the label and a line
            // break.
            myViewHolder.tvTimeLimit.setText("有效期至：\n"+endTime);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FootHolder(LayoutInflater.from(context).inflate(R.layout.item_voucher_foot,parent,false));
        }
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_voucher_dialog,parent,false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time_limit)
        TextView tvTimeLimit;

        MyViewHolder(View view) {
            super(view);
            if (getAdapterPosition() == 10) {

            }else {
                // Binding fills the three text fields that onBindViewHolder writes to.
                ButterKnife.bind(this, view);
            }
        }
    }
    public class FootHolder extends RecyclerView.ViewHolder {
        FootHolder(View itemView) {
            super(itemView);
        }
    }
}
