/*
 * Asks the user to confirm deleting a download task. onCreate builds a full-screen window with its
 * own animation. Close and cancel dismiss the dialog, confirm runs the caller's listener, and each
 * change of the checkbox writes a preference flag. The url tag is only stored, so the caller can
 * read it back through getUrl.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.leto.game.ad.lightingbox.R;
import com.calvivio.yiwan.utils.PreferenceWrapper;

public class DeleteDownloadTaskDialog extends Dialog implements CompoundButton.OnCheckedChangeListener{
    private TextView cancelView, confirmView;
    private CheckBox noticeCheckBox;
    private String url;
    private View.OnClickListener confirmListener;

    public DeleteDownloadTaskDialog(Context context, boolean cancel, View.OnClickListener listener){
        super(context, R.style.DeleteDownloadTaskDialogTheme);
        this.setCancelable(cancel);
        confirmListener=listener;
    }



    public String getUrl(){return url;}


    public void setUrlTag(String url){this.url=url;}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_delete_download_task);
        Window window=getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.DeleteDownloadTaskDialogAnimation);

        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.noticeCheckBox =findViewById(R.id.notice_cb);
        this.cancelView =findViewById(R.id.cancel_tv);
        confirmView =findViewById(R.id.confirm_iv);

        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteDownloadTaskDialog.this.dismiss();
            }
        });

        noticeCheckBox.setOnCheckedChangeListener(this);

        // The dialog does not dismiss itself on confirm, so closing it is left to the listener.
        this.confirmView.setOnClickListener(confirmListener);

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceWrapper preferenceWrapper= new PreferenceWrapper();
        // The stored flag is the opposite of the box: checking it writes false and unchecking it
        // writes true.
        preferenceWrapper.setBooleanValueAndCommit("delete_download_notice", !isChecked);
    }

}
