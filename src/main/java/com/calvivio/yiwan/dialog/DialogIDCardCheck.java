/*
 * Collects or displays real-name identity details in a dialog that cannot be cancelled.
 * refreshStatus runs at the end of onCreate and sets up the fields from the type of the supplied
 * card info. Types 1 and 3 show read-only fields with a colored status button, while types 2 and 4
 * leave the fields editable behind character filters. Submitting validates the name and ID number
 * and reports any error as a toast and red text. Valid input is posted to the real-name service
 * while the host shows its loading indicator, and on success the parsed result is stored in
 * UserManager and the dialog closes. The context must be a BaseActivity.
 */
package com.calvivio.yiwan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.leto.game.ad.lightingbox.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.bean.IDCardInfoBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolRealNameAuth;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class DialogIDCardCheck extends Dialog {
  /**
   * Must not be null, since refreshStatus reads its type during onCreate.
   */
  private IDCardInfoBean cardInfo;
  private EditText nameEdit;
  private EditText idCardEdit;
  private View statusLayout;
  private TextView errorView;
  private Button submitButton;

  private Context context;

  public DialogIDCardCheck(@NonNull Context context, IDCardInfoBean idCardInfoBean) {
    super(context);
    this.cardInfo = idCardInfoBean;
    setCancelable(false);
    this.context = context;
  }

  public DialogIDCardCheck(@NonNull Context context, int themeResId, IDCardInfoBean idCardInfoBean) {
    super(context, themeResId);
    this.cardInfo = idCardInfoBean;
    setCancelable(false);
    this.context = context;
  }

  @Override protected void onCreate(
      Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dlg_idcard_check_layout);
    nameEdit = findViewById(R.id.name_edit);
    errorView = findViewById(R.id.error_tv);
    idCardEdit = findViewById(R.id.idcard_edit);
    statusLayout = findViewById(R.id.status_layout);
    submitButton = findViewById(R.id.dialog_idcard_check_submit_button);

    // This view and the one below both just dismiss the dialog.
    findViewById(R.id.gone_id).setOnClickListener((v) -> {
      dismiss();
    });


    findViewById(R.id.close_id).setOnClickListener((v) -> {
      dismiss();
    });

    findViewById(R.id.dialog_idcard_check_view_27a).setOnClickListener((v) -> {
      String nameValidateResult = validateName();
      String idCardValidateResult = validateIdCard();
      // The name is checked first, so when both fields are invalid only the name message is shown.
      if (TextUtils.isEmpty(nameValidateResult)) {
        if (TextUtils.isEmpty(idCardValidateResult)) {
          // Sets the error text color from red to white and leaves the text itself unchanged.
          errorView.setTextColor(Color.parseColor("#FFFFFF"));
          ProtocolRealNameAuth protocolRealNameAuth = new ProtocolRealNameAuth(context, nameEdit.getText().toString().trim(), idCardEdit.getText().toString().trim(), new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
              if (context == null || (((Activity) context).isFinishing())) {
                return;
              }

              // A response that fails to parse is only logged. The loading indicator is still
              // closed, the dialog dismissed and the message shown.
              try {
                JSONObject jsonObject = new JSONObject(response);
                IDCardInfoBean idCardInfoBean = new IDCardInfoBean(jsonObject);
                UserManager.getInst().setIdCardInfoBean(idCardInfoBean);
              } catch (Exception e) {
                e.printStackTrace();
              }
              ((BaseActivity) context).closeDlgLoading();
              dismiss();
              ToastUtils.showShortToast(context, msg);

            }

            // On failure the dialog stays open, so the user can correct the input and submit
            // again.
            @Override
            public void onFailure(int state, boolean cache, String msg) {
              if (context == null || (((Activity) context).isFinishing())) {
                return;
              }
              ((BaseActivity) context).closeDlgLoading();
              ToastUtils.showShortToast(context, msg);
            }
          });
          protocolRealNameAuth.postRequest();
          ((BaseActivity) context).showDloLoading("数据提交中...");
        } else {
          ToastUtils.showShortToast(context, idCardValidateResult);
          errorView.setText(idCardValidateResult);
          errorView.setTextColor(Color.parseColor("#FF0000"));
        }

      } else {
        ToastUtils.showShortToast(context, nameValidateResult);
        errorView.setText(nameValidateResult);
        errorView.setTextColor(Color.parseColor("#FF0000"));
      }
    });

    refreshStatus();
  }

  private String validateIdCard() {
    String cardStr = idCardEdit.getText().toString().trim();
    // Only a minimum length of 15 is checked here. The allowed characters and the 18-character cap
    // come from the input filters, and only in the states where refreshStatus installs them.
    if (TextUtils.isEmpty(cardStr)) {
      return "请输入身份证号";
    } else if (cardStr.length() < 15) {
      return "请输入正确的身份证号码格式";
    }
    return "";
  }

  private String validateName() {

    String name = nameEdit.getText().toString().trim();
    // Trimmed lengths from 2 to 6 pass, and a single character fails with the second message.
    if (TextUtils.isEmpty(name)) {
      return "请输入名字";
    } else if (name.length() < 2 || name.length() > 6) {
      return "请输入2-6位中文姓名";
    }
    return "";
  }

  private void refreshStatus() {
    // Types outside 1 to 4 leave the views as laid out, with no filters installed.
    if (cardInfo.type == 1) {
      statusLayout.setVisibility(View.GONE);
      submitButton.setVisibility(View.VISIBLE);
      submitButton.setText("已认证");
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable.setColor(Color.parseColor("#14CC70"));
      gradientDrawable.setCornerRadius(DisplayUtils.dip2px(getContext(), 5));
      submitButton.setBackground(gradientDrawable);
      nameEdit.setText(cardInfo.name);
      idCardEdit.setText(cardInfo.idcard);
      nameEdit.setEnabled(false);
      idCardEdit.setEnabled(false);
    } else if (cardInfo.type == 2 || cardInfo.type == 4) {
      statusLayout.setVisibility(View.VISIBLE);
      submitButton.setVisibility(View.GONE);
      nameEdit.setText(cardInfo.name);
      idCardEdit.setText(cardInfo.idcard);
      nameEdit.setEnabled(true);
      idCardEdit.setEnabled(true);

      InputFilter emojiFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
          // Returning an empty string drops the whole inserted chunk. Typing "a" inserts nothing,
          // and a paste that mixes Chinese and Latin text is dropped entirely.
          for (int i = start; i < end; i++) {
            if (!isChineseChar(source.charAt(i))) return "";
          }
          // Returning null keeps the input exactly as typed.
          return null;
        }
      };
      InputFilter lengthFilter = new InputFilter.LengthFilter(6); //只能输入最大6位
      nameEdit.setFilters(new InputFilter[] { emojiFilter, lengthFilter });

      final List<String> list = Arrays.asList(validChars);
      InputFilter idcardFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
          // Each character of the source must be a digit or x/X. x and X are also refused while
          // the field holds fewer than 17 characters, so they can only be the 18th character.
          // After 17 digits the length is 17 and X is accepted; after 16 it is dropped.
          for (int i = 0; i < source.toString().length(); i++) {
            if (!list.contains(String.valueOf(source.charAt(i)))) return "";
            if (idCardEdit.getText().toString().length() < 17 && ("x".equals(String.valueOf(source.charAt(i))) || "X".equals(String.valueOf(source.charAt(i))))) {
              return "";
            }
          }
          return null;
        }
      };
      InputFilter lengthFilter2 = new InputFilter.LengthFilter(18);
      // Filters run in array order, so the character checks apply before the 18-character cap.
      idCardEdit.setFilters(new InputFilter[] { idcardFilter, lengthFilter2 });
    } else if (cardInfo.type == 3) {
      statusLayout.setVisibility(View.GONE);
      submitButton.setVisibility(View.VISIBLE);
      submitButton.setText("审核中");
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable.setColor(Color.parseColor("#CCCCCC"));
      gradientDrawable.setCornerRadius(DisplayUtils.dip2px(getContext(), 5));
      submitButton.setBackground(gradientDrawable);
      nameEdit.setText(cardInfo.name);
      idCardEdit.setText(cardInfo.idcard);
      nameEdit.setEnabled(false);
      idCardEdit.setEnabled(false);
    }
  }

  /**
   * Set when the instance is created, before onCreate, so it is ready when refreshStatus builds
   * the list from it.
   */
  String[] validChars = {
      "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "x", "X"
  };

  /**
   * Accepts CJK ideographs, including extension A and the compatibility forms, plus general
   * punctuation, CJK symbols and punctuation, and half- and full-width forms. That last block also
   * contains full-width Latin letters and digits.
   */
  private boolean isChineseChar(char c) {
    Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
    return ((ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) || (ub
        == Character.UnicodeBlock.GENERAL_PUNCTUATION) || (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS));
  }

}
