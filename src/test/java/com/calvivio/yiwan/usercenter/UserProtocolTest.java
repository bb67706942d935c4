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

/** Job 5: the user agreement, reached from the register screen's "用户协议" link. */
@RunWith(YiwanTestRunner.class)
public class UserProtocolTest extends UserCenterTestBase {

    @Test
    public void readTheUserAgreementFromRegistration() {
        UserCenterActivity center = openUserCenter(startMain());
        center.findViewById(R.id.login_txt).performClick(); // 立即登录
        LoginActivity login = launch(LoginActivity.class, next(center, LoginActivity.class));
        login.findViewById(R.id.quick_register_text).performClick(); // 快速注册
        RegisterActivity register = launch(RegisterActivity.class, next(login, RegisterActivity.class));
        register.findViewById(R.id.tv_register_user_agreement).performClick(); // 用户协议
        UserProtocolActivity agreement = launch(UserProtocolActivity.class, next(register, UserProtocolActivity.class));

        assertEquals("用户协议", text(agreement, R.id.action_bar_title_tv));
        assertEquals(agreement.getString(R.string.user_agreement), text(agreement, R.id.agreement_textview));
    }
}
