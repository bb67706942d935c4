/*
 * Offers share targets (QQ, QZone, WeChat chat, WeChat timeline and Weibo) for content described
 * by intent extras, and reports each completed share to the server. initView reads the extras and
 * fills in a default invite title for TYPE_SELF or an empty title. It then wires each button to a
 * ThirdPartUtil share call. QQ and QZone receive their result listener in the share call, while
 * WeChat and Weibo register it through static setters on WXEntryActivity and WBShareActivity. On
 * completion each path calls reportShare and then finishes unless already finishing. Tapping close
 * or the blank area also finishes, and finish always plays the close animation.
 */
package com.calvivio.yiwan.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostShareMark;
import com.calvivio.yiwan.protocol.ProtocolShareMark;
import com.calvivio.yiwan.three_part.ShareQQBean;
import com.calvivio.yiwan.three_part.ShareQQZoneBean;
import com.calvivio.yiwan.three_part.ThirdPartUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.weibo.WBShareActivity;
import com.calvivio.yiwan.wxapi.WXEntryActivity;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity implements IUiListener {

    /**
     * Share type codes kept in shareType; postShareMark sends shareType + 1, so TYPE_GAME goes out
     * as 1 and TYPE_TASK as 7, and no constant uses 5.
     */
    public static final int TYPE_GAME = 0;
    public static final int TYPE_ATICLE = 1;
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_GIFT = 3;
    public static final int TYPE_POST = 4;
    public static final int TYPE_TASK = 6;

    /**
     * Forces the default title and skips server reporting entirely.
     */
    public static final int TYPE_SELF = -1;//用自定义的类型

    /**
     * Keys of the intent extras read once in initView.
     */
    public static final String EXTRA_TYPE = "share_type";
    public static final String EXTRA_TITLE = "share_title";
    public static final String EXTRA_DISCRIPTION = "share_discription";
    public static final String EXTRA_IMG_URL = "share_img_url";
    public static final String EXTRA_JUMP_URL = "share_url";
    public static final String EXTRA_WEB_URL = "share_web_url";//自定义网页分享的时候需要
    public static final String EXTRA_CONTENT_ID = "share_content_id";

    private TextView shareQQButton;
    private TextView shareQZoneButton;
    private TextView shareWxButton;
    private TextView shareWxTimelineButton;
    private TextView shareWeiboButton;
    private Button closeButton;

    private String shareTitle;//分享标题
    private String shareDescription;//分享简介
    private String jumpUrl;//分享跳转的连接--网页链接
    /**
     * Preferred over jumpUrl only by the two WeChat buttons; QQ, QZone and Weibo always send
     * jumpUrl.
     */
    private String webUrl; //自定义网页分享的时候需要
    private String imgUrl;//分享图片链接
    private String contentId;//分享内容Id

    /**
     * Picks the reporting path in reportShare and the type number sent by postShareMark.
     */
    private int shareType;//分享类型（文章、帖子、新闻、礼包等）

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public String setPagerName() {
        return "分享";
    }

    @Override
    protected void initView() {
        //接收参数
        shareType = this.getIntent().getIntExtra(EXTRA_TYPE, TYPE_ATICLE);
        contentId = this.getIntent().getStringExtra(EXTRA_CONTENT_ID);
        shareTitle = this.getIntent().getStringExtra(EXTRA_TITLE);
        shareDescription = this.getIntent().getStringExtra(EXTRA_DISCRIPTION);
        jumpUrl = this.getIntent().getStringExtra(EXTRA_JUMP_URL);
        imgUrl = this.getIntent().getStringExtra(EXTRA_IMG_URL);
        webUrl = this.getIntent().getStringExtra(EXTRA_WEB_URL);
        shareQQButton = findViewById(R.id.share_qq_textview);
        shareQZoneButton = findViewById(R.id.share_qzone_textview);
        shareWxTimelineButton = findViewById(R.id.share_wx_timeline_textview);
        shareWxButton = findViewById(R.id.share_wx_textview);
        shareWeiboButton = findViewById(R.id.share_weibo_textview);
        closeButton = findViewById(R.id.share_close_button);

        // Runs before any listener is set, so every share target sees the replaced title.
        if (shareType == TYPE_SELF || TextUtils.isEmpty(shareTitle)) {
            shareTitle = "星河游戏，邀您一起玩游戏！";
        }

        shareQQButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //开始分享
                final ShareQQBean bean = new ShareQQBean(ShareActivity.this,
                        shareTitle,
                        shareDescription,
                        jumpUrl,
                        imgUrl);
                // The result listener goes straight into the QQ share call; success reports, shows
                // a toast and closes.
                ThirdPartUtil.getInstance().share2QQ(ShareActivity.this, bean, new ThirdPartUtil.OnShareActionListener() {
                    @Override
                    public void onComplete() {
                        //上报分享
                        reportShare();
                        // reportShare runs before this check, so a completed share is reported
                        // even when the activity is already closing.
                        if (ShareActivity.this == null || ShareActivity.this.isFinishing()) {
                            return;
                        }
                        ToastUtils.showShortToast(ShareActivity.this, "分享成功");
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        //取消不进行回调给后台
                    }

                    @Override
                    public void onFail() {
                        //失败不进行回调给后台
                    }
                });
            }
        });

        shareQZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ShareQQZoneBean bean = new ShareQQZoneBean(ShareActivity.this,
                        shareTitle,
                        shareDescription,
                        jumpUrl,
                        imgUrl);
                // Same flow as QQ, built from a QZone bean with the same title, description, link
                // and image.
                ThirdPartUtil.getInstance().share2QZone(ShareActivity.this, bean, new ThirdPartUtil.OnShareActionListener() {
                    @Override
                    public void onComplete() {
                        //上报分享
                        reportShare();
                        if (ShareActivity.this == null || ShareActivity.this.isFinishing()) {
                            return;
                        }
                        ToastUtils.showShortToast(ShareActivity.this, "分享成功");
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        //取消不进行回调给后台
                    }

                    @Override
                    public void onFail() {
                        //失败不进行回调给后台
                    }
                });
            }
        });
        shareWxTimelineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Differs from the WeChat chat button only in the final boolean, which is true
                // here and false there.
                ThirdPartUtil.getInstance().shareUrlToWX(ShareActivity.this,
                        TextUtils.isEmpty(webUrl) ? jumpUrl : webUrl,//有自定义网页链接时优先使用
                        shareTitle,
                        shareDescription,
                        R.mipmap.icon_launcher_generic_logo,
                        true);
                // The result listener is handed to WXEntryActivity through a static setter after
                // the share call, not passed to shareUrlToWX.
                WXEntryActivity.setOnShareActionListener(new ThirdPartUtil.OnShareActionListener() {
                    @Override
                    public void onComplete() {
                        //上报分享
                        reportShare();
                        if (ShareActivity.this == null || ShareActivity.this.isFinishing()) {
                            return;
                        }
                        // Unlike the QQ paths, WeChat and Weibo completion closes without a
                        // success toast.
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        //取消不进行回调给后台
                    }

                    @Override
                    public void onFail() {
                        //失败不进行回调给后台
                    }
                });
            }
        });
        shareWxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartUtil.getInstance().shareUrlToWX(ShareActivity.this,
                        TextUtils.isEmpty(webUrl) ? jumpUrl : webUrl,//有自定义网页链接时优先使用
                        shareTitle,
                        shareDescription,
                        R.mipmap.icon_launcher_generic_logo,
                        false);
                WXEntryActivity.setOnShareActionListener(new ThirdPartUtil.OnShareActionListener() {
                    @Override
                    public void onComplete() {
                        //上报分享
                        reportShare();
                        if (ShareActivity.this == null || ShareActivity.this.isFinishing()) {
                            return;
                        }
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        //取消不进行回调给后台
                    }

                    @Override
                    public void onFail() {
                        //失败不进行回调给后台
                    }
                });
            }
        });
        shareWeiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo gets only title, description and jumpUrl; no image URL is passed.
                ThirdPartUtil.getInstance().shareWeibo(ShareActivity.this,
                        shareTitle,
                        shareDescription,
                        jumpUrl);
                // Registered on WBShareActivity through a static setter, like the WeChat
                // listeners.
                WBShareActivity.setOnShareActionListener(new ThirdPartUtil.OnShareActionListener() {
                    @Override
                    public void onComplete() {
                        //上报分享
                        reportShare();
                        if (ShareActivity.this == null || ShareActivity.this.isFinishing()) {
                            return;
                        }
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        //取消不进行回调给后台
                    }

                    @Override
                    public void onFail() {
                        //失败不进行回调给后台
                    }
                });
            }
        });
        // Closes with no share and so no report.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击空白处，关闭activity
        findViewById(R.id.share_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 上报分享
     */
    private void reportShare() {
        //开始上报
        if (shareType == TYPE_POST) {
            // contentId must be a decimal integer string here, since Integer.valueOf throws on
            // anything else, including null.
            new ProtocolCommunityPostShareMark(this, Integer.valueOf(contentId), null).postRequest();
        } else if (shareType != TYPE_SELF) {
            //上报给服务器
            if (UserManager.getInst().isLogined()) {
                postShareMark(0);
            }
        }
    }

    /**
     * 上报分享
     */
    private void postShareMark(final int retryCount) {

        Log.e("TAG", "分享  params= " + (shareType + 1));

        // Uses the application context, so the request and its retries are not tied to this
        // activity after it finishes.
        new ProtocolShareMark(this.getApplicationContext(), shareType + 1,
                UserManager.getInst().getUserId(), contentId,
                new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        Log.e("TAG", "分享 = " + response + " message = " + msg);
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        Log.e("TAG", "分享 = " + msg + " code = " + state);
                        //最多重试3次
                        if (retryCount < 3) {
                            postShareMark(retryCount + 1);
                        }
                    }
                }).postRequest();
    }

    @Override
    protected void releaseResources() {
        // Detaches the click listeners of the six buttons and drops the view references once the
        // base class has released its own resources.
        super.releaseResources();
        if (shareQQButton != null) {
            shareQQButton.setOnClickListener(null);
            shareQQButton = null;
        }

        if (shareQZoneButton != null) {
            shareQZoneButton.setOnClickListener(null);
            shareQZoneButton = null;
        }

        if (shareWxButton != null) {
            shareWxButton.setOnClickListener(null);
            shareWxButton = null;
        }

        if (shareWxTimelineButton != null) {
            shareWxTimelineButton.setOnClickListener(null);
            shareWxTimelineButton = null;
        }

        if (shareWeiboButton != null) {
            shareWeiboButton.setOnClickListener(null);
            shareWeiboButton = null;
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(null);
            closeButton = null;
        }
    }

    @Override
    public void finish() {
        // Every close path goes through here, so the close animation applies after a share, a
        // close tap or a blank-area tap.
        super.finish();
        //设置关闭时的切换动画
        overridePendingTransition(R.anim.activity_close_translate_in, R.anim.activity_close_translate_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Tencent SDK with this activity as IUiListener, but only once
        // ThirdPartUtil holds a Tencent instance.
        if (ThirdPartUtil.getInstance().getTencent() != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {
        // Only errors reported through this IUiListener show a message; its complete and cancel
        // callbacks do nothing.
        ToastUtils.showShortToast(this, "分享失败");
    }

    @Override
    public void onCancel() {

    }
}
