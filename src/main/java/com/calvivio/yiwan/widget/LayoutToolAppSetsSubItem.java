/*
 * A game row with an icon, name, introduction, tags, formatted size, a download button and a
 * divider. onFinishInflate caches the child views. setDataBean binds a BaseGameInfoBean and keeps
 * it for getBaseGameInfoBean. setDesGone and setDownloadButtonInVisiable let containers trim the
 * row.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.DownloadProgressButton2;
import com.calvivio.yiwan.view.TagTextView;

public class LayoutToolAppSetsSubItem extends LinearLayout {
    private ImageView mIconImage;
    private TextView mNameText;
    private TextView mDesText;
    private TagTextView mTagText;
    private TextView mSizeText;
    private DownloadProgressButton2 mDownloadProgressButton2;
    private View mLineView;
    /**
     * The bean from the most recent setDataBean call. It is read by click handlers in parent
     * containers.
     */
    private BaseGameInfoBean baseGameInfoBean;

    public LayoutToolAppSetsSubItem(Context context) {
        super(context);
    }

    public LayoutToolAppSetsSubItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutToolAppSetsSubItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseGameInfoBean getBaseGameInfoBean() {
        return baseGameInfoBean;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconImage = (ImageView) findViewById(R.id.icon);
        mNameText = (TextView) findViewById(R.id.name);
        mDesText = (TextView) findViewById(R.id.introduce);
        mTagText = (TagTextView) findViewById(R.id.tags);
        mSizeText = (TextView) findViewById(R.id.size);
        mDownloadProgressButton2 = (DownloadProgressButton2) findViewById(R.id.download_pb);
        mLineView = findViewById(R.id.divider);
    }

    /**
     * isFirstChild controls only the divider. All other fields come from the bean, and each call
     * overwrites them.
     */
    public void setDataBean(BaseGameInfoBean bean, boolean isFirstChild){
        // 保存数据
        this.baseGameInfoBean = bean;

        GlideImageLoadUtils.displayImage(getContext(), bean.gameIconUrl, mIconImage, GlideImageLoadUtils.getIconNormalOptions());
        mNameText.setText(bean.gameName);
        mDesText.setText(bean.gameIntroduce);
        mTagText.setText(bean.tag_info);
        mSizeText.setText(CommonHelper.formatSize2(bean.gameSize));
        // 其他按钮
        if (mDownloadProgressButton2.getVisibility() == View.VISIBLE)
            mDownloadProgressButton2.setDownloadInfo(bean, "工具集");
        // INVISIBLE and not GONE, so the first row keeps the divider's height and stays the same
        // height as the rows below it.
        mLineView.setVisibility(isFirstChild? INVISIBLE:VISIBLE);
    }

    /**
     * GONE removes the introduction's space entirely. The download button, by contrast, is made
     * INVISIBLE and keeps its width.
     */
    public void setDesGone(){
        mDesText.setVisibility(GONE);
    }

    public void setDownloadButtonInVisiable(){
        mDownloadProgressButton2.setVisibility(INVISIBLE);
    }
}
