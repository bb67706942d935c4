/*
 * Shows a download dialog that cannot be cancelled, with its progress button bound to one
 * UpdateBeanTry. The button registers with DownloadManagerTry for that URL. When the button
 * reports an install, the dialog dismisses itself, and that also unregisters the button.
 */
package com.calvivio.yiwan.try_game;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.calvivio.yiwan.R;

@SuppressWarnings("deprecation")
public class DownloadDialogTry extends Dialog {
	
	private DownloadProgressButtonTry downloadProgressButton;
	private UpdateBeanTry updateBean;
	
	public DownloadDialogTry(Context context, UpdateBeanTry update) {
		super(context, R.style.DownloadDialogTryTheme);
		this.updateBean = update;
		// Back presses and outside touches do not close the dialog; only dismiss does, and the
		// install callback is what normally reaches it.
		setCancelable(false);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if (downloadProgressButton != null) {
			downloadProgressButton.onActivityDestory();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android throws if a window feature is requested after content has been set, so this must
		// come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ddownload_dialog);
		
		downloadProgressButton = (DownloadProgressButtonTry) findViewById(R.id.downloadBtn);
		downloadProgressButton.setBackgroud(this.getContext().getResources().getColor(R.color.common_text_button_green), 0, 0);
		if (updateBean != null) {
			downloadProgressButton.setDownloadInfo(updateBean);
		}
		downloadProgressButton.setOnClickInstallListener(new DownloadProgressButtonTry.OnClickListener() {
			
			@Override
			public void onInstall() {
				dismiss();
			}
		});
	}
}
