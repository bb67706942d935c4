/*
 * Content of a promotion pop-up: a promoted image and a close button, where a tap on the image
 * opens a destination chosen by the promotion type. setData stores the PromoteBean and starts
 * loading its image; the image result goes to the caller's listener. The click handlers read the
 * stored bean later. A close tap, and any image tap made once a bean is set, both end by calling
 * the dismiss listener, which the host supplies to close the pop-up.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.PromoteBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.StatisticUtil;

public class PromoteDialogView extends RelativeLayout {

    private Context mContext;

    private ImageView mCloseImage;
    public ImageView mPromoteImage;
    private PromoteBean mPromoteBean;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public PromoteDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCloseImage = (ImageView) findViewById(R.id.glow_iv_close);
        mPromoteImage = (ImageView) findViewById(R.id.glow_iv_image);

        // Type 1 opens the game detail, 2 the activity details, 3 a subject page, and 5 the screen
        // from startMyMoneyInfoActivity; each of the first three acts only when its nested object
        // is present.
        mPromoteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPromoteBean != null) {
                    switch (mPromoteBean.type) {
                        case 1:     //游戏
                            if (mPromoteBean.gameInfo != null) {
                                ActivityUtils.startNormalGameDetailActivity(mContext, mPromoteBean.gameInfo, mPromoteBean.gameInfo.getGameId());
                            }
                            break;
                        case 2:         //活动
                            if (mPromoteBean.activity != null) {
                                // Before the activity detail opens, today's date, formatted by
                                // CommonHelper.formatTimeYMD, is stored in preferences under the
                                // ad's ads_id key.
                                new PreferenceWrapper().setStringValueAndCommit(mPromoteBean.ads_id, CommonHelper.formatTimeYMD(System.currentTimeMillis(), false));
                                ActivityUtils.startToActivityDetailsActivity(mContext, mPromoteBean.id, mPromoteBean.cat_id, mPromoteBean.content);
                            }
                            break;
                        case 3:         //专题
                            if(mPromoteBean.subject!=null){
                                ActivityUtils.startSubjectContentActivity(mContext, "推广页专题", mPromoteBean.id);
                            }
                            break;
                        // Type 5 navigates without checking any nested object and records the same
                        // date entry under ads_id.
                        case 5:
                            ActivityUtils.startMyMoneyInfoActivity(mContext);
                            new PreferenceWrapper().setStringValueAndCommit(mPromoteBean.ads_id, CommonHelper.formatTimeYMD(System.currentTimeMillis(), false));
                            break;
                    }
                    // Every tap made after setData reaches this statistics call and the dismiss,
                    // including unlisted types that navigate nowhere; a tap before setData does
                    // nothing.
                    StatisticUtil.countAdShow(mContext,"弹出广告","");
                    if(mOnDismissListener != null){
                        // The dialog argument is null, so the listener must not use it.
                        mOnDismissListener.onDismiss(null);
                    }
                }
            }
        });

        mCloseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnDismissListener != null){
                    mOnDismissListener.onDismiss(null);
                }
            }
        });
    }

    /**
     * bean must be non-null because its imageUrl is read right away. The loaded image goes only to
     * the listener, so the caller must put it into the public mPromoteImage itself.
     */
    public void setData(PromoteBean bean, GlideImageLoadUtils.OnLoadImageListener listener) {
        this.mPromoteBean = bean;
        GlideImageLoadUtils.loadImage(getContext(), bean.imageUrl, listener);
    }

    public void destroy() {
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mOnDismissListener = dismissListener;
    }
}
