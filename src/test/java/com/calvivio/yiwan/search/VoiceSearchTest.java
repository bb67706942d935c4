package com.calvivio.yiwan.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.search.SearchMainActivity;
import com.calvivio.yiwan.activities.search.SpeechSearchActivity;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Voice search from the microphone in the search bar. */
@RunWith(YiwanTestRunner.class)
public class VoiceSearchTest extends SearchTestBase {

    /** What the speech stand-in hears: "星河" + "传说", in the SDK's dictation JSON. */
    private static final String HEARD = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":["
            + "{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"星河\"}]},{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"传说\"}]}]}";

    @After
    public void hearNothing() {
        System.clearProperty(SpeechRecognizer.RESULT_PROPERTY);
    }

    @Test
    public void heldMicrophoneSearchesWhatWasHeard() throws Exception {
        SearchMainActivity search = openSearch();
        networkUp();
        click(search, R.id.img_tube_bg);
        SpeechSearchActivity speech = open(search, SpeechSearchActivity.class);
        assertEquals("请说点什么吧", text(speech, R.id.tv_home_search_speech_result));
        View mic = speech.findViewById(R.id.speech_recognition);

        // a short tap only tells how to use it
        press(mic, 0);
        assertToast("长按进入语音搜索");

        // held without the recording permission: it is asked for; refused, the screen says so
        press(mic, 700);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(speech).getLastRequestedPermission().requestedPermissions[0]);
        speech.onRequestPermissionsResult(1024, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {-1});
        assertToast("您未开启录音权限!");

        // allowed, but nothing said
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        press(mic, 700);
        assertEquals("您没有说话", text(speech, R.id.tv_home_search_speech_result));

        // what is heard is searched
        System.setProperty(SpeechRecognizer.RESULT_PROPERTY, HEARD);
        press(mic, 700);
        assertEquals("星河传说", text(speech, R.id.tv_home_search_speech_result));
        SearchMainActivity results = open(speech, SearchMainActivity.class);
        assertEquals("星河传说", text(results, R.id.tv_search_content));
        assertShows(results.findViewById(R.id.rv_search_result_game), "星河传说");
    }

    /** The platform tells the app's network callback of the network (a device does so when it registers). */
    private void networkUp() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
    }

    /** Puts a finger on the view, keeps it there for the given time, lifts it. */
    private void press(View v, long millis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        if (millis > 0) {
            Thread.sleep(millis); // the press counts as held after 300 ms (a timer) and as long after 500
            settle();
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }
}
