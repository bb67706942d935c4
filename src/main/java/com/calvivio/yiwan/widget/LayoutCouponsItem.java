/*
 * List row for a coupon. setDataBean fills in amount, threshold, validity, remaining count and an
 * optional receive deadline from a CouponsBean, stores the bean as the get button's tag and calls
 * updateGetState with its receive status. updateGetState restyles the button as a rounded pill and
 * attaches a click handler only in the claimable state. That handler requires login, shows the
 * host activity's loading dialog, sends ProtocolReceiveCoupons and, on success, writes the
 * returned status into the bean and restyles the button. The context is cast to
 * BaseFragmentActivity, so the row has to live in one.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.activities.base.BaseFragmentActivity;
import com.calvivio.yiwan.bean.CouponsBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolReceiveCoupons;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Item 优惠券
 */
public class LayoutCouponsItem extends LinearLayout {
    private Context mContext;
    private TextView mAmountText;
    private TextView mTitleText;
    private TextView mAvirableText;
    private TextView mPermissionDate;
    private TextView mLeastText;
    private TextView mGetButton;
    private CouponsBean dataBean;

    public LayoutCouponsItem(Context context) {
        super(context);
        mContext = context;
    }

    public LayoutCouponsItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LayoutCouponsItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAmountText = (TextView) findViewById(R.id.amount);
        mTitleText = (TextView) findViewById(R.id.title);
        mAvirableText = (TextView) findViewById(R.id.avirable);
        mLeastText = (TextView) findViewById(R.id.least);
        mGetButton = (TextView) findViewById(R.id.get_button);
        mPermissionDate = findViewById(R.id.permission_date);
    }

    public void setDataBean(CouponsBean dataBean) {
        this.dataBean=dataBean;
        mAmountText.setText(dataBean.amount+"");
        mTitleText.setText("满"+dataBean.sill+"元可用");
        // The validity line appears only for a positive day count; 0 or less hides it.
        if(dataBean.days>0){
            mAvirableText.setVisibility(View.VISIBLE);
            mAvirableText.setText("有效期："+dataBean.days+"天");
        }else{
            mAvirableText.setVisibility(View.GONE);
        }

        mLeastText.setText("剩余："+dataBean.surplus+"张");
        // The deadline line is shown only when end_receive is non-empty.
        if(TextUtils.isEmpty(dataBean.end_receive)){
            mPermissionDate.setVisibility(View.GONE);
        }else{
            mPermissionDate.setVisibility(View.VISIBLE);
            mPermissionDate.setText("限时领取，截止："+dataBean.end_receive);
        }

        // The bean is kept in the button's tag, so the click handler claims the coupon this row
        // currently shows.
        mGetButton.setTag(dataBean);
        updateGetState(dataBean.receive_status);
    }

    public void updateGetState(int state){
        // Any earlier handler is removed first, so only state 1 leaves the button clickable, and
        // each call builds a fresh GradientDrawable.
        mGetButton.setOnClickListener(null);
        GradientDrawable drawable=new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dip2px(mContext,14.0F));
        // State 1 means claimable (red, with a handler), while 2 means sold out and 3 means
        // already claimed (both grey, no handler). Any other value keeps the previous text and
        // gets a rounded background with no fill color set.
        if(state==1){//可领
            mGetButton.setText("领取");
            drawable.setColor(Color.parseColor("#FF4444"));
            mGetButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserManager.getInst().isLogined()){
                        StatisticUtil.countGameDetailClick(getContext(),"现金券领取","");
                        ((BaseFragmentActivity)mContext).showDloLoading("加载中...");
                        final CouponsBean couponsBean= (CouponsBean) v.getTag();
                        ProtocolReceiveCoupons protocolReceiveCoupons=new ProtocolReceiveCoupons(mContext,couponsBean.id, couponsBean.gameId,new ProtocolBaseSignWithCache1.IProtocolListener() {
                            @Override
                            public void onFailure(int state, boolean cache, String msg) {
                                // Both callbacks touch the activity only while it is not
                                // finishing; they close the loading dialog and show the server's
                                // message.
                                if(mContext!=null &&!((Activity)mContext).isFinishing()){
                                    ((BaseFragmentActivity)mContext).closeDlgLoading();
                                    ToastUtils.showShortToast(mContext,msg);
                                }
                            }

                            @Override
                            public void onSuccess(int state, String msg, String response) {
                                if(mContext!=null &&!((Activity)mContext).isFinishing()){
                                    ((BaseFragmentActivity)mContext).closeDlgLoading();
                                    ToastUtils.showShortToast(mContext,msg);
                                    try {
                                        JSONObject jsonObject=new JSONObject(response);
                                        // The new status is read from receive_status in the
                                        // response. optInt gives 0 when the key is missing, which
                                        // matches no styled state, so the button then loses its
                                        // handler and keeps its old text.
                                        couponsBean.receive_status=jsonObject.optInt("receive_status");
                                        updateGetState(couponsBean.receive_status);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        protocolReceiveCoupons.postRequest();
                    }else{
                        ToastUtils.showShortToast(mContext,"请先登录");
                        ActivityUtils.startLoginActivity(mContext);
                    }
                }
            });

        }else if(state==2){//抢光
            mGetButton.setText("抢光了");
            drawable.setColor(Color.parseColor("#AAAAAA"));
        }else if(state==3){//已领
            mGetButton.setText("已领取");
            drawable.setColor(Color.parseColor("#AAAAAA"));
        }
        mGetButton.setBackground(drawable);
    }
}
