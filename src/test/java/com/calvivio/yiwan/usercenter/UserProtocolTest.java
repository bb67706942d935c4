/*
 * Walks from the user centre through login and registration to the user agreement, checking that
 * screen's title and text.
 */
package com.calvivio.yiwan.usercenter;

import static org.junit.Assert.assertEquals;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.RegisterActivity;
import com.calvivio.yiwan.activities.UserProtocolActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The user agreement, reached from the register screen's "用户协议" link. */
@RunWith(YiwanTestRunner.class)
public class UserProtocolTest extends UserCenterTestBase {

    @Test
    public void readTheUserAgreementFromRegistration() {
        // Nobody is logged in, so the centre offers the login entry.
        UserCenterActivity center = openUserCenter(startMain());
        LoginActivity login = openLogin(center); // 立即登录
        click(login, R.id.quick_register_text); // 快速注册
        RegisterActivity register = open(login, RegisterActivity.class);
        click(register, R.id.tv_register_user_agreement); // 用户协议
        UserProtocolActivity agreement = open(register, UserProtocolActivity.class);

        assertEquals("用户协议", title(agreement));
        // The expected text is read from the string resource, so the test follows edits to the
        // agreement wording.
        assertEquals(agreement.getString(R.string.user_agreement), text(agreement, R.id.agreement_textview));
    }
}
