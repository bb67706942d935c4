/*
 * Drives each kind of request class against the test server and checks both what the server holds
 * and what the class parsed. The cases are a signed SMS request, an action-style list request with
 * paging, a batched game detail request answered with three replies, a request whose token the
 * server no longer knows, and an image upload whose returned src serves the same bytes. Callbacks
 * write into a Heard or single-element arrays, since anonymous classes and lambdas capture only
 * effectively final locals. Each request is followed by settle() before the asserts.
 */
package com.calvivio.yiwan.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.upload.UploadThreadPool;
import com.calvivio.yiwan.network.upload.UserLogoUpload;
import com.calvivio.yiwan.protocol.ProtocolHomeTitleList;
import com.calvivio.yiwan.protocol.ProtocolUserYBBalance;
import com.calvivio.yiwan.protocol.user.ProtocolSendMsg;
import com.calvivio.yiwan.protocol_comp.ProtocolGameDetailData;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's own request classes against the stand-in server: each wire format there and back. */
@RunWith(YiwanTestRunner.class)
public class ServerProtocolTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetLogin() {
        // Runs after each test, so a login from loginDemo does not carry into the next one.
        UserManager.getInst().logout(app);
    }

    @Test
    public void signedRequestReachesItsHandlerAndTheReplyIsParsed() {
        Heard heard = new Heard();
        ProtocolSendMsg send = new ProtocolSendMsg(app, "13800138000", ProtocolSendMsg.PAGE_LOGIN_PHONE_ACTIVITY, heard);
        send.postRequest();
        settle();

        // The listener's code and msg come from the reply envelope, while mMsg is a separate field
        // the class parsed.
        assertEquals(Integer.valueOf(1), heard.code);
        assertEquals("发送成功", heard.msg);
        assertEquals("验证码已发送", send.mMsg);
        // String.valueOf turns a missing code into "null", which fails the six-digit match instead
        // of throwing.
        assertTrue(String.valueOf(server.smsCode("13800138000")).matches("\\d{6}"));
    }

    @Test
    public void actionRequestReachesItsHandlerAndTheReplyIsParsed() {
        Object[] result = new Object[1];
        // Category 18 holds two games; start 1 asks for the second one only.
        new ProtocolHomeTitleList(app, "18", 1, 10, new ProtocolBase.ResultListener() {
            @Override
            public void onSuccess(Object r) {
                // Keeps the raw result; the cast further down expects a KeyValuePair.
                result[0] = r;
            }

            @Override
            public void onFailure(int statusCode, boolean hasCache, String errorMsg) {
                result[0] = errorMsg;
            }
        }).postRequest();
        settle();

        // If onFailure ran, result[0] is a String and this cast throws, which fails the test.
        @SuppressWarnings("unchecked")
        List<BaseGameInfoBean> games = (List<BaseGameInfoBean>) ((KeyValuePair<Integer, Object>) result[0]).second;
        assertEquals(1, games.size());
        assertEquals("1006", games.get(0).gameId);
        // Matches the category id "18" that was requested.
        assertEquals(18, games.get(0).gameType);
    }

    @Test
    public void batchedRequestGetsOneReplyPerEntryInOrder() throws Exception {
        Heard heard = new Heard();
        String[] raw = new String[1];
        ProtocolGameDetailData detail = new ProtocolGameDetailData(app, "1001", heard);
        // Receives the raw reply strings; the first holds the whole batched reply as JSON.
        detail.setOnProtocolReceiveDataListener(results -> raw[0] = results[0]);
        detail.postRequest();
        settle();

        assertEquals(Integer.valueOf(1), heard.code);
        JSONArray replies = new JSONObject(raw[0]).getJSONArray("data");
        // One reply per sub-request, parsed into the detail bean, the recommendations and the
        // comments checked below.
        assertEquals(3, replies.length());
        assertEquals("1001", detail.mNormalGameDetailBean.gameId);
        assertFalse(detail.mRecommendGames.isEmpty());
        assertEquals("画面很精美，福利也多！", detail.mCommentBean.getCommentList().get(0).getCommentContent());
        // The first reply under the first comment, showing that nested lists are parsed as well.
        assertEquals("同感，VIP送得很快。", detail.mCommentBean.getCommentList().get(0).applyList.get(0).subContent);
    }

    @Test
    public void unknownTokenGetsCode2AndTheAppsSessionExpiryRuns() throws Exception {
        loginDemo();
        // A restarted server has forgotten every session, so the app's token is now unknown there.
        server.stop();
        startServer();

        Heard heard = new Heard();
        new ProtocolUserYBBalance(app, heard).postRequest();
        settle();

        assertEquals(Integer.valueOf(2), heard.code);
        assertEquals("登录过期或账号在其他设备登录!", ShadowToast.getTextOfLatestToast());
        // The session-expiry handling starts LoginActivity from the application context, so the
        // application's shadow holds the intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserManager.getInst().isLogined());
    }

    @Test
    public void uploadedImageIsServedBackAtItsSrc() throws Exception {
        File file = new File(app.getCacheDir(), "crop_avatar.jpg");
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            // Multiplying by 31 before the byte cast varies the content, e.g. i = 9 gives 279,
            // stored as 23, so a truncated or reordered body fails the comparison.
            bytes[i] = (byte) (i * 31);
        }
        Files.write(file.toPath(), bytes);
        String[] src = new String[1];
        // A main-looper handler posts the callbacks to the main thread, which settle() runs.
        UserLogoUpload upload = new UserLogoUpload(app, new Handler(Looper.getMainLooper()), file.getPath(),
                Config.IMAGE_SERVER + "/Upload/img", new UserLogoUpload.IUploadListener() {
                    @Override
                    public void onUploadStart(String filePath) {
                    }

                    @Override
                    public void onUploadProgress(String filePath, long uploadedBytes, long fileSize) {
                    }

                    @Override
                    public void onUploadSucceed(String filePath, String img) {
                        src[0] = img;
                    }

                    @Override
                    public void onUploadFailed(String filePath, Object obj) {
                        src[0] = "failed";
                    }
                });
        UploadThreadPool.getInstance().addTask(upload);
        settle();

        assertNotNull(src[0]);
        // The message shows the src it got, "failed" if onUploadFailed ran, on a mismatch.
        assertTrue(src[0], src[0].startsWith(Config.IMAGE_SERVER + "/upload/"));
        try (InputStream in = new URL(src[0]).openStream()) {
            // readAllBytes fetches the file back over HTTP; it must equal the 3000 bytes written.
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
