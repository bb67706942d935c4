/*
 * Asks the user for runtime permissions through a one-button dialog. The caller passes the hosting
 * activity and the permission names, and may call setOpenSetting before the button is tapped. A
 * tap then either opens the system details page for this app or sends a permission request through
 * the activity. In both cases the dialog closes.
 */
package com.calvivio.yiwan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.List;

/**
 * 权限弹窗
 */
public class PermissionDialog extends Dialog{
    private Activity activity;
    private List<String> permissions;
    /**
     * Defaults to false, which makes the button request the permissions directly instead of
     * opening settings.
     */
    private boolean openSetting;

    public PermissionDialog(Activity activity, List<String> permissions) {
        super(activity);
        this.activity = activity;
        this.permissions = permissions;
    }

    public void setOpenSetting(boolean openSetting) {
        this.openSetting = openSetting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_permission);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The array is rebuilt from the list on every tap, so it reflects any change
                    // made to that same list after construction.
                    String[] arr = new String[permissions.size()];
                    permissions.toArray(arr);//转换为数组
                    if (openSetting) {
                        try {
                            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.setData(Uri.parse("package:" + getContext().getPackageName()));
                            getContext().startActivity(localIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showLongToast(getContext(), "打开设置界面失败，请自行打开权限管理");
                        }
                    } else {
                        // The result goes to the activity's onRequestPermissionsResult with
                        // request code 1024, so the activity must check for that code.
                        ActivityCompat.requestPermissions(activity, arr, 1024);//申请权限
                    }

                    // The dialog closes on both paths. Settings failures are caught by the inner
                    // catch, which shows the toast; the outer catch shows it for other errors,
                    // such as a null permissions list.
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(getContext(), "打开设置界面失败，请自行打开权限管理");
                }
            }
        });
    }
}
