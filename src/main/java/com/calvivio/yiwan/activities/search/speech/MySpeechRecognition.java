/*
 * Image view that turns press-and-hold into iFlytek speech recognition and reports progress to one
 * OnCallbackForResultListener. A touch down schedules a 300 ms timer task that posts a message
 * through MySpeechHandler to the view's thread. There handleMessage starts recognition when
 * setisClick(true) was called, and releasing or cancelling the touch stops it. Recognizer results
 * are joined by their sn field and passed on as temporary or final text. onActivityDestory
 * releases the recognizer, timer and references when the activity exits.
 */
package com.calvivio.yiwan.activities.search.speech;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.widget.SpeechSearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MySpeechRecognition extends AppCompatImageView implements ExitActivityObserver.ExitActivityObserverAction{

    /**
     * Status values sent through onCallbackForResultStatusListener: None with a short-press hint,
     * Temporary while results arrive, Recognition for the final text, Failed for the no-speech
     * error.
     */
    public static final int STATUS_None = 0;  // 无状态
    public static final int STATUS_Temporary = 2;  // 暂时结果
    public static final int STATUS_Recognition = 5;  // 最终结果
    public static final int STATUS_Failed = 6;  // 识别失败

    /**
     * A new recognizer is created on each startRecognition, and it is null until then, so each use
     * checks it.
     */
    private SpeechRecognizer recognizer;  // 科大讯飞—语音识别对象
    private TimerTask delayTask;  //定时器任务
    /**
     * Replaced on each touch down. stopSpeech treats a non-null timer as a press still in progress
     * and clears it after stopping.
     */
    private Timer timer;  //定时器
    private MySpeechHandler handler;
    private SpeechSearchView searchView;
    private SharedPreferences preferences;  // 缓存
    public static final String PREFER_NAME = "com.iflytek.setting";  //識別語音命名
    public interface OnCallbackForResultListener { //接口回調通信！
         void onStartRecordListener(); //長按開始錄音
         void onStopRecordListener(); //鬆開停止錄音
         void onCallbackForResultStatusListener(int status, String resultText); //返回結果和携帶的狀態 resultText：識別回來的數據
         void onCallbackForResultReminderListener(String resultReminder);  //返回錄音提示！
    }

    //记录前一段结果
    private HashMap<String, String> results;  // 识别结果缓存
    /**
     * Join of all pieces in results. It is rebuilt on each processResult and kept between
     * sessions.
     */
    private String resultText = "";  //传递给调用者的显示的识别结果!
    private OnCallbackForResultListener callbackListener;  //语音监听
    private int recognitionMessage = 100; //用于判断语音录音开始的消息what
    /**
     * Set by setisClick. When false, a long press calls stopSpeech instead of starting
     * recognition.
     */
    private boolean clickMode = false;  //为true时开始识别，否则停止
    private long touchUpTime = 0;  //松开时的触动事件
    private long touchDownTime = 0;  //按下时的触动事件

    //科大讯飞—语音识别类型
    private String engineType = "cloud";

    /**
     * Registers for exit-activity callbacks on this context, and creates the handler on the Looper
     * of the constructing thread, where timer messages are delivered.
     */
    public MySpeechRecognition(Context context, AttributeSet attrs) {
        super(context, attrs);

        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
        this.results = new LinkedHashMap<>();
        //语音识别的Handler
        handler = new MySpeechHandler(this);

    }

    /**
     * Returns true when RECORD_AUDIO is granted. Otherwise it requests it from the context, which
     * must be an Activity, with request code 1024 and returns false. That press then records
     * nothing, and the user must press again after granting.
     */
    private boolean requestRecordPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.RECORD_AUDIO);//录音
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            ActivityCompat.requestPermissions((Activity) getContext(), permissionArray, 1024);
            return false;
        }
        return true;
    }

    private void startRecognition() {
        // The runtime permission check applies only from Android 6.0 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!requestRecordPermission()) {
                return;
            }
        }
        recognizer = SpeechRecognizer.createRecognizer(getContext(), null);
        preferences = getContext().getSharedPreferences(PREFER_NAME, Activity.MODE_PRIVATE);
        // Tells the listener recognition is starting, with empty text, before any result arrives.
        if (null != callbackListener) {
            callbackListener.onCallbackForResultStatusListener(STATUS_Temporary, "");
        }

        //开始识别前,需要把最终结果缓存的数据清空
        results.clear();
        if (null != recognizer) {
            recognizer.setParameter("params", null);
            recognizer.setParameter("domain", "iat");// 设置需要识别的语音类型
            recognizer.setParameter("engine_type", engineType); // 设置云端引擎类型
            recognizer.setParameter("result_type", "json"); //设置返回结果格式
            // "en_us" selects English with no accent, and any other value selects Chinese with
            // that value as the accent. The default gives language zh_cn and accent mandarin.
            String lag = preferences.getString("iat_language_preference", "mandarin");
            if (lag.equals("en_us")) {
                recognizer.setParameter("language", "en_us");
            } else {
                recognizer.setParameter("language", "zh_cn");
                recognizer.setParameter("accent", lag);
            }
            // Endpoint timeouts default to 4000 and punctuation to "0" when the preferences file
            // has no entry.
            recognizer.setParameter("vad_bos", preferences.getString("iat_vadbos_preference", "4000"));
            recognizer.setParameter("vad_eos", preferences.getString("iat_vadeos_preference", "4000"));//设置语音后端点
            recognizer.setParameter("asr_ptt", preferences.getString("iat_punc_preference", "0"));//设置标点符号
            recognizer.startListening(recognizerListener);
        }
    }

    /**
     * Returning true consumes every event, so the view receives the whole gesture. Released after
     * 200 ms: the 300 ms task has not run, the press counts as short (under 500), the hint is
     * sent, and stopSpeech cancels the timer before recognition starts. Released after 400 ms:
     * recognition has started and the hint is still sent. After 800 ms: only stopSpeech runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //按下事件
                touchDownTime = System.currentTimeMillis();
                // The task runs on the Timer's own thread, so it only posts a message and leaves
                // the work to the handler.
                delayTask = new TimerTask() {
                    @Override
                    public void run() {
                        //到时执行的代码
                        handler.sendEmptyMessage(recognitionMessage);
                    }
                };
                timer = new Timer();
                //开启任务，300毫秒后执行
                timer.schedule(delayTask, 300);
                break;

            case MotionEvent.ACTION_UP: //松开事件
                touchUpTime = System.currentTimeMillis();
                //如果touchUpTime－touchDownTime<500表示是短按
                if ((touchUpTime - touchDownTime) < 500) {
                    if (null != callbackListener) {
                        // The hint differs depending on whether the panel given to
                        // setSpeechSearchView is visible.
                        if (null != searchView && searchView.getVisibility() == View.VISIBLE) {
                            callbackListener.onCallbackForResultStatusListener(STATUS_None, "\u957f\u6309\u8fdb\u884c\u8bed\u97f3\u8f93\u5165");
                        } else {
                            callbackListener.onCallbackForResultStatusListener(STATUS_None, "\u957f\u6309\u8fdb\u5165\u8bed\u97f3\u641c\u7d22");
                        }
                    }
                }
                stopSpeech();
                break;
            case MotionEvent.ACTION_CANCEL: //取消事件
                stopSpeech();
                break;
            default:
                break;
        }
        return true;
    }

    //语音识别的Handler
    private static class MySpeechHandler extends Handler {
        /**
         * Weak so a queued message cannot keep the view alive. After the view is collected,
         * messages are dropped.
         */
        private WeakReference<MySpeechRecognition> reference;  //弱引用，防止内存泄露

        public MySpeechHandler(MySpeechRecognition my) {
            this.reference = new WeakReference<>(my);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != reference && reference.get() != null) {
                reference.get().handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the handler's thread when the 300 ms task fires. onStartRecordListener is called in
     * both branches, including when stopSpeech ran.
     */
    public void handleMessage(Message msg) {
        if (msg.what == recognitionMessage) {  //长按
            if (clickMode) {
                startRecognition();
            } else {
                stopSpeech();
            }
            if (null != callbackListener) {
                callbackListener.onStartRecordListener(); //长按开始识别录音
            }
        }
    }

    //释放资源，防止内存泄露
    @Override
    public void onActivityDestory() {
        // cancel then destroy ends any active session. The remaining steps cancel the timer and
        // drop the handler, preferences, result cache and listener, so no further callback reaches
        // the caller.
        if (null != recognizer) {
            recognizer.cancel();
            recognizer.destroy();
        }
        if (null != handler) {
            handler = null;
        }
        if (null != delayTask) {
            delayTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != preferences) {
            preferences = null;
        }
        if (null != results) {
            results.clear();
            results = null;
        }
        if (null != callbackListener) {
            callbackListener = null;
        }
    }
    //接口回调：监听录音
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
            if (null != callbackListener) {
                callbackListener.onCallbackForResultReminderListener("\u60a8\u53ef\u4ee5\u8fd9\u6837\u8bf4");
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (null != callbackListener) {
                callbackListener.onCallbackForResultReminderListener("\u5f55\u97f3\u7ed3\u675f");
            }
        }

        // Each result is first reported as temporary. The last one is processed again as
        // STATUS_Recognition, and since it carries the same sn it replaces its own entry, so the
        // final text equals the last temporary text.
        @Override
        public void onResult(RecognizerResult result, boolean islast) {
            processResult(result, STATUS_Temporary);  //暂时结果参数值2
            if (null != callbackListener) {
                callbackListener.onCallbackForResultReminderListener("\u6b63\u5728\u8046\u542c...");
            }
            if (islast) {  //最终结果
                processResult(result, STATUS_Recognition); //最终结果参数值5
                if (null != callbackListener) {
                    callbackListener.onCallbackForResultReminderListener("\u5f55\u97f3\u7ed3\u675f");
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Only error code 10118 reaches the listener, as STATUS_Failed plus a reminder. Other
            // errors produce no callback.
            if (error.getErrorCode() == 10118) {//未说话错误--提示用户
                if (null != callbackListener) {
                    callbackListener.onCallbackForResultStatusListener(STATUS_Failed, "\u60a8\u6ca1\u6709\u8bf4\u8bdd");
                    callbackListener.onCallbackForResultReminderListener("\u6216\u8005\u60a8\u7684\u5f55\u97f3\u6743\u9650\u88ab\u7981");
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    //解析识别结果，按sn拼接后回调给调用者
    private void processResult(RecognizerResult results, int type) {
        // The result string is parsed twice: by JsonParser for the text and below for the sn
        // segment number.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            // If parsing throws, sn stays null, and LinkedHashMap accepts null as a key.
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Pieces are kept in insertion order: sn 1 "foo" and sn 2 "bar" join to "foobar". A later
        // sn 2 "baz" replaces its piece in place, giving "foobaz".
        this.results.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : this.results.keySet()) {
            resultBuffer.append(this.results.get(key));
            resultText = resultBuffer.toString() ;
        }
        if (null != callbackListener) {
            callbackListener.onCallbackForResultStatusListener(type, resultText);
        }
    }

    //设置回调
    public void setOnCallbackForResultListener(OnCallbackForResultListener listener) {
        this.callbackListener = listener;
    }

    //设置语音搜索面板，用于判断短按时的提示
    public void setSpeechSearchView(SpeechSearchView searchView) {
        this.searchView = searchView;
    }

    //设置长按后是否开始语音识别
    public void setisClick(boolean click) {
        this.clickMode = click;
    }
    //手指松开时调用停止的方法
    public void stopSpeech() {
        // stopListening runs only while a timer is held, so at most once per press.
        // onStopRecordListener is sent on every call.
        if (null != timer) {
            timer.cancel();
            timer = null;
            if (null != recognizer) {
                recognizer.stopListening();
            }
        }
        if (null != callbackListener) {
            callbackListener.onStopRecordListener();
        }
    }

}
