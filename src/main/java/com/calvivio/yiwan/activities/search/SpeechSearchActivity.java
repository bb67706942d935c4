/*
 * Runs the voice-search screen. The MySpeechRecognition widget reports recording start and stop,
 * hints and recognized text, which this class mirrors in SpeechSearchView. On a final result it
 * hands the text to the text search through ActivityUtils. Network state is read from NetOberver
 * in initView, then pushed by onNetChange, and recording is enabled only while a network is
 * available. The NetOberver and SearchActivityManager registrations made in initView are undone in
 * releaseResources.
 */
package com.calvivio.yiwan.activities.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.activities.search.speech.MySpeechRecognition;
import com.calvivio.yiwan.manager.SearchActivityManager;
import com.calvivio.yiwan.observer.NetOberver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatusBarUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.SpeechSearchView;

public class SpeechSearchActivity extends BaseActivity implements MySpeechRecognition.OnCallbackForResultListener, SpeechSearchView.OnClickBackListener, NetOberver.OnNetTypeChangeListener {
    private SpeechSearchView speechView;
    private MySpeechRecognition speechRecognition;
    /**
     * Read from the observer in initView and updated on each onNetChange.
     */
    private boolean netAvailable = true;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_speech_search;
    }

    /**
     * Returns false at the first result equal to -1, which is PackageManager.PERMISSION_DENIED. So
     * {0, -1} gives false and an empty array gives true. The permission names are not read.
     */
    private boolean hasAllPermissionsGranted(String[] permissions, int[] grantResults) {
        for (int i : grantResults) {
            if (i == -1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String setPagerName() {
        return "语音搜索界面";
    }
    @Override
    protected void initView() {
        speechView = (SpeechSearchView) findViewById(R.id.speech_view);
        speechRecognition = (MySpeechRecognition) findViewById(R.id.speech_recognition);
        speechView.setOnClickBackListener(this);
        speechRecognition.setOnCallbackForResultListener(this);
        // Recording starts enabled only while the network is available. onNetChange keeps it current.
        this.netAvailable = NetOberver.getInstance().isNetAvailable();
        speechRecognition.setisClick(this.netAvailable);
        SearchActivityManager.getInstance().addSpeechSearchActivity(this);
        // Uses fresh observer values, including Wi-Fi state, for the view's network display.
        speechView.checkNetwordStatus(NetOberver.getInstance().isNetAvailable(),NetOberver.getInstance().isWifi());
        NetOberver.getInstance().addNetTypeChangeListener(this);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        NetOberver.getInstance().removeNetTypeChangeListener(this);
        SearchActivityManager.getInstance().removSpeechSearchActivity(this);
        if (speechView != null) {
            speechView = null;
        }
        if (speechRecognition != null) {
            speechRecognition = null;
        }
    }

    @Override
    public void onCallbackForResultReminderListener(String msg) {
        speechView.setSpeechReminder(msg);
    }

    @Override
    public void onCallbackForResultStatusListener(int status, String content) {
        // Empty content shows the prompt text whatever the status. Otherwise a final recognition
        // is shown and opens the search screen. Temporary and failed texts are only shown,
        // STATUS_None shows the text as a toast, and any other status is ignored.
        if (!TextUtils.isEmpty(content)) {
            if (status == MySpeechRecognition.STATUS_Recognition) {
                speechView.setSpeechResult(content);
                ActivityUtils.startToSearchActivity(this, content, true);

            } else if (status == MySpeechRecognition.STATUS_Temporary) {
                speechView.setSpeechResult(content);
            } else if (status == MySpeechRecognition.STATUS_Failed) {
                speechView.setSpeechResult(content);
            } else if (status == MySpeechRecognition.STATUS_None) {
                ToastUtils.showShortToast(this, content);
            }
        } else {
            speechView.setSpeechResult("请说点什么吧！");
        }
    }

    @Override
    public void onCliclBackListener() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, false);
    }

    @Override
    public void onNetChange(boolean isAvailable, boolean isWifi) {
        // Stored so the record start and stop handlers pass the latest state to the view.
        this.netAvailable = isAvailable;
        speechRecognition.setisClick(isAvailable);
        speechView.checkNetwordStatus(isAvailable,isWifi);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The toast shows for any request code other than 1024, and under 1024 when any result is
        // denied. Results {0, 0} for code 1024 show nothing.
        if (requestCode != 1024 || (!hasAllPermissionsGranted(permissions, grantResults))) {
            ToastUtils.showLongToast(this,"您未开启录音权限!");
        }
    }

    @Override
    public void onStartRecordListener() {
        speechView.startAnimation();
        // INVISIBLE keeps the widget's layout space while recording, and onStopRecordListener
        // makes it visible again.
        speechRecognition.setVisibility(View.INVISIBLE);
        speechView.setBtnReminder("松开搜索");
        speechView.noNetwordStatus(this.netAvailable);
    }

    @Override
    public void onStopRecordListener() {
        speechView.stopAnimation();
        speechRecognition.setVisibility(View.VISIBLE);
        speechView.setBtnReminder("长按说话");
        speechView.noNetwordStatus(this.netAvailable);
    }
}
