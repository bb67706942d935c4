/*
 * Checks the password dialog reached from personal info, where the seeded password is 123456. A
 * successful change is confirmed in the stored account and by a fresh start that signs in by
 * itself. The failing test tries a mismatched confirmation, then a wrong current password, and
 * expects the dialog to stay open and the password to stay unchanged.
 */
package com.calvivio.yiwan.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.dialog.AlertDialogModifyPwd;
import com.calvivio.yiwan.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Changing the login password (User/accountChange type 3). */
@RunWith(YiwanTestRunner.class)
public class PasswordTest extends ProfileTestBase {

    @Test
    public void changesTheLoginPassword() throws Exception {
        openPersonalInfo();
        AlertDialogModifyPwd dialog = tapRow(R.id.personal_info_repwd_set_layout, AlertDialogModifyPwd.class);
        assertEquals("当前账号：demo", text(dialog, R.id.tv_account));
        // Despite its id, et_account takes the current password.
        type(dialog, R.id.et_account, "123456");
        type(dialog, R.id.et_new_password, "abc12345");
        type(dialog, R.id.et_confirm_new_password, "abc12345");
        assertEquals("密码修改成功", toastAfter(dialog, R.id.tv_confirm));
        // The dialog closes after the toast, so the test waits for it before reading the account.
        settleUntil(() -> !dialog.isShowing());
        assertEquals("abc12345", account("password"));
        // the next start signs in by itself with the saved new password
        freshStaticState();
        startApp();
        assertTrue(UserManager.getInst().isLogined());
    }

    @Test
    public void newPasswordsMustMatchAndTheCurrentOneBeRight() throws Exception {
        openPersonalInfo();
        AlertDialogModifyPwd dialog = tapRow(R.id.personal_info_repwd_set_layout, AlertDialogModifyPwd.class);
        type(dialog, R.id.et_account, "123456");
        type(dialog, R.id.et_new_password, "abc12345");
        type(dialog, R.id.et_confirm_new_password, "abc12346");
        assertEquals("两次新密码不一致", toastAfter(dialog, R.id.tv_confirm));
        // A wrong current password, now with matching new ones, gets past the mismatch check to
        // the server's check.
        type(dialog, R.id.et_account, "654321");
        type(dialog, R.id.et_confirm_new_password, "abc12345");
        assertEquals("原密码错误", toastAfter(dialog, R.id.tv_confirm));
        assertTrue(dialog.isShowing());
        assertEquals("123456", account("password"));
    }
}
