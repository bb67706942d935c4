/*
 * Lets the user write a reply to a community post, made of text with inline emoji and images
 * handled by an upload manager, and sends it to the server. initView reads the zone, post, title
 * and auth flag from the Intent and wires the emoji panel and image manager. The emoji and image
 * buttons toggle two panels so that only one is shown at a time. Submitting runs guards for login,
 * real-name auth, text length and uploads before one request is sent. On success, reply listeners
 * are notified and the screen closes; leaving with non-blank text first asks through a discard
 * dialog.
 */
package com.calvivio.yiwan.activities.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.dialog.BaseDialog;
import com.calvivio.yiwan.dialog.CurrencyDialog;
import com.calvivio.yiwan.dialog.RealNameAuthDialog;
import com.calvivio.yiwan.manager.ReplyManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunitySubmitComment;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.SmileUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.ExpressionLayout;
import com.calvivio.yiwan.widget.UploadImageManagerLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 回复帖子界面
 */
public class ReplyPostActivity extends BaseTitleActivity implements View.OnClickListener {
    private TextView postTitleView;// 贴子标题
    private EditText contentEdit;// 输入框
    private TextView emojiButton;// 表情按钮
    private ExpressionLayout expressionLayout;

    private View imageLayout;// 图片item的布局

    private TextView imageButton;// 图片按钮

    private TextView submitButton;// 回复按钮

    /**
     * Handed to the upload manager as its initial image list.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();// 已选择的图片
    /**
     * Kept in step by the image-size listener below and shown in imageCountView.
     */
    private int imageCount = 0;// 选择的图片数量
    private TextView imageCountView;// 显示选择的图片数量
    private UploadImageManagerLayout uploadImageLayout;// 用于管理选择的图片的layout

    /**
     * Read from the Intent with a default of 0 and sent unchanged with the submit request.
     */
    private int zoneId, postId;
    private String postTitle;
    /**
     * Read from the "user_authentication" extra, defaulting to true; only when it is false does
     * submitReply run the RealNameAuthDialog check.
     */
    private boolean needRealNameAuth;
    private CurrencyDialog confirmDialog;// 确认Dialog

    @Override
    protected void initView() {
        zoneId = getIntent().getIntExtra("zoneId", 0);
        postId = getIntent().getIntExtra("postId", 0);
        postTitle = getIntent().getStringExtra("postTitle");
        needRealNameAuth = getIntent().getBooleanExtra("user_authentication", true);

        postTitleView = (TextView) findViewById(R.id.tv_post_title);
        contentEdit = (EditText) findViewById(R.id.et_input);

        emojiButton = (TextView) findViewById(R.id.tv_emoji);
        imageButton = (TextView) findViewById(R.id.tv_image);
        submitButton = (TextView) findViewById(R.id.tv_submit);

        imageLayout = findViewById(R.id.image_layout);
        imageCountView = (TextView) findViewById(R.id.tv_img_count);
        expressionLayout = (ExpressionLayout) findViewById(R.id.expression_view);
        expressionLayout.setOnExpressionClickListener(new ExpressionLayout.OnExpressionClickListener() {
            @Override
            public void onExpressionClick(String phrase) {
                try {
                    // The phrase is resolved by reflection: it must name a public static String
                    // field of SmileUtils, whose value getSmiledText turns into an emoji span. A
                    // phrase with no such field throws NoSuchFieldException, which is only logged,
                    // so the tap changes nothing.
                    Class<?> cls = Class.forName(
                            "com.calvivio.yiwan.utils.SmileUtils");
                    Field field = cls.getField(phrase);
                    Spannable span = SmileUtils.getSmiledText(ReplyPostActivity.this, (String) field.get(null));
                    contentEdit.append(span);
                    contentEdit.requestFocus();
                    if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                        // Moves the cursor to the end so that typing continues after the inserted
                        // emoji.
                        contentEdit.setSelection(contentEdit.getText().toString().length());
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeleteClick() {
                // Nothing to delete, so no key events are sent.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    return;
                }
                // Backspace is simulated by dispatching a full DEL press (down, then up) through
                // the activity, so the focused view handles it as it would a real key press.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL);
                dispatchKeyEvent(event);
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                dispatchKeyEvent(event);
            }
        });
        // 初始化上传图片的layout
        uploadImageLayout = (UploadImageManagerLayout) findViewById(R.id.image_manager);
        uploadImageLayout.setBgIcon(R.drawable.icon_add_img);
        uploadImageLayout.addImages("/Upload/img",selectedImages);
        uploadImageLayout.setOnGetImgSizeListener(new UploadImageManagerLayout.OnGetImgSizeListener() {
            @Override
            public void onGetImgSize(int size) {
                // The manager reports its current image count after changes; the label reads as,
                // for example, "(3/9)".
                imageCount = size;
                imageCountView.setText("(" + imageCount + "/9)");
            }
        });
        postTitleView.setText(postTitle);

        emojiButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public String setPagerName() {
        return "回复帖子";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_post;
    }

    @Override
    protected void setupContent() {
        setTitle("回复帖子");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 60817：选择图片；60818：替换图片
        if (requestCode == 60817 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The returned paths are appended to the images already held by the manager.
                if (bundle.getStringArrayList("publish_files") != null) {
                    uploadImageLayout.addImages("/Upload/img",bundle.getStringArrayList("publish_files"), true);
                }
            }
        } else if (requestCode == 60818 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.getStringArrayList("publish_files") != null) {
                    ArrayList<String> imgs = bundle.getStringArrayList("publish_files");
                    // Only the first returned path is used to replace the image.
                    if (imgs != null && imgs.size() > 0) {
                        uploadImageLayout.replaceImage(imgs.get(0));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Input made only of whitespace counts as empty, so the screen closes without asking.
        if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            showDiscardDialog("               是否放弃当前编辑               ");
        } else {
            super.goBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_emoji:
                // Opening one panel hides the other, so the emoji and image panels never show
                // together.
                imageLayout.setVisibility(View.GONE);
                if (expressionLayout.getVisibility() == View.GONE) {
                    expressionLayout.setVisibility(View.VISIBLE);
                } else {
                    expressionLayout.setVisibility(View.GONE);
                }
                StatisticUtil.countTieZiHuiFuClick(ReplyPostActivity.this,"表情按钮");
                break;
            case R.id.tv_image:
                expressionLayout.setVisibility(View.GONE);
                if (imageLayout.getVisibility() == View.GONE) {
                    imageLayout.setVisibility(View.VISIBLE);
                } else {
                    imageLayout.setVisibility(View.GONE);
                }
                StatisticUtil.countTieZiHuiFuClick(ReplyPostActivity.this,"图片按钮");
                break;
            case R.id.tv_submit:
                // The click is counted for statistics whether or not the submit passes its checks.
                submitReply();
                StatisticUtil.countTieZiHuiFuClick(ReplyPostActivity.this,"回复按钮");
                break;
        }
    }

    @Override
    protected void goBack() {
        // Same discard check as onBackPressed, so the title-bar back action and the hardware back
        // key behave alike.
        if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            showDiscardDialog("               是否放弃当前编辑               ");
        } else {
            super.goBack();
        }
    }

    /**
     * 提交回复
     */
    private void submitReply() {
        // The guards run in a set order: login, real-name auth, length, then uploads. The first
        // three return before the submit button is disabled, so it stays clickable.
        if (!UserManager.getInst().isLogined()) {
            ActivityUtils.startLoginActivity(this);
            return;
        }

        if (!needRealNameAuth) {//没有进行过认证
            // Proceeds only when checkAndShowDialog returns true; otherwise the dialog handles the
            // user and submission stops.
            if (!new RealNameAuthDialog(this).checkAndShowDialog()) {//进行一次认证检查和展示确认对话框
                return;
            }
        }

        String input = contentEdit.getText().toString();
        // Length is measured on the trimmed text, but the untrimmed input is what gets sent. For
        // example, "  hi  " passes with a trimmed length of 2, while 301 non-space characters
        // fail.
        if (input.trim().length() < 1 || input.trim().length() > 300) {
            ToastUtils.showShortToast(this, "内容字数应在1-300个字符之间");
            return;
        }

        // Blocks repeat taps while a submit is in progress; it is re-enabled on upload failure and
        // in both request callbacks.
        submitButton.setClickable(false);
        StringBuilder builder = new StringBuilder();
        builder.delete(0, builder.length());

        boolean isAllUpload = true;
        if (uploadImageLayout.hasImage()) {//有图片尝试检查是否全上传成功，否则不进行回复提交，需全部上传才行
            if (uploadImageLayout.isAllUploaded()) {
                // Joins the uploaded resource URLs with "|" by prefixing each URL and then
                // dropping the first character. For example, a and b give "|a|b", then "a|b". With
                // no images the string stays empty.
                for (String imgResId : uploadImageLayout.getResUrls()) {
                    builder.append("|");
                    builder.append(imgResId);
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(0);
                }
            } else {
                // Any image still not uploaded cancels the whole submit; the text is kept for a
                // retry.
                isAllUpload = false;
                ToastUtils.showLongToast(this, "请选择图片或图片未全部上传");
                submitButton.setClickable(true);
            }
        }

        if (isAllUpload) {
            showDloLoading("正在回复中，请稍等");
            // Sends the zone id, post id, joined image string and raw input; the listener runs
            // when the request succeeds or fails.
            new ProtocolCommunitySubmitComment(this, zoneId, postId, builder.toString(), input, new ProtocolBaseSignWithCache1.IProtocolListener() {

                @Override
                public void onSuccess(int state, String msg, String response) {
                    // Both callbacks skip all UI work if the activity is already finishing.
                    if (ReplyPostActivity.this != null && !ReplyPostActivity.this.isFinishing()) {
                        Toast.makeText(ReplyPostActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                        // Notifies listeners registered with ReplyManager before the screen
                        // finishes, so other screens can refresh.
                        ReplyManager.getInst().callReplySuccessListener();// 回复成功后回调通知
                        submitButton.setClickable(true);
                        closeDlgLoading();
                        // Clearing the text first means the non-blank check in goBack cannot
                        // trigger a discard prompt during finish.
                        contentEdit.setText("");
                        ReplyPostActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    if (ReplyPostActivity.this != null && !ReplyPostActivity.this.isFinishing()) {
                        Toast.makeText(ReplyPostActivity.this, msg, Toast.LENGTH_SHORT).show();
                        submitButton.setClickable(true);
                        closeDlgLoading();
                    }
                }
            }).postRequest();
        }
    }

    /**
     * 展示放弃当前编辑提示Dialog
     * 
     * @param sequence 文字
     */
    private void showDiscardDialog(CharSequence sequence) {
        // The dismiss button, labelled "退出" below, finishes the activity and discards the text.
        // The confirm button, labelled "取消", and the close button only dismiss the dialog, so
        // editing continues.
        confirmDialog = new CurrencyDialog(this, "提示", sequence,
                new BaseDialog.OnClickdismissBtnListener() {
                    @Override
                    public void onClickdismissBtn() {
                        ReplyPostActivity.this.finish();
                    }
                }, new BaseDialog.OnClickConfirmBtnListener() {
                    @Override
                    public void onClickConfirmBtn() {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.setOnClickCloseBtnListener(new BaseDialog.OnClickCloseBtnListener() {

            @Override
            public void onClickCloseBtn() {
                confirmDialog.dismiss();
            }
        });
        // Touching outside the dialog does not close it, so the user must pick an option.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setTvContentGravity(Gravity.LEFT);
        confirmDialog.setCancelText("退出");
        confirmDialog.setConfirmText("取消");
        confirmDialog.show();
    }

}
