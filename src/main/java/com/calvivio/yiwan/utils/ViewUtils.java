/*
 * Helpers for text and form input: building styled spans, wiring clear and show-password buttons
 * to an EditText, and validating form fields. Each matching check that fails shows a short toast
 * through ToastUtils, turns the field's text and hint red and returns false. updateInputColor puts
 * the given colors back on the next edit. getText, getTextOnSize and matchDirectory are static;
 * the listener, validation and color-span helpers need an instance.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {

    /**
     * Concatenates the arguments in order, keeping any spans they carry; no arguments gives an
     * empty builder.
     */
    public static SpannableStringBuilder getText(CharSequence... args){
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        for (int i = 0; i < args.length; i++) {
            spanBuilder.append(args[i]);
        }
        return spanBuilder;
    }

    public static SpannableString getTextOnSize(Context context, String text, int sp){
        SpannableString spannableString = new SpannableString(text);
        // The sp value is converted to pixels here, because AbsoluteSizeSpan given only an int
        // takes pixels.
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan((int) DisplayUtils.sp2px(context, sp));
        spannableString.setSpan(textSizeSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 正则表达式，用户判断目录
     * @param path
     * @return
     */
    public static boolean matchDirectory(String path){
        // Whole-string match of letters, digits, underscores and slashes, at least one character:
        // "a/b_1" matches while "a b" and "" do not.
        String regex = "[a-zA-Z0-9_/]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(path);
        return matcher.matches();
    }

    public void setClearInputAction(final View view, final EditText editText) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button hides itself, then the field, if one was given, is emptied.
                view.setVisibility(View.INVISIBLE);
                if (editText != null) editText.getText().clear();
            }
        });
    }

    public void setShowClearViewAction(final View view, EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The clear button is visible only while the field has text; when empty it
                        // is INVISIBLE and so still keeps its layout space.
                        if (TextUtils.isEmpty(s)) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );

    }

    public void showPassword(View view, final EditText editText) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is saved and restored after switching the transformation method so the
                // cursor stays where it was.
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                // The view's selected state means the password is shown: a click while selected
                // masks it, otherwise reveals it, and the state is flipped.
                if (v.isSelected()) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                v.setSelected(!v.isSelected());
                editText.setSelection(start, end);
            }
        });
    }

    public void updateInputColor(final EditText editText, final int color, final int hintColor ) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit sets both colors, undoing the red left by a failed matching check.
                editText.setHintTextColor(hintColor);
                editText.setTextColor(color);
            }

        });
    }

    public boolean matchingPostCode(EditText postCode) {
        // Only emptiness is checked; any non-empty text passes.
        if (postCode.getText().toString().length() == 0) {
            ToastUtils.showShortToast(postCode.getContext(), "邮编不能为空");
            postCode.setHintTextColor(Color.RED);
            postCode.setTextColor(Color.RED);
            return false;
        }
        return true;
    }

    public boolean matchingInviteCode(EditText inviteCode) {
        String string = inviteCode.getText().toString();
        int size = string.length();
        // An empty code passes; otherwise the length must be at least 6, so 5 fails while 6 and 7
        // pass.
        if (size == 0) return true;
        if (size >= 6) return true;
        ToastUtils.showShortToast(inviteCode.getContext(), "邀请码长度必须是6位~");
        inviteCode.setHintTextColor(Color.RED);
        inviteCode.setTextColor(Color.RED);
        return false;
    }

    public boolean matchingConsignee(EditText consignee) {
        if (consignee.getText().toString().length() == 0) {
            ToastUtils.showShortToast(consignee.getContext(), "收货人姓名不能为空");
            consignee.setHintTextColor(Color.RED);
            consignee.setTextColor(Color.RED);
            return false;
        }
        return true;
    }

    public boolean matchingAddr(EditText addr) {
        if (addr.getText().toString().length() == 0) {
            ToastUtils.showShortToast(addr.getContext(), "收货人地址不能为空");
            addr.setHintTextColor(Color.RED);
            addr.setTextColor(Color.RED);
            return false;
        }
        return true;
    }

    public boolean matchingSecurity(EditText input) {
        String security = input.getText().toString();
        // Exactly 4 characters pass, whatever they are.
        if (security.length() != 4) {
            ToastUtils.showShortToast(input.getContext(), "验证码长度不够");
            input.setHintTextColor(Color.RED);
            input.setTextColor(Color.RED);
            return false;
        }
        return true;
    }


    /**
     * 判断密码长度
     *
     * @param input      needs to further determine the length of the input
     * @return
     */
    public boolean matchingPassword(EditText input) {
        String password = input.getText().toString();
        int size = password.length();
        // Accepted lengths are 6 to 18 inclusive: 5 and 19 fail, 6 and 18 pass.
        if (size < 6) {
            ToastUtils.showShortToast(input.getContext(), "密码长度必须大于等于6个字~");
            input.setHintTextColor(Color.RED);
            input.setTextColor(Color.RED);
            return false;
        }
        if (size > 18) {
            ToastUtils.showShortToast(input.getContext(), "密码长度小于18个字~");
            input.setHintTextColor(Color.RED);
            input.setTextColor(Color.RED);
            return false;
        }
        return true;
    }

    /**
     * 手機號碼驗證
     *
     * @param input              needs to further determine the length of the input
     * @return
     */

    public boolean matchingMobil(EditText input) {
        String mobil = input.getText().toString();
        // Only the length is checked, so any 11 characters pass, digits or not.
        if (mobil.length() != 11) {
            input.setHintTextColor(Color.RED);
            input.setTextColor(Color.RED);
            ToastUtils.showShortToast(input.getContext(), "电话号码输入有误~");
            return false;
        }
        return true;
    }

    /**
     * 昵稱驗證：2到18個字符
     *
     * @param input            needs to further determine the length of the input
     * @return
     */

    public boolean matchingNickName(EditText input) {
        String nickName = input.getText().toString();
        // Names shorter than 2 fail here before the pattern runs.
        if (nickName.length() < 2) {
            ToastUtils.showShortToast(input.getContext(), "昵称长度必须大于等于4个字");
            input.setHintTextColor(Color.RED);
            input.setTextColor(Color.RED);
            return false;
        }
        // Without UNICODE_CHARACTER_CLASS, \w means ASCII letters, digits and underscore, so names
        // with any other character fail, as do names over 18; the trailing + only makes the
        // quantifier possessive.
        Pattern pattern = Pattern.compile("\\w{2,18}+");
        Matcher matcher = pattern.matcher(nickName);
        boolean result = matcher.matches();
        if (result) {
            return true;
        } else {
            // Reaching here means the length is at least 2, so the failure is a disallowed
            // character or a length over 18.
            ToastUtils.showShortToast(input.getContext(), "昵称中有非法字符~");
            input.setHintTextColor(Color.RED);
            input.setTextColor(Color.RED);
            return false;
        }
    }

    public boolean matchingQQCode(EditText input) {
        // Only emptiness is checked.
        if (input.getText().toString().length() == 0) {
            ToastUtils.showShortToast(input.getContext(), "QQ号码不能为空");
            input.setHintTextColor(Color.RED);
            input.setTextColor(Color.RED);
            return false;
        }
        return true;
    }

    public final SpannableString updateTextColor(String text, int color) {
        // Colors the whole string.
        return updateTextColor(text, color, 0, text.length());
    }

    public final SpannableString updateTextColor(String text, int color, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // The span covers start inclusive to end exclusive; indices outside the text make setSpan
        // throw.
        spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
