/*
 * Checks the help centre reached from the home tab's customer-service icon. The first test calls
 * the page's JavaScript interface, registered as "client", the way the page would. It checks
 * copying to the clipboard, the joinQQ chat intent, the toast from joinWeiXin and the
 * problem-details screen. The second test checks that the page loads over https. It also checks
 * that its WebViewClient keeps same-site pages in the view and hands other sites to an outside
 * activity.
 */
package com.calvivio.yiwan.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.ServiceCenterActivity;
import com.calvivio.yiwan.activities.ServiceCenterProblemDetailsActivity;
import com.calvivio.yiwan.common_interface.ServiceJSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job: the help centre from the home tab's customer-service icon: its page's copy and open actions, a problem's answers. */
@RunWith(YiwanTestRunner.class)
public class HelpCentreTest extends MessageTestBase {

    @Test
    public void helpCentreCopiesOpensAndShowsAnswers() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.tv_service);
        ServiceCenterActivity centre = open(main, ServiceCenterActivity.class);
        assertEquals("客服中心", title(centre));
        WebView web = centre.findViewById(R.id.wv_service_center);
        // The shadow returns the object the activity registered under the name "client", so its
        // methods can be called without running the page's script.
        ServiceJSInterface page = (ServiceJSInterface) shadowOf(web).getJavascriptInterface("client");

        page.copy("yiwan_kefu");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // copy places the given text as the first item of the primary clip.
        assertEquals("yiwan_kefu", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        page.joinQQ("800012345");
        Intent qq = shadowOf(centre).getNextStartedActivity();
        // joinQQ puts the given number into the chat intent's uin parameter.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1", qq.getDataString());

        page.joinWeiXin("yiwan_kefu");
        // The toast shows that joinWeiXin did not open the app.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // a question on the page opens its category's answers, at the question asked
        page.helpInfo("1", "账号问题", "如何绑定手机？");
        ServiceCenterProblemDetailsActivity answers = open(centre, ServiceCenterProblemDetailsActivity.class);
        assertEquals("账号问题", title(answers));
        RecyclerView list = answers.findViewById(R.id.problem_recyclerview);
        // The answers load after the screen opens, so the test waits for the list to fill before
        // reading it.
        settleUntil(() -> count(list) > 0);
        assertTrue(texts(list).toString(), texts(list).contains("在个人资料页点击手机号一栏，按提示获取验证码完成绑定。"));
    }

    @Test
    public void theHelpPageComesOverHttpsAndOtherSitesOpenOutside() {
        MainActivity main = startMain();
        click(main, R.id.tv_service);
        ServiceCenterActivity centre = open(main, ServiceCenterActivity.class);
        WebView web = centre.findViewById(R.id.wv_service_center);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The answer page lies beside the help page on the same site.
        String answer = page.replace("help_center.html", "answer.html");
        // The client returns true and loads the page itself: the last loaded URL changes and no
        // activity starts.
        assertTrue(client.shouldOverrideUrlLoading(web, answer));
        assertEquals(answer, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(centre).getNextStartedActivity());
        // Another site also returns true, but the view stays on the answer page and the URL goes
        // to an outside activity instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.example/"));
        assertEquals(answer, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(centre).getNextStartedActivity();
        assertEquals(Uri.parse("http://elsewhere.example/"), browser.getData());
    }
}
