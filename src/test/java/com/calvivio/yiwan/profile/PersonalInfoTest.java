/*
 * Drives the editable rows of personal info for the seeded account and checks each change both on
 * screen and in the stored account. The avatar path passes through two activity results that the
 * test answers itself. The first is the gallery pick. The second is the crop, whose output file
 * the test writes before the upload starts. Nickname, sex, birthday and QQ each go through a
 * dialog that closes on its submit button or option, and the row text is checked afterwards. The
 * second test covers the nickname dialog's refusals.
 */
package com.calvivio.yiwan.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.DatePicker;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.dialog.AlertDialogBirthday;
import com.calvivio.yiwan.dialog.AlertDialogChooseSex;
import com.calvivio.yiwan.dialog.AlertDialogNickName;
import com.calvivio.yiwan.dialog.AlertDialogSetQQ;
import com.calvivio.yiwan.manager.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal info — avatar from the gallery (uploaded, then saved), nickname, sex, birthday, QQ. */
@RunWith(YiwanTestRunner.class)
public class PersonalInfoTest extends ProfileTestBase {
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);

    @Test
    public void editsAvatarNicknameSexBirthdayAndQq() throws Exception {
        openPersonalInfo();

        // avatar: chooser -> gallery -> crop -> upload to /Upload/img -> User/updateUserInfo logo
        info.findViewById(R.id.personal_info_avatar_set_layout).performClick();
        // In the chooser, btn_share_wx_cirle is the option that leads to the gallery pick asserted
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wx_cirle).performClick();
        // Taking the next started-for-result intent consumes it, so the later call returns the
        // crop request.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image has to exist as a file, because its Uri is handed on to the crop.
        File picked = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(PNG);
        }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request carries the picked file's Uri unchanged.
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // the cropper writes its result to the file behind the output Uri (file_paths.xml: "external" = external storage)
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's first segment names the provider path, and the rest is the file under
        // external storage. For example, /external/a.jpg is written to external storage as a.jpg.
        assertEquals("external", output.getPathSegments().get(0));
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                output.getPath().substring("/external/".length())))) {
            out.write(PNG);
        }
        // The toasts are cleared so that the wait below sees only the toast from the upload.
        ShadowToast.reset();
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String logo = UserManager.getInst().getUserIcon();
        // The stored logo is a link to the local server on any port, under /upload/ with a numeric
        // .jpg name. Passing logo as the message shows the actual value if the match fails.
        assertTrue(logo, logo.matches("http://127\\.0\\.0\\.1:\\d+/upload/\\d+\\.jpg"));
        assertEquals(logo, account("logo"));

        // nickname
        AlertDialogNickName nickname = tapRow(R.id.personal_info_nickname_set_layout, AlertDialogNickName.class);
        type(nickname, R.id.et_nick_name, "星河旅人");
        // clickUntilClosed waits for the dialog to close. showedToast then looks through all
        // toasts shown, not only the latest.
        clickUntilClosed(nickname, R.id.submit);
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertEquals("星河旅人", text(info, R.id.personal_info_nickname_set_text_tv));
        assertEquals("星河旅人", account("nickname"));

        // sex: the seeded account is male
        assertEquals("男", text(info, R.id.personal_info_sex_set_text_tv));
        clickUntilClosed(tapRow(R.id.personal_info_sex_set_layout, AlertDialogChooseSex.class), R.id.ll_female);
        assertEquals("女", text(info, R.id.personal_info_sex_set_text_tv));
        // Female is stored as the string 2.
        assertEquals("2", account("sex"));

        // birthday
        AlertDialogBirthday birthday = tapRow(R.id.personal_info_birthday_set_layout, AlertDialogBirthday.class);
        ((DatePicker) birthday.findViewById(R.id.alertdialog_birthday_picker)).updateDate(1995, 5, 20);
        // DatePicker months count from 0, so month 5 is shown as 06.
        clickUntilClosed(birthday, R.id.submit);
        assertEquals("1995-06-20", text(info, R.id.personal_info_birthday_set_text_tv));
        // The birthday is stored as the epoch seconds of that day's midnight in Asia/Shanghai.
        assertEquals(LocalDate.of(1995, 6, 20).atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond(), account("birthday"));

        // QQ
        Dialog qq = tapRow(R.id.personal_info_qq_set_layout, AlertDialogSetQQ.class);
        type(qq, R.id.et_qq, "10086123");
        clickUntilClosed(qq, R.id.submit);
        assertEquals("10086123", text(info, R.id.personal_info_qq_set_text_tv));
        assertEquals("10086123", account("qq"));
    }

    @Test
    public void nicknameMustBeFilledAndChanged() throws Exception {
        openPersonalInfo();
        AlertDialogNickName nickname = tapRow(R.id.personal_info_nickname_set_layout, AlertDialogNickName.class);
        // A nickname of spaces alone counts as no nickname.
        type(nickname, R.id.et_nick_name, "  ");
        assertEquals("请填写昵称", toastAfter(nickname, R.id.submit));
        type(nickname, R.id.et_nick_name, "演示玩家");
        // Submitting the seeded nickname itself is refused as unchanged.
        assertEquals("昵称未改变", toastAfter(nickname, R.id.submit));
        assertTrue(nickname.isShowing());
        assertEquals("演示玩家", account("nickname"));
    }
}
