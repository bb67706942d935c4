/*
 * Header view for a service-center screen that turns a list of contact beans into rows inside an
 * inner container. The container is looked up only when inflation finishes, so setData must not
 * run before onFinishInflate, or it dereferences a null field. Each setData call clears the old
 * rows and adds one row per bean. A bean's type picks the row button's label, background, text
 * colour and click action. Tapping a row's number copies it to the clipboard.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.ServiceCenterQQListBean;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 客服中心的头部布局
 */

public class LayoutServiceCenterHead extends LinearLayout {

    /**
     * Context from the constructor, used by the click listeners for the clipboard, statistics,
     * toasts and CommonHelper calls.
     */
    private Context mContext;
    /**
     * Receives one inflated row per bean; stays null until onFinishInflate runs.
     */
    private LinearLayout mLinearLayout;

    public LayoutServiceCenterHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLinearLayout = (LinearLayout) findViewById(R.id.layout_service_center_head_linear);
    }

    public void setData(ArrayList<ServiceCenterQQListBean> list) {
        // Clearing first makes repeated calls replace rows instead of appending duplicates; an
        // empty list leaves the header with no rows.
        mLinearLayout.removeAllViews();
        for (final ServiceCenterQQListBean bean : list) {
            // With a null parent, the layout_ attributes on the row's root are ignored, and
            // addView later gives the row default layout params.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_service_center_qq_list, null, false);
            ImageView img = (ImageView) layout.findViewById(R.id.item_service_center_qq_list_img);
            TextView name = (TextView) layout.findViewById(R.id.item_service_center_qq_list_name);
            TextView number = (TextView) layout.findViewById(R.id.item_service_center_qq_list_number);
            TextView btn = (TextView) layout.findViewById(R.id.item_service_center_qq_list_add);
            GlideImageLoadUtils.displayCircleImage(getContext(), bean.logo, img, 0.0F, 0, GlideImageLoadUtils.getIconNormalOptions());
            name.setText(bean.title);
            // Appending an empty string turns the number into text, so 12345 becomes "12345".
            number.setText(bean.qq + "");
            // Types 1 and 2 have their own label; any other value, including 0, gets the third
            // label, and the background choice on the next line follows the same rule.
            btn.setText(bean.type == 1 ? "戳我" : (bean.type == 2 ? "加群" : "撩我"));
            btn.setBackgroundResource(bean.type == 1 ? R.drawable.gift_get_button_radius5 : (bean.type == 2 ? R.drawable.mygame_start_play_radius5 : R.drawable.server_wx_btn_radius5));
            // Only type 1 gets dark text; every other type gets white.
            btn.setTextColor(bean.type == 1 ? getResources().getColor(R.color.black_19140d) : getResources().getColor(R.color.white));
            number.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(bean.qq + "");
                    StatisticUtil.countServiceCenterClick(mContext, "复制号码", "");
                    ToastUtils.showShortToast(mContext, "复制成功");
                }
            });
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 1 uses the qq number as its target, while type 2 and every other type
                    // pass qq_group_url.
                    if (bean.type == 1) {//点击添加qq好友
                        CommonHelper.addQQFriend(mContext, bean.qq + "");
                        StatisticUtil.countServiceCenterClick(mContext, "私聊客服QQ号", "");
                    } else if (bean.type == 2) {//点击加群
                        CommonHelper.joinQQGroup(mContext, bean.qq_group_url);
                        StatisticUtil.countServiceCenterClick(mContext, "加官方QQ群", "");
                    } else {//点击进入小程序
                        CommonHelper.jumpWXminiprogram(mContext, bean.qq_group_url);
                        StatisticUtil.countServiceCenterClick(mContext, "撩微信客服", "");
                    }
                }
            });
            mLinearLayout.addView(layout);
        }
    }
}
