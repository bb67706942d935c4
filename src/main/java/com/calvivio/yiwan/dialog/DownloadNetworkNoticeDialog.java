/*
 * A BaseDialog variant titled 下载确认 that confirms a download over the current network. When
 * showCheckBox is false, it uses the base class's centre layout and content setup. When it is
 * true, it swaps in a layout with a "remember my choice" checkbox, fills its notice text and sends
 * every check change to the caller's listener.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvivio.yiwan.R;

public class DownloadNetworkNoticeDialog extends BaseDialog {
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    private boolean mShowCheckBox;//是否显示 记住我的选择
    private CheckBox mSaveCheckBox;
    private TextView mContentTextView;

    /**
     * centerViewId and initCenterView read mShowCheckBox and the listener, so they see the values
     * assigned here only if they run after this constructor returns.
     */
    public DownloadNetworkNoticeDialog(Context context, boolean showCheckBox, String contentText, CompoundButton.OnCheckedChangeListener listener) {
        super(context, contentText);
        mOnCheckedChangeListener = listener;
        mShowCheckBox = showCheckBox;
    }

    @Override
    protected int centerViewId() {
        // A true flag picks the checkbox layout. Otherwise the base class's layout id is kept.
        return mShowCheckBox ? R.layout.dlg_download_netwrok_notice : super.centerViewId();
    }

    @Override
    protected void release() {
    }

    @Override
    protected void initCenterView(View centerView) {
        setTitleText("下载确认");
        if (mShowCheckBox) {
            mSaveCheckBox = centerView.findViewById(R.id.cb_download_notice);
            mContentTextView = centerView.findViewById(R.id.tv_notice);
            // mContentText is the base-class field. It is copied into this layout's own notice
            // view because the base setup is skipped in this branch.
            mContentTextView.setText(mContentText);
            mSaveCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        } else {
            super.initCenterView(centerView);
        }
    }
}
