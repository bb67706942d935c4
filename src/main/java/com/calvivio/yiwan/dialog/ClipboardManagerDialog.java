/*
 * Shows a layout whose tv_time view copies the given content to the clipboard, shows a toast and
 * dismisses. A tap anywhere else on the root view dismisses without copying.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.utils.ToastUtils;

public class ClipboardManagerDialog extends Dialog
{

    public ClipboardManagerDialog(@NonNull final Context context, final String content)
    {
        super(context, R.style.ClipboardManagerDialogTheme);
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_clip_manager, null, false);
        TextView tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        tvTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The system clipboard service can be cast to android.text.ClipboardManager; its
                // setText stores the content as plain text.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
                ToastUtils.showShortToast(context, "复制成功");
                dismiss();
            }
        });
        // A tap on tv_time is consumed by its own listener, so only taps outside it reach this
        // dismiss-only handler.
        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        setContentView(rootView);
    }
}
