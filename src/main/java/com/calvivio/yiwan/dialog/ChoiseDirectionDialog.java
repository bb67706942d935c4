/*
 * Hosts a LayoutDialogChoiseDirection view that is inflated in the constructor. When that view
 * invokes its dismiss listener, the dialog closes 500 ms later through a Handler.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.widget.LayoutDialogChoiseDirection;

/**
 * 横竖屏选择
 */
public class ChoiseDirectionDialog extends Dialog
{
    private LayoutDialogChoiseDirection directionView;
    public ChoiseDirectionDialog(@NonNull Context context)
    {
        super(context, R.style.ClipboardManagerDialogTheme);
        directionView = (LayoutDialogChoiseDirection) LayoutInflater.from(context).inflate(R.layout.layout_dialog_choise_direction, null, false);
        directionView.setOnDismissListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The Handler binds to the Looper of the thread handling the click. If the dialog
                // was already closed within the 500 ms, Dialog.dismiss does nothing.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismiss();
                    }
                }, 500);
            }
        });
        setContentView(directionView);
    }
}
