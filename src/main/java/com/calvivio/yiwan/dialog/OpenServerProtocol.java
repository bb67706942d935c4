/*
 * Shows the server-list agreement, which the user must answer by agreeing or refusing. The dialog
 * cannot be cancelled, has a transparent window background and shows the agreement string
 * resource. Each button dismisses the dialog first and then calls the matching method of the
 * optional listener.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvivio.yiwan.R;

/**
 * 开服表协议弹窗
 */
public class OpenServerProtocol extends Dialog {

    private OnServerAgreeListener agreeListener;

    public OpenServerProtocol(Context context, OnServerAgreeListener agreeListener) {
        super(context);
        this.agreeListener = agreeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off back-key and outside-touch closing, so only the two buttons close the dialog.
        setCancelable(false);
        // A transparent window background lets the layout's own background shape show without the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_open_server_protocol);
        TextView agreementView = findViewById(R.id.tv_open_server_protitle_statement);
        agreementView.setText(getContext().getResources().getString(R.string.agreement));

        findViewById(R.id.btn_open_server_protocol_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs. A null listener just closes
                // the dialog.
                dismiss();
                if (agreeListener != null) {
                    agreeListener.onAgree();
                }
            }
        });

        findViewById(R.id.btn_open_server_protocol_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (agreeListener != null) {
                    agreeListener.onRefuse();
                }
            }
        });
    }

    /**
     * Receives the user's choice. Exactly one of the two methods runs per dialog answer.
     */
    public interface OnServerAgreeListener {
        void onAgree();

        void onRefuse();
    }
}
