/*
 * Notice dialog whose confirm button opens the URL given to setUrl beforehand, in whichever app
 * handles ACTION_VIEW.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvivio.yiwan.utils.ToastUtils;

/**
 * 显示通知公告的Dialog extends BaseDialog
 */
public class SaoYiSaoNoticeDialog extends BaseDialog {

    private String url;

    public SaoYiSaoNoticeDialog(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void onClickConfirmBtn() {
        // BaseDialog's confirm handling runs first. Any exception from parsing or launching, such
        // as no app being able to handle the link, ends as a toast.
        super.onClickConfirmBtn();
        try{
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(it);
        }catch(Exception e){
            e.printStackTrace();
            ToastUtils.showShortToast(getContext(), "打开网址失败");
        }
    }

    @Override
    protected void release() {

    }

    public void setUrl(String url){
        this.url = url;
    }

}
