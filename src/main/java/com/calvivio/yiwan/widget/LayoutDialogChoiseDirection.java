/*
 * Shows a storage picker that finds the device's internal and removable storage, builds a download
 * directory on each, and saves the user's pick in preferences under "download_apk_direction".
 * onFinishInflate does all the setup. It reads the saved path, scans the available storages and
 * finds the child views. It then wires each option for clicks or greys it out as unavailable.
 * onClick marks the tapped option and commits its path. It then passes the view to the listener
 * set through setOnDismissListener, which also gets taps on the close view.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.StorageInfo;

public class LayoutDialogChoiseDirection extends LinearLayout implements View.OnClickListener{
    private View mPhoneLayout,mSdcardLayout;
    private ImageView mImagePhone,mImageSdcard;
    private TextView mPhoneTitleText,mPhoneText,mSdcardTitleText,mSdcardText,mPhoneCheck,mSdcardCheck;
    /**
     * The storage picked for each option; null means no mounted storage of that kind was found,
     * which leaves the option greyed out and without a click listener.
     */
    private StorageInfo mPhonePath,mSdcardPath;
    /**
     * The previously saved directory, or an empty string when nothing has been saved yet.
     */
    private String mRecorderPath;
    private PreferenceWrapper mPreferenceWrapper;
    private OnClickListener mOnClickListener;

    public LayoutDialogChoiseDirection(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_direction_close:
                if (mOnClickListener != null){
                    mOnClickListener.onClick(view);
                }
                break;
            case R.id.layout_direction_phone:
                if(null != mPhonePath){
                    mPhoneCheck.setSelected(true);
                    mSdcardCheck.setSelected(false);
                    // The saved value is the full directory built in onFinishInflate, so the next
                    // inflate can match it exactly; e.g. internal root "/storage/emulated/0" is
                    // saved as "/storage/emulated/0/yiwan/download/".
                    mPreferenceWrapper.setStringValueAndCommit("download_apk_direction",mPhonePath.path);
                    if (mOnClickListener != null){
                        mOnClickListener.onClick(view);
                    }
                }
                break;
            case R.id.layout_direction_sdcard:
                if(null != mSdcardPath){
                    mSdcardCheck.setSelected(true);
                    mPhoneCheck.setSelected(false);
                    mPreferenceWrapper.setStringValueAndCommit("download_apk_direction",mSdcardPath.path);
                    if (mOnClickListener != null){
                        mOnClickListener.onClick(view);
                    }
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPreferenceWrapper = new PreferenceWrapper();
        mRecorderPath = mPreferenceWrapper.getStringValue("download_apk_direction","");
        for (StorageInfo storageInfo : CommonHelper.getAvaliableStorages(getContext())) {
            // A trailing slash is ensured first so the suffixes below form a valid path and
            // compare equal to a saved value built the same way.
            if (!storageInfo.path.endsWith("/")) {
                storageInfo.path += "/";
            }
            // The suffix is appended to the StorageInfo's own path, so mPhonePath.path and
            // mSdcardPath.path already hold the full download directory.
            if (storageInfo.isRemoveable == false  &&  storageInfo.isMounted()) {// internal
                storageInfo.path += "yiwan/download/";
                // A storage whose directory equals the saved one always wins, even over one taken
                // earlier; otherwise the first mounted storage of this kind is kept.
                if(!TextUtils.isEmpty(mRecorderPath) && storageInfo.path.equals(mRecorderPath)){
                    mPhonePath = storageInfo;
                }else{
                    if(null == mPhonePath){
                        mPhonePath = storageInfo;
                    }
                }
            }
            if (storageInfo.isRemoveable  == true  &&  storageInfo.isMounted()) {// external
                getContext().getExternalFilesDir(null).getAbsolutePath();
                // Removable volumes use the app-specific directory on that volume, e.g. root
                // "/storage/ABCD-1234/" becomes
                // "/storage/ABCD-1234/Android/data/<package>/files/".
                storageInfo.path += "Android/data/" + getContext().getPackageName() + "/files/";
                if(!TextUtils.isEmpty(mRecorderPath) && storageInfo.path.equals(mRecorderPath)){
                    mSdcardPath = storageInfo;
                }else{
                    if(null == mSdcardPath){
                        mSdcardPath = storageInfo;
                    }
                }
            }
        }
        mPhoneLayout = findViewById(R.id.layout_direction_phone);
        mPhoneTitleText = (TextView) findViewById(R.id.layout_direction_phone_title);
        mImagePhone = (ImageView) findViewById(R.id.layout_direction_phone_image);
        mPhoneText = (TextView) findViewById(R.id.layout_direction_phone_text);
        mPhoneCheck = (TextView) findViewById(R.id.layout_direction_phone_check);
        mSdcardLayout = findViewById(R.id.layout_direction_sdcard);
        mSdcardTitleText = (TextView) findViewById(R.id.layout_direction_sdcard_title);
        mImageSdcard = (ImageView) findViewById(R.id.layout_direction_sdcard_image);
        mSdcardText = (TextView) findViewById(R.id.layout_direction_sdcard_text);
        mSdcardCheck = (TextView) findViewById(R.id.layout_direction_sdcard_check);
        if(null != mPhonePath){
            mPhoneLayout.setOnClickListener(this);
            mPhoneText.setText("默认位置 : "+mPhonePath.path);
            // The check mark appears only when the saved path matches, so with nothing saved
            // neither option is checked even though a default path is shown.
            if(mPhonePath.path.equals(mRecorderPath)){
                mPhoneCheck.setSelected(true);
            }
        }else{
            // With no usable internal storage the option gets a grey title, a disabled icon and a
            // warning, and stays unclickable.
            mPhoneTitleText.setText("手机存储空间（不可用）");
            mPhoneTitleText.setTextColor(getResources().getColor(R.color.gray_4));
            mImagePhone.setImageResource(R.drawable.icon_zk_phone_disable);
            mPhoneText.setText("下载存储空间不可用,请检查");
            mPhoneText.setTextColor(getResources().getColor(R.color.gray_4));
            mPhoneCheck.setSelected(false);
        }
        if(null != mSdcardPath){
            mSdcardLayout.setOnClickListener(this);
            mSdcardText.setText("默认位置 : "+mSdcardPath.path);
            if(mSdcardPath.path.equals(mRecorderPath)){
                mSdcardCheck.setSelected(true);
            }
        }else{
            mSdcardTitleText.setText("外置SD卡（不可用）");
            mSdcardTitleText.setTextColor(getResources().getColor(R.color.gray_4));
            mImageSdcard.setImageResource(R.drawable.icon_zk_sdcard_disable);
            mSdcardText.setText("下载存储空间不可用,请检查");
            mSdcardText.setTextColor(getResources().getColor(R.color.gray_4));
            mSdcardText.setSelected(false);
        }
        findViewById(R.id.layout_direction_close).setOnClickListener(this);
        // Making the root clickable stops taps on the panel background from reaching the views
        // behind it.
        this.setOnClickListener(this);
    }

    /**
     * Despite the name, this listener is also called after a storage is picked, not only when the
     * close view is tapped.
     */
    public void setOnDismissListener(OnClickListener listener){
        mOnClickListener = listener;
    }

}
