/*
 * Collects user feedback. The user picks a problem type from a two-column grid, writes a
 * description, attaches screenshots and gives a contact. Submit runs validateAndSubmit, which
 * checks the contact and a non-empty description before calling submitFeedback. submitFeedback
 * requires any attached images to be fully uploaded, joins their URLs with commas and posts the
 * form with the user id. The contact is also checked whenever its field loses focus, and images
 * picked elsewhere come back through onActivityResult to be added or replaced.
 */
package com.calvivio.yiwan.activities.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolFeedback;
import com.calvivio.yiwan.utils.RegularExpression;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.SingleChoiceGridView;
import com.calvivio.yiwan.widget.UploadImageManagerLayout;

import java.util.ArrayList;

/**
 * 提交建议反馈界面
 */
public class FeedbackActivity extends BaseTitleActivity implements View.OnClickListener, SingleChoiceGridView.OnTypeClickListener {

    /**
     * The grid labels in display order. onGetType's cases 1 to 6 match these six labels.
     */
    private String[] feedbackTypes = {"游戏下载不了", "弈玩崩溃", "解析包出错", "游戏无法破解", "游戏充值问题", "其他问题"};
    //问题描述、截图上传、联系方式、
    private EditText contentEdit;
    private EditText contactEdit;
    private TextView submitButton;
    private ProtocolFeedback feedbackRequest;
    private UploadImageManagerLayout imageLayout;
    private SingleChoiceGridView typeGrid;

    /**
     * Reused across submits. submitFeedback empties it first so earlier URLs never carry into a
     * new request.
     */
    private StringBuilder imageUrls = new StringBuilder();

    private ArrayList<String> imagePaths = new ArrayList<String>();

    @Override
    protected void initView() {
        contentEdit = (EditText) findViewById(R.id.content_edit);
        contactEdit = (EditText) findViewById(R.id.contact_edit);
        submitButton = (TextView) findViewById(R.id.btn_submit);
        imageLayout = (UploadImageManagerLayout) findViewById(R.id.image_manager_layout);
        imageLayout.setBgIcon(R.mipmap.icon_feedback_add_img);
        // The upload layout is seeded with the still-empty imagePaths under the "/Upload/img"
        // path. Later picks in onActivityResult use the same path.
        imageLayout.addImages("/Upload/img", imagePaths);
        typeGrid = (SingleChoiceGridView) findViewById(R.id.grid);
        typeGrid.setNumColumns(2);
        typeGrid.setData(feedbackTypes);
        typeGrid.setOnTypeClickListener(this);
        submitButton.setOnClickListener(this);
        //给联系方式添加焦点监听
        contactEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    contactEdit.setHint("请输入您的手机号/qq号/邮箱，我们会尽快与您联系！");
                    contactEdit.setHintTextColor(getResources().getColor(R.color.gray_b));
                } else {
                    // Validates on focus loss only while the activity is still live, so leaving
                    // the screen does not show a contact error.
                    if (!isFinishing()) {
                        //验证联系方式
                        String contact = contactEdit.getText().toString().trim();
                        checkContact(contact);
                    }

                }

            }
        });

    }


    @Override
    protected void onDestroy2() {
        super.onDestroy2();
    }

    @Override
    protected void setupContent() {
        setTitle("建议反馈");
    }


    /**
     * 提交意见反馈
     */
    private void submitFeedback(int type, String content, String contactInfo) {
        imageUrls.replace(0, imageUrls.length(), "");
        boolean canSubmit = true;
        // With no images at all, submission goes ahead with an empty image string. Once any image
        // is present, all of them must be uploaded.
        if (imageLayout.hasImage()) {
            if (imageLayout.isAllUploaded()) {
                // Each URL gets a leading comma, and the first comma is then removed. For example,
                // URLs a and b build ",a,b", which becomes "a,b".
                for (String url : imageLayout.getResUrls()) {
                    imageUrls.append(",").append(url);
                }
                if (imageUrls.length() > 0) {
                    imageUrls.deleteCharAt(0);
                }
            } else {
                ToastUtils.showLongToast(this, "请选择图片或图片未全部上传");
                canSubmit = false;
            }
        }
        if (canSubmit) {
            showDloLoading("正在提交中，请稍等...");
            // Disabled while the request is in flight so it cannot be sent twice. Both callbacks
            // re-enable it when the activity is still live.
            submitButton.setClickable(false);
            feedbackRequest = new ProtocolFeedback(this, UserManager.getInst().getUserId(), type, content, contactInfo,
                    imageUrls.toString(), new ProtocolBaseSignWithCache1.IProtocolListener() {
                @Override
                public void onSuccess(int state, String msg, String response) {
                    if (!isFinishing()) {
                        submitButton.setClickable(true);
                        closeDlgLoading();
                        ToastUtils.showShortToast(FeedbackActivity.this, "提交成功，感谢您的支持!!");
                        contentEdit.setText("");
                        contactEdit.setText("");
                        finish();
                        feedbackRequest = null;
                    }
                }

                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    if (!isFinishing()) {
                        submitButton.setClickable(true);
                        closeDlgLoading();
                        ToastUtils.showShortToast(FeedbackActivity.this, msg);
                        feedbackRequest = null;
                    }
                }
            });
            feedbackRequest.postRequest();

        }

    }

    private void validateAndSubmit(String content, String contact) {
        if (checkContact(contact)) {
            // 再验证内容
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(FeedbackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // The grid's value is shifted by 2 before sending, so a value of 0 is sent as type
                // 2.
                submitFeedback(typeGrid.getPayTypeInt() + 2, content, contact);
            }
        }
    }

    private boolean checkContact(String contact) {

        if (TextUtils.isEmpty(contact)) {
            contactEdit.setHint("联系方式不能为空！");
            contactEdit.setHintTextColor(getResources().getColor(R.color.gray_hint));
            Toast.makeText(FeedbackActivity.this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        //验证联系方式 联系方式可以为 邮箱或qq或手机号 需要判断

        if (contact.contains("@")) {
            if (!RegularExpression.checkEmail(contact)) {
                Toast.makeText(FeedbackActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } else if (!TextUtils.isDigitsOnly(contact) || contact.length() < 5 || contact.length() > 11) {
            Toast.makeText(FeedbackActivity.this, "请输入正确的联系方式！", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 60817 returns picked files to add. Request 60818 returns files to replace the
        // current image, and only its first entry is used. Both read the "publish_files" list and
        // act only on RESULT_OK.
        if (requestCode == 60817 && resultCode == RESULT_OK) {
            Bundle intentData = data.getExtras();
            if (intentData != null && intentData.getStringArrayList("publish_files") != null) {
                imageLayout.addImages("/Upload/img", intentData.getStringArrayList("publish_files"));
            }
        } else if (requestCode == 60818 && resultCode == RESULT_OK) {
            Bundle intentData = data.getExtras();
            if (intentData != null && intentData.getStringArrayList("publish_files") != null) {
                ArrayList<String> files = intentData.getStringArrayList("publish_files");
                if (files != null && files.size() > 0) {
                    imageLayout.replaceImage(files.get(0));
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public String setPagerName() {
        return "建议反馈";
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.btn_submit) {
            String content = contentEdit.getText().toString().trim();
            String contact = contactEdit.getText().toString().trim();
            validateAndSubmit(content, contact);
        }

    }

    //对应 feedbackTypes
    @Override
    public void onGetType(int type, String string) {
        // Choosing a type clears the description and swaps its hint for a type-specific prompt. A
        // value outside 1 to 6 clears the text but keeps the previous hint.
        contentEdit.setText("");
        switch (type) {
            case 1:
                contentEdit.setHint("请输入您不能下载的游戏名称并附上图片");
                break;
            case 2:
                contentEdit.setHint("请具体描述您是进行什么操作导致的崩溃");
                break;
            case 3:
                contentEdit.setHint("请输入您出现问题的游戏名");
                break;
            case 4:
                contentEdit.setHint("请输入无法破解的游戏名");
                break;
            case 5:
                contentEdit.setHint("建议您提供充值账号及扣费订单截图资料");
                break;
            case 6:
                contentEdit.setHint("请输入您具体遇到的问题或想反馈的建议");
                break;
        }
    }
}
