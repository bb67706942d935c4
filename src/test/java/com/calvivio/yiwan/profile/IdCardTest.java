/*
 * Checks the real-name dialog opened from the ID row of personal info, for the seeded account,
 * which starts unverified. The first test submits a name and an ID number, then reopens the dialog
 * to see that it only shows the verified state. The second test introduces one flaw at a time to
 * see each check's message in order: empty name, short name, empty number, then malformed number.
 */
package com.calvivio.yiwan.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.dialog.DialogIDCardCheck;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The real-name check (user/membersIdcard) from personal info. */
@RunWith(YiwanTestRunner.class)
public class IdCardTest extends ProfileTestBase {
    /**
     * This view submits the entered name and number. dialog_idcard_check_submit_button only shows
     * the verified state.
     */
    private static final int SUBMIT = R.id.dialog_idcard_check_view_27a;

    @Test
    public void verifiesTheRealName() throws Exception {
        openPersonalInfo();
        assertEquals("点击认证", text(info, R.id.personal_info_idcard_text_tv));
        DialogIDCardCheck dialog = tapRow(R.id.personal_info_idcard_set_layout, DialogIDCardCheck.class);
        type(dialog, R.id.name_edit, "张三");
        type(dialog, R.id.idcard_edit, "11010119900307123X");
        // An 18-character number ending in X passes the format check.
        assertEquals("认证成功", toastAfter(dialog, SUBMIT));
        assertFalse(dialog.isShowing());
        assertEquals("已认证", text(info, R.id.personal_info_idcard_text_tv));
        // idType is 0 before verification (see the other test) and 1 after it.
        assertEquals(1, account("idType"));
        assertEquals("11010119900307123X", account("idCard"));

        // opened again it only shows the verified state
        DialogIDCardCheck again = tapRow(R.id.personal_info_idcard_set_layout, DialogIDCardCheck.class);
        Button state = again.findViewById(R.id.dialog_idcard_check_submit_button);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("已认证", state.getText().toString());
        // Once verified, status_layout is gone and the name field is disabled.
        assertEquals(View.GONE, again.findViewById(R.id.status_layout).getVisibility());
        assertFalse(again.findViewById(R.id.name_edit).isEnabled());
    }

    @Test
    public void nameAndIdNumberChecks() throws Exception {
        openPersonalInfo();
        DialogIDCardCheck dialog = tapRow(R.id.personal_info_idcard_set_layout, DialogIDCardCheck.class);
        TextView error = dialog.findViewById(R.id.error_tv);
        // An empty name is reported both as a toast and in error_tv, drawn in red.
        assertEquals("请输入名字", toastAfter(dialog, SUBMIT));
        assertEquals("请输入名字", error.getText().toString());
        assertEquals(Color.parseColor("#FF0000"), error.getCurrentTextColor());
        // One character is below the 2 to 6 range.
        type(dialog, R.id.name_edit, "张");
        assertEquals("请输入2-6位中文姓名", toastAfter(dialog, SUBMIT));
        type(dialog, R.id.name_edit, "张三");
        assertEquals("请输入身份证号", toastAfter(dialog, SUBMIT));
        // Eleven digits is short of the 18 in the number that passes.
        type(dialog, R.id.idcard_edit, "11010119900");
        assertEquals("请输入正确的身份证号码格式", toastAfter(dialog, SUBMIT));
        assertTrue(dialog.isShowing());
        assertEquals(0, account("idType"));
    }
}
