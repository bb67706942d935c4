/*
 * Settings screen for download behaviour, backed by PreferenceWrapper. Three switches each write
 * their own boolean key as soon as they change. The plus and minus buttons move the number of
 * simultaneous downloads within 1 to 3 and commit it, and tapping the path row opens
 * ChoiseDirectionDialog and rereads the path label when the dialog closes. initViews loads the
 * stored values before it attaches listeners, and releaseViews unregisters the preference listener
 * and detaches the click listeners.
 */
package com.calvivio.yiwan.activities.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.dialog.ChoiseDirectionDialog;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.view.switchButton.SwitchButton;

import java.io.File;

/**
 * 设置
 * 
 */
public class SettingsActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
	// 减
	private ImageView minusButton;
	// 加
	private ImageView plusButton;
	// 同一时间同时下载的个数
	private TextView countText;
	// 下载方式
	private SwitchButton downloadMethodSwitch;
	// 下载完成后通知我安装
	private SwitchButton alertInstallSwitch;
	// 安装成功后删除安装包
	private SwitchButton installedDeleteSwitch;
	// 下载路径
	private LinearLayout pathLayout;
	// 路径名称
	private TextView pathText;

	/**
	 * Created in initViews and set to null in releaseViews; every preference read and write on
	 * this screen goes through it.
	 */
	private PreferenceWrapper preferences;

	/**
	 * In-memory copy of allowDownloadNum, kept between 1 and 3 by onClick.
	 */
	private int downloadNum;

	@Override
	protected void initViews() {
		minusButton = (ImageView) findViewById(R.id.settings_minus_game_button);
		plusButton = (ImageView) findViewById(R.id.settings_plus_game_button);
		countText = (TextView) findViewById(R.id.settings_game_count_text);
		downloadMethodSwitch = (SwitchButton) findViewById(R.id.settings_wifi_auto_download_switch);
		alertInstallSwitch = (SwitchButton) findViewById(R.id.settings_alert_install_switch);
		installedDeleteSwitch = (SwitchButton) findViewById(R.id.settings_installed_delete_switch);
		pathLayout = (LinearLayout) findViewById(R.id.settings_savepath_layout);
		pathText = (TextView) findViewById(R.id.settings_save_path_text);
		preferences = new PreferenceWrapper();
		// Registered here and unregistered in releaseViews before the wrapper is dropped.
		preferences.getPreferences().registerOnSharedPreferenceChangeListener(this);
		// Each switch shows on when its key has never been stored.
		downloadMethodSwitch.setChecked(preferences.getBooleanValue("download_method", true));
		alertInstallSwitch.setChecked(preferences.getBooleanValue("is_alert_install", true));
		installedDeleteSwitch.setChecked(preferences.getBooleanValue("is_installed_delete", true));

		// 设置监听
		downloadMethodSwitch.setOnCheckedChangeListener(this);
		alertInstallSwitch.setOnCheckedChangeListener(this);
		installedDeleteSwitch.setOnCheckedChangeListener(this);
		// Defaults to 3, the upper limit, when no value has been stored yet.
		downloadNum = preferences.getIntValue("allowDownloadNum", 3);
		countText.setText(downloadNum + "");
		minusButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		pathLayout.setOnClickListener(this);
		// The label comes from CommonHelper.getApkPathBoder, the same call that refreshes it when
		// the directory dialog closes.
		pathText.setText(CommonHelper.getApkPathBoder(this));
	}

	@Override
	protected void releaseViews() {
		super.releaseViews();
		if(null != preferences) {
			preferences.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
			preferences = null;
		}
		if (minusButton != null) {
			minusButton.setOnClickListener(null);
			minusButton = null;
		}
		if (plusButton != null) {
			plusButton.setOnClickListener(null);
			plusButton = null;
		}
		if (pathLayout != null) {
			pathLayout.setOnClickListener(null);
			pathLayout.removeAllViews();
			pathLayout = null;
		}
		countText = null;
		pathText = null;
		downloadMethodSwitch = null;
		alertInstallSwitch = null;
		installedDeleteSwitch = null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_settings;
	}

	@Override
	protected void setupContent() {
		setTitle("设置");
	}

	/**
	 * 返回结果
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 with RESULT_OK and non-null data is handled. Example: savePath
		// "sdcard/games" gets a trailing slash and a File.separator prefix and shows as
		// "/sdcard/games/". Only the label changes; nothing is written to preferences here.
		if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
			String savePath = data.getStringExtra("savePath");
			if (savePath.endsWith("/") == false) {
				savePath += "/";
			}
			pathText.setText(File.separator + savePath);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
		// Each switch id maps to its own preference key, and the new value is committed at once.
		switch (paramCompoundButton.getId()) {
		case R.id.settings_wifi_auto_download_switch:
			preferences.setBooleanValueAndCommit("download_method", paramBoolean);
			break;
		case R.id.settings_alert_install_switch:
			preferences.setBooleanValueAndCommit("is_alert_install", paramBoolean);
			break;
		case R.id.settings_installed_delete_switch:
			preferences.setBooleanValueAndCommit("is_installed_delete", paramBoolean);
			break;
		}
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.settings_plus_game_button:// +
			// Plus stops at 3 and minus stops at 1. For example, at 2 a plus tap makes it 3 and
			// commits it, and a further plus tap changes nothing.
			if (downloadNum < 3) {
				downloadNum++;
				countText.setText(downloadNum + "");
				preferences.setIntValueAndCommit("allowDownloadNum", downloadNum);
			}
			break;
		case R.id.settings_minus_game_button:// -
			if (downloadNum > 1) {
				downloadNum--;
				countText.setText(downloadNum + "");
				preferences.setIntValueAndCommit("allowDownloadNum", downloadNum);
			}
			break;
		case R.id.settings_savepath_layout://下载路径.
			Dialog dialog = new ChoiseDirectionDialog(this);
			dialog.show();
			// The dismiss listener rereads the path, so whatever the dialog chose is shown when it
			// closes.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					pathText.setText(CommonHelper.getApkPathBoder(SettingsActivity.this));
				}
			});
			break;
		}
	}

	@Override
	public String setPagerName() {
		return "会员中心-设置界面";
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

}
