/*
 * Lets the user compose and submit a post in a community zone, with the zone id, title, logo and
 * category list read from the launching intent. Title and content editors, a text panel, an
 * expression panel, an image upload layout and a category picker are wired together in initViews.
 * Submitting checks lengths, joins the uploaded image URLs with "|" and sends them with the chosen
 * category and visibilityMode through ProtocolCommunityBbsSubmitPost. imageCount is fed by the
 * upload listener and decides whether the expression panel stays open when the title is touched.
 * Leaving with unsaved text, by the back key or by goBack, asks for confirmation first.
 */
package com.calvivio.yiwan.activities.community;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.bean.CommunityDetailBean;
import com.calvivio.yiwan.dialog.BaseDialog;
import com.calvivio.yiwan.dialog.CurrencyDialog;
import com.calvivio.yiwan.manager.ReplyManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityBbsSubmitPost;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.SmileUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.ExpressionLayout;
import com.calvivio.yiwan.widget.LayoutSearchZoneList;
import com.calvivio.yiwan.widget.UploadImageManagerLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 发帖
 */
public class PublishArticleActivity extends BaseTitleActivity implements View.OnClickListener {

    /*专区id*/
    public static final String ZONE_ID = "zone_id";
    /*专区标题*/
    public static final String ZONE_TITLE = "zone_title";
    /*专区LOGO*/
    public static final String ZONE_LOGO = "zone_logo";
    /*专区分类列表*/
    public static final String CATEGORY_BEAN = "category_bean";

    /*专区ID*/
    private String zoneId;
    /*专区标题*/
    private String zoneTitle;
    /*专区LOGO*/
    private String zoneLogo;
    /*可见模式*/
    private TextView tvVisibility;
    /*专区名称*/
    private TextView tvZoneName;
    /*专区LOGO*/
    private ImageView ivZoneLogo;
    /*图片数量*/
    private TextView tvImageCount;
    /*文章标题*/
    private EditText etTitle;
    /*文章内容*/
    private EditText etContent;
    /*提交文章*/
    private TextView tvSubmit;
    /*显示文字*/
    private TextView tvShowText;
    /*显示表情*/
    private TextView tvShowExpression;
    /*文字栏目*/
    private View panelText;
    /*表情栏目*/
    private View panelExpression;
    /*表情布局*/
    private ExpressionLayout expressionLayout;
    /*上传图片布局*/
    private UploadImageManagerLayout uploadLayout;
    /*分类选择*/
    private LayoutSearchZoneList zoneList;
    /*提交帖子请求类*/
    private ProtocolCommunityBbsSubmitPost submitRequest;
    /*图片url地址*/
    private StringBuilder imageUrlBuilder = new StringBuilder();
    /*提示窗口*/
    private CurrencyDialog exitDialog;
    /*提交图片数量*/
    private int imageCount = 0;
    /*专区分类数据*/
    public ArrayList<CommunityDetailBean.CategoryBean> mCategoryBeanList = new ArrayList<>();
    /*可见类型*/
    private int visibilityMode = 0;
    /*图片路径列表*/
    private ArrayList<String> imgsPath = new ArrayList<>();

    /**
     * Registers the right-hand view under menu id 101; onMenuAction2 matches that same id to
     * toggle visibilityMode.
     */
    @Override
    protected void setupContent() {
        setTitle("发帖");
        addMenuView(101, createRightTitleView());
    }

    /**
     * Builds a 48dp-high, wrap-width container with a 15dp right margin that holds tvVisibility.
     * tvVisibility must be assigned before setTextDrawables runs, because that method dereferences
     * it.
     */
    private View createRightTitleView() {
        LinearLayout rightLayout = new LinearLayout(PublishArticleActivity.this);
        int magrin = DisplayUtils.dip2px(PublishArticleActivity.this, 15);
        int itemHeight = DisplayUtils.dip2px(PublishArticleActivity.this, 48);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
        layoutParams.rightMargin = magrin;
        rightLayout.setLayoutParams(layoutParams);
        rightLayout.setGravity(Gravity.CENTER);
        tvVisibility = new TextView(PublishArticleActivity.this);
        tvVisibility.setText("帖子内容\n回复可见");
        tvVisibility.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvVisibility.setTextColor(getResources().getColor(R.color.color2));
        // visibilityMode starts at 0, so the first icon shown is icon_fabiao_5; onMenuAction2
        // keeps icon and mode in step afterwards.
        setTextDrawables(visibilityMode == 0 ? R.drawable.icon_fabiao_5 : R.drawable.icon_fabiao_6);
        rightLayout.addView(tvVisibility);
        return rightLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_article;
    }

    @Override
    public String setPagerName() {
        return "发帖";
    }

    @Override
    protected void initViews() {
        mCategoryBeanList.clear();
        // The intent must carry a category list under CATEGORY_BEAN, since the loop below iterates
        // it directly.
        ArrayList<CommunityDetailBean.CategoryBean> categoryList = (ArrayList<CommunityDetailBean.CategoryBean>) getIntent().getSerializableExtra(CATEGORY_BEAN);
        for (CommunityDetailBean.CategoryBean bean : categoryList) {
            // Only categories with a positive id are kept. For ids 0, 3 and 5 the picker gets 3
            // and 5; if none remain, the picker is hidden further down.
            if (bean.mId > 0) {
                mCategoryBeanList.add(bean);
            }
        }
        zoneId = getIntent().getStringExtra(ZONE_ID);
        zoneTitle = getIntent().getStringExtra(ZONE_TITLE);
        zoneLogo = getIntent().getStringExtra(ZONE_LOGO);
        tvZoneName = (TextView) findViewById(R.id.tv_zone_name);
        tvZoneName.setText(zoneTitle);
        ivZoneLogo = (ImageView) findViewById(R.id.iv_zone_logo);
        GlideImageLoadUtils.displayImage(this, zoneLogo, ivZoneLogo, GlideImageLoadUtils.getIconNormalOptions());

        panelText = findViewById(R.id.panel_text);
        panelExpression = findViewById(R.id.panel_expression);

        etTitle = (EditText) findViewById(R.id.et_title);
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title paint is faux-bold whenever the title holds any text and turns plain
                // again once it is emptied.
                etTitle.getPaint().setFakeBoldText(!TextUtils.isEmpty(s.toString()));
            }
        });
        etTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger release the text panel closes, and the expression panel stays visible
                // only while at least one image is counted.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    panelText.setVisibility(View.GONE);
                    if (imageCount > 0) {
                        panelExpression.setVisibility(View.VISIBLE);
                    } else {
                        panelExpression.setVisibility(View.GONE);
                    }
                }
                // Returning false leaves the event to the EditText, so focus and cursor placement
                // still work.
                return false;
            }
        });
        etContent = (EditText) findViewById(R.id.et_content);
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Touching the content editor closes both panels.
                    panelText.setVisibility(View.GONE);
                    panelExpression.setVisibility(View.GONE);
                }
                return false;
            }
        });
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        tvShowText = (TextView) findViewById(R.id.tv_show_text);
        tvShowText.setOnClickListener(this);
        tvShowExpression = (TextView) findViewById(R.id.tv_show_expression);
        tvShowExpression.setOnClickListener(this);
        zoneList = (LayoutSearchZoneList) findViewById(R.id.layout_zone_list);
        zoneList.setPopupWidth(DisplayUtils.dip2px(PublishArticleActivity.this, 65));
        zoneList.setBackgroundResource(R.drawable.bg_btn10);
        if (mCategoryBeanList.size() > 0) {
            zoneList.setVisibility(View.VISIBLE);
            zoneList.setCategoryData(mCategoryBeanList);
        } else {
            zoneList.setVisibility(View.GONE);
        }
        tvImageCount = (TextView) findViewById(R.id.tv_image_count);
        uploadLayout = (UploadImageManagerLayout) findViewById(R.id.layout_images);
        uploadLayout.setBgIcon(R.drawable.icon_fabiao_10);
        // Starts the upload layout with the empty imgsPath list and the "/Upload/img" target path;
        // later picks are added in onActivityResult.
        uploadLayout.addImages("/Upload/img", imgsPath);
        uploadLayout.setOnGetImgSizeListener(new UploadImageManagerLayout.OnGetImgSizeListener() {
            @Override
            public void onGetImgSize(int imgSize) {
                // imageCount mirrors the size reported by the upload layout, e.g. 4 images shows
                // "(4/9)".
                imageCount = imgSize;
                tvImageCount.setText("(" + imageCount + "/9)");
            }
        });
        expressionLayout = (ExpressionLayout) findViewById(R.id.expression_layout);
        expressionLayout.setOnExpressionClickListener(new ExpressionLayout.OnExpressionClickListener() {
            @Override
            public void onExpressionClick(String name) {
                try {
                    // The clicked expression name is looked up as a public static field of
                    // SmileUtils, and field.get(null) reads its String value for getSmiledText. If
                    // the lookup fails, the stack trace is printed and nothing is appended.
                    Class<?> smileClass = Class.forName("com.calvivio.yiwan.utils.SmileUtils");
                    Field field = smileClass.getField(name);
                    Spannable span = SmileUtils.getSmiledText(PublishArticleActivity.this, (String) field.get(null));
                    etContent.append(span);
                    etContent.requestFocus();
                    // After appending, the cursor is moved to the end so further typing follows
                    // the inserted expression.
                    if (!TextUtils.isEmpty(etContent.getText().toString())) {
                        etContent.setSelection(etContent.getText().toString().length());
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
                // Delete is simulated as a DEL key press (down, then up) dispatched through the
                // activity, so the focused view removes one character or span. Nothing is sent
                // when the content is empty.
                if (!TextUtils.isEmpty(etContent.getText().toString())) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    dispatchKeyEvent(event);
                    event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                    dispatchKeyEvent(event);
                }
            }
        });
    }

    /**
     * 提交处理
     *
     * @param title   标题
     * @param content 内容
     */
    private void checkAndSubmit(String title, String content) {
        // Both arguments are already trimmed by onClick. The title is checked first, so only one
        // toast appears: "ab" is rejected and "abc" passes.
        if (title.length() < 3) {
            ToastUtils.showShortToast(this, "标题最少要3个字符");
        } else {
            if (content.length() < 3) {
                ToastUtils.showShortToast(this, "内容最少要3个字符");
            } else {
                submitPost(title, content);
            }
        }
    }

    @Override
    protected void onMenuAction2(int menuId) {
        super.onMenuAction2(menuId);
        // Id 101 flips visibilityMode between 0 and 1 and swaps the icon to match.
        switch (menuId) {
            case 101:
                if (visibilityMode == 0) {
                    setTextDrawables(R.drawable.icon_fabiao_6);
                    visibilityMode = 1;
                } else {
                    setTextDrawables(R.drawable.icon_fabiao_5);
                    visibilityMode = 0;
                }
                break;
        }
    }

    /**
     * 提交帖子
     *
     * @param title   标题
     * @param content 内容
     */
    private void submitPost(String title, String content) {
        // The builder is a field, so it is emptied first; otherwise a retry after a failure would
        // repeat the earlier URLs.
        imageUrlBuilder.delete(0, imageUrlBuilder.length());
        boolean isSubmit = true;
        // With no images, the post goes out with an empty image string.
        if (uploadLayout.hasImage()) {
            if (uploadLayout.isAllUploaded()) {
                ArrayList<String> imgsCloudUrl = uploadLayout.getResUrls();
                // Each URL is prefixed with "|" and the leading separator is then dropped: [a, b]
                // becomes "|a|b" and then "a|b".
                for (String url : imgsCloudUrl) {
                    imageUrlBuilder.append("|");
                    imageUrlBuilder.append(url);
                }
                if (imageUrlBuilder.length() > 0) {
                    imageUrlBuilder.deleteCharAt(0);
                }
            } else {
                // Any image that has not finished uploading blocks the whole submit.
                ToastUtils.showLongToast(PublishArticleActivity.this, "请选择图片或图片未全部上传");
                isSubmit = false;
            }
        }
        if (isSubmit) {
            showDloLoading("正在提交中，请稍等...");
            // The button stays unclickable until a callback re-enables it, so repeated taps cannot
            // send a second request while one is pending.
            tvSubmit.setClickable(false);
            // An empty string is sent as the category id when no category is selected in the
            // picker.
            String categoryBeanId = "";
            if (zoneList.getCategoryBeanBean() != null) {
                categoryBeanId = zoneList.getCategoryBeanBean().mId + "";
            }
            submitRequest = new ProtocolCommunityBbsSubmitPost(PublishArticleActivity.this,
                    zoneId, title, content, imageUrlBuilder.toString(), categoryBeanId, visibilityMode,
                    new ProtocolBaseSignWithCache1.IProtocolListener() {
                        @Override
                        public void onSuccess(int state, String msg, String response) {
                            // The callback skips all UI work if the activity is already finishing.
                            if (!isFinishing()) {
                                tvSubmit.setClickable(true);
                                closeDlgLoading();
                                ToastUtils.showShortToast(PublishArticleActivity.this, msg);
                                ReplyManager.getInst().callReplySuccessListener();
                                etTitle.setText("");
                                etContent.setText("");
                                finish();
                                submitRequest = null;
                            }
                        }

                        @Override
                        public void onFailure(int state, boolean cache, String msg) {
                            // On failure the button is re-enabled and the typed text is kept, so
                            // the user can submit again.
                            if (!isFinishing()) {
                                tvSubmit.setClickable(true);
                                closeDlgLoading();
                                ToastUtils.showShortToast(PublishArticleActivity.this, msg);
                                submitRequest = null;
                            }
                        }
                    });
            submitRequest.postRequest();
        }
    }

    public ExpressionLayout getExpressionLayout() {
        return expressionLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first request code adds the returned paths to the upload layout. The second replaces
        // an image with only the first returned path.
        if (requestCode == 60817 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ArrayList<String> imagesPathList = bundle.getStringArrayList("publish_files");
                if (imagesPathList != null) {
                    uploadLayout.addImages("/Upload/img", imagesPathList, true);
                }
            }
        } else if (requestCode == 60818 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ArrayList<String> imagesPathList = bundle.getStringArrayList("publish_files");
                if (imagesPathList != null) {
                    if (imagesPathList != null && imagesPathList.size() > 0) {
                        uploadLayout.replaceImage(imagesPathList.get(0));
                    }
                }
            }
        }
    }

    /**
     * Whitespace-only title and content count as empty, so no prompt is shown for them.
     */
    @Override
    public void onBackPressed() {
        //如果帖子标题和内容为空，则不提示
        if (!TextUtils.isEmpty(etTitle.getText().toString().trim()) || !TextUtils.isEmpty(etContent.getText().toString().trim())) {
            showExitDialog("               是否放弃当前编辑               ");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示对话框
     */
    private void showExitDialog(CharSequence content) {
        // The dismiss-button listener finishes the activity and its label is set to "退出" below.
        // The confirm button, labelled "取消", only closes the dialog.
        exitDialog = new CurrencyDialog(this, "提示", content, new BaseDialog.OnClickdismissBtnListener() {
            @Override
            public void onClickdismissBtn() {
                finish();
            }
        }, new BaseDialog.OnClickConfirmBtnListener() {
            @Override
            public void onClickConfirmBtn() {
                exitDialog.dismiss();
            }
        });
        exitDialog.setOnClickCloseBtnListener(new BaseDialog.OnClickCloseBtnListener() {
            @Override
            public void onClickCloseBtn() {
                exitDialog.dismiss();
            }
        });
        // Touching outside the dialog does not close it, so leaving always takes an explicit
        // choice.
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setTvContentGravity(Gravity.LEFT);
        exitDialog.setCancelText("退出");
        exitDialog.setConfirmText("取消");
        // The back key inside the dialog is handled by exitOnBackListener, which finishes the
        // activity.
        exitDialog.setOnKeyListener(exitOnBackListener);
        exitDialog.show();
    }

    /**
     * The text and expression tabs are mutually exclusive: showing one hides the other.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_text:
                panelExpression.setVisibility(View.GONE);
                panelText.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_show_expression:
                panelExpression.setVisibility(View.VISIBLE);
                panelText.setVisibility(View.GONE);
                break;
            case R.id.tv_submit:
                checkAndSubmit(etTitle.getText().toString().trim(), etContent.getText().toString().trim());
                break;
        }
    }

    /**
     * Applies the same unsaved-text check as onBackPressed to the title-bar back action.
     */
    @Override
    protected void goBack() {
        if (!TextUtils.isEmpty(etTitle.getText().toString().trim()) || !TextUtils.isEmpty(etContent.getText().toString().trim())) {
            showExitDialog("               是否放弃当前编辑               ");
        } else {
            super.goBack();
        }
    }

    /**
     * Loads the icon, sizes it to its minimum dimensions and places it on the left of tvVisibility
     * with 6dp padding.
     */
    public void setTextDrawables(int imageRes) {
        Drawable rightDrawable = getResources().getDrawable(imageRes);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tvVisibility.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 6));
        tvVisibility.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
    }

    final DialogInterface.OnKeyListener exitOnBackListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Repeated events from a held back key are ignored. Returning false leaves the key to
            // the dialog's own handling as well.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                finish();
            }
            return false;
        }
    };
}
