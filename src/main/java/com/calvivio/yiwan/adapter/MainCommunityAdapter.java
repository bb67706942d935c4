/*
 * Binds community posts into rows that hold two alternative layouts: a text layout with up to
 * three inline images, and a video layout with a cover. The layout is picked per item by whether
 * its video field is empty. In both, the post's login and reply requirements, checked against
 * UserManager, decide whether the row shows a login tip, a reply tip, or the body with hidden
 * fragments masked and web links clickable. zoneMode hides the source-zone label, and keyword, set
 * by setmKeyword, highlights matching title text. Avatar, nickname and row clicks open the
 * author's space or the post detail.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.SmileUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.TextViewEllipseEndFixed;
import com.calvivio.yiwan.view.WrapCircleImageView;
import com.calvivio.yiwan.widget.NeedLoginTipLayout;
import com.calvivio.yiwan.widget.NeedReplyTipLayout;

import java.util.ArrayList;

/**
 * Description: 社区帖子综合展示适配器
 */

public class MainCommunityAdapter extends BaseRecyclerViewAdapter<MainCommunityBean> {

    /**
     * Set only by the three-argument constructor. The two-argument constructor leaves it false, so
     * those rows show the "来自:" zone label and read data.zoneInfo.
     */
    private boolean zoneMode;
    /**
     * Null until setmKeyword is called. While it is null or empty, titles are set as plain text.
     */
    private String keyword;

    public MainCommunityAdapter(Context context, boolean zoneMode, ArrayList<MainCommunityBean> gameInfoBeans) {
        super(context, gameInfoBeans);
        this.zoneMode = zoneMode;
    }

    public MainCommunityAdapter(Context context, ArrayList<MainCommunityBean> items) {
        super(context, items);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // One holder type serves both text and video posts. Both layouts live in
        // yiwan_main_page_community_item, and binding toggles which one is visible.
        return new ActivityView(LayoutInflater.from(context).inflate(R.layout.yiwan_main_page_community_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int headerCount, int realPos, final MainCommunityBean data) {
        final ActivityView view = (ActivityView) holder;
        // A null or empty video string selects the text layout; anything else selects the video
        // branch below. Each branch sets both top-level layouts' visibility because a recycled
        // holder may last have shown the other kind of post.
        if (TextUtils.isEmpty(data.video)) {//表示无视频
            view.videoLayout.setVisibility(View.GONE);
            view.textLayout.setVisibility(View.VISIBLE);

            view.timeText.setText(data.time_before);
            if (zoneMode) {//圈子模式
                view.zoneText.setVisibility(View.GONE);
                view.zoneTag.setVisibility(View.GONE);
            } else {
                view.zoneText.setVisibility(View.VISIBLE);
                view.zoneText.setText("来自:" + data.zoneInfo.title);
            }
            //根据是否能看与用户状态确定显示的内容
            if (data.mIsNeedLogin && !UserManager.getInst().isLogined()) {//需要登录查看且未登录  显示登录提示
                view.replyTip.setVisibility(View.GONE);
                view.loginTip.setVisibility(View.VISIBLE);
                view.loginTip.setType(NeedLoginTipLayout.TYPE_POST);
                view.contentText.setVisibility(View.GONE);
                view.imageContainer.setVisibility(View.GONE);
            } else if (data.mIsNeedReply && data.hideContentList.size() == 0) {
                //需要回复才可以查看且不存在隐藏词   显示回复文言
                view.replyTip.setVisibility(View.VISIBLE);
                //具体文言赋值
                view.replyTip.setData(data);
                view.loginTip.setVisibility(View.GONE);
                view.contentText.setVisibility(View.GONE);
                view.imageContainer.setVisibility(View.GONE);
            } else {//可以正常显示内容
                view.replyTip.setVisibility(View.GONE);
                view.loginTip.setVisibility(View.GONE);
                view.contentText.setVisibility(View.VISIBLE);
                // This visibility is what the image block below checks. Rows showing a login or
                // reply tip therefore never get inline images.
                view.imageContainer.setVisibility(View.VISIBLE);

                Spannable span;
                // Each hideContentList entry is replaced everywhere in the content, in list order.
                // For example, content "a secret b" with list ["secret"] becomes "a " followed by
                // the mask text and " b". A later entry can also match text produced by an earlier
                // replacement.
                if (data.mIsNeedReply && data.hideContentList.size() > 0) {
                    String hideContent = data.content;
                    //隐藏内容替换
                    for (int i = 0; i < data.hideContentList.size(); i++) {
                        hideContent = hideContent.replace(data.hideContentList.get(i), " **** 本内容被作者隐藏 **** ");
                    }
                    span = SmileUtils.getSmiledText(context, hideContent);
                    // Only the masked path sets the two-line limit again. The plain path keeps the
                    // limit the view already has, which the constructor starts at 2.
                    view.contentText.setMaxLines(2);
                    // The masked path gets 10dp of top padding, and the plain path resets it to
                    // zero. This stops a recycled view from keeping padding from an earlier masked
                    // post.
                    view.contentText.setPadding(0, DisplayUtils.dip2px(context, 10), 0, 0);
                } else {
                    span = SmileUtils.getSmiledText(context, data.content);
                    view.contentText.setPadding(0, 0, 0, 0);
                }
                // Linkify runs on the span after emoji conversion, so web URLs become clickable
                // spans drawn in blue. LinkMovementMethod is needed for those spans to receive
                // taps.
                view.contentText.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
                Linkify.addLinks(span, Linkify.WEB_URLS);
                view.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                view.contentText.setText(span);
            }

            if (data.isEssence) {//精华标签
                view.essenceTag.setVisibility(View.VISIBLE);
            } else {
                view.essenceTag.setVisibility(View.GONE);
            }

            // With a keyword set, CommonHelper.setTextMultiColor renders the title using the
            // keyword and the community label colour instead of plain text.
            if (TextUtils.isEmpty(keyword)) {
                view.titleText.setText(data.title);
            } else {
                //设置多个字符串不同样式
                CommonHelper.setTextMultiColor(context, view.titleText, keyword, data.title, context.getResources().getColor(R.color.community_label_material_color));
            }

            // A zero count shows as an empty string rather than "0". For example, click_on 0 shows
            // nothing and click_on 15 shows "15"; the reply count follows the same rule.
            view.clickCount.setText(data.click_on == 0 ? "" : String.valueOf(data.click_on));
            view.replyCount.setText(data.reply_on == 0 ? "" : String.valueOf(data.reply_on));

            // The avatar is loaded as a circle, with a border width argument of 1, a border colour
            // of #f9be09 and the default user head as fallback.
            GlideImageLoadUtils.displayCircleImage(context, data.user_icon, view.avatar, 1, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
            // Listeners are reassigned on every bind so they capture this item's data, not that of
            // the post the recycled holder showed before.
            view.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startSpaceActivity(context, "" + data.tmid, data.user_icon, data.nickname, data.is_kefu);
                }
            });
            view.nickname.setText(data.nickname);
            view.nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the avatar click, the nickname click records a statistic before
                    // opening the author's space.
                    StatisticUtil.countCommunityHomeClick(context, "用户名头像-Ta的空间", "");
                    ActivityUtils.startSpaceActivity(context, "" + data.tmid, data.user_icon, data.nickname, data.is_kefu);
                }
            });

            view.kefuTag.setVisibility(data.is_kefu ? View.VISIBLE : View.GONE);

            // The count label is reset to hidden first, and is shown again only when there are
            // more than three images.
            view.imageCountText.setVisibility(View.GONE);
            // Images are drawn only when the post has some and the content branch left
            // imageContainer visible. data.images must be non-null here. In every other case the
            // else below hides the container.
            if (data.images.size() > 0 && view.imageContainer.getVisibility() == View.VISIBLE) {
                view.imageContainer.setVerticalGravity(Gravity.NO_GRAVITY);
                // Clears thumbnails added when this holder showed an earlier post, so images never
                // pile up across rebinds.
                view.imageContainer.removeAllViews();
                int imageCount = data.images.size();

                //根据图片数量确定布局样式
                if (imageCount > 3) {
                    imageCount = 3;
                    view.imageCountText.setVisibility(View.VISIBLE);
                    view.imageCountText.setText("共 " + data.images.size() + " 张");
                }
                for (int i = 0; i < imageCount; i++) {
                    WrapCircleImageView image = new WrapCircleImageView(context);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    int imgW = 0;
                    // Each width is the screen width minus a margin that grows with the count,
                    // divided by the count. The aspect ratio also follows the count: 1 image at
                    // 2:1, 2 at 4:3, 3 at 1:1. For example, on a 1080px screen where dip2px gives
                    // 138px for 46dp, three images get (1080 - 138) / 3 = 314px each.
                    switch (imageCount) {
                        case 1:
                            imgW = (DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 30)) / imageCount;
                            image.setRatioXAndY(2, 1);
                            break;
                        case 2:
                            imgW = (DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 40)) / imageCount;
                            image.setRatioXAndY(4, 3);
                            break;
                        case 3:
                            imgW = (DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 46)) / imageCount;
                            image.setRatioXAndY(1, 1);
                            break;
                        // imageCount is always 1, 2 or 3 at this point, so this branch does not
                        // run and imgW is never left at 0.
                        default:
                            break;
                    }

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgW, ViewGroup.LayoutParams.MATCH_PARENT);
                    //最后一张图片无右边距
                    lp.rightMargin = i == imageCount - 1 ? 0 : DisplayUtils.dip2px(context, 10);
                    image.setLayoutParams(lp);
                    // Images are taken from data.images in order, so a post with more than three
                    // shows only its first three.
                    GlideImageLoadUtils.displayImage(context, data.images.get(i), image, GlideImageLoadUtils.getIconNormalOptions());
                    view.imageContainer.addView(image);
                }
            } else {
                // Also reached when the body is shown but the post has no images, so imageless
                // posts take no image space.
                view.imageContainer.setVisibility(View.GONE);
            }
            // A row click opens the post detail by post_id and zone_id, then records the "帖子概要"
            // statistic.
            view.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startDetailPostActivity(context, data.post_id, data.zone_id);
                    StatisticUtil.countCommunityHomeClick(context, "帖子概要","");
                }
            });
        } else {//有视频 先显示视频为帖子封面
            // The video branch sets the same things as the text branch on the v_ views. It has no
            // inline image block; its cover is loaded last from video_img.
            view.videoLayout.setVisibility(View.VISIBLE);
            view.textLayout.setVisibility(View.GONE);

            view.videoTimeText.setText(data.time_before);
            if (zoneMode) {//圈子模式
                view.videoZoneText.setVisibility(View.GONE);
                view.videoZoneTag.setVisibility(View.GONE);
            } else {
                view.videoZoneText.setVisibility(View.VISIBLE);
                // As in the text branch, data.zoneInfo must be non-null whenever zoneMode is
                // false.
                view.videoZoneText.setText("来自:" + data.zoneInfo.title);
            }

            //根据是否能看与用户状态确定显示的内容
            if (data.mIsNeedLogin && !UserManager.getInst().isLogined()) {//需要登录查看且未登录  显示登录提示
                view.videoReplyTip.setVisibility(View.GONE);
                view.videoLoginTip.setVisibility(View.VISIBLE);
                view.videoLoginTip.setType(NeedLoginTipLayout.TYPE_POST);
                view.videoContentText.setVisibility(View.GONE);
            } else if (data.mIsNeedReply && data.hideContentList.size() == 0) {
                //需要回复才可以查看且不存在隐藏词   显示回复文言
                view.videoReplyTip.setVisibility(View.VISIBLE);
                //具体文言赋值
                view.videoReplyTip.setData(data);
                view.videoLoginTip.setVisibility(View.GONE);
                view.videoContentText.setVisibility(View.GONE);
            } else {//可以正常显示内容
                view.videoReplyTip.setVisibility(View.GONE);
                view.videoLoginTip.setVisibility(View.GONE);
                view.videoContentText.setVisibility(View.VISIBLE);

                Spannable span;
                // Masking works as in the text branch: each listed fragment in the content is
                // replaced by the hidden-content notice before emoji conversion and link
                // detection.
                if (data.mIsNeedReply && data.hideContentList.size() > 0) {
                    String hideContent = data.content;
                    //隐藏内容替换
                    for (int i = 0; i < data.hideContentList.size(); i++) {
                        hideContent = hideContent.replace(data.hideContentList.get(i), " **** 本内容被作者隐藏 **** ");
                    }
                    span = SmileUtils.getSmiledText(context, hideContent);
                    view.videoContentText.setMaxLines(2);
                    view.videoContentText.setPadding(0, DisplayUtils.dip2px(context, 10), 0, 0);
                } else {
                    span = SmileUtils.getSmiledText(context, data.content);
                    view.videoContentText.setPadding(0, 0, 0, 0);
                }
                view.videoContentText.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
                Linkify.addLinks(span, Linkify.WEB_URLS);
                view.videoContentText.setMovementMethod(LinkMovementMethod.getInstance());
                view.videoContentText.setText(span);
            }

            if (data.isEssence) {//精华标签
                view.videoEssenceTag.setVisibility(View.VISIBLE);
            } else {
                view.videoEssenceTag.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(keyword)) {
                view.videoTitleText.setText(data.title);
            } else {
                //设置多个字符串不同样式
                CommonHelper.setTextMultiColor(context, view.videoTitleText, keyword, data.title, context.getResources().getColor(R.color.community_label_material_color));
            }

            // Zero counts show as empty text here too, matching the text layout.
            view.videoClickCount.setText(data.click_on == 0 ? "" : String.valueOf(data.click_on));
            view.videoReplyCount.setText(data.reply_on == 0 ? "" : String.valueOf(data.reply_on));

            GlideImageLoadUtils.displayCircleImage(context, data.user_icon, view.videoAvatar, 1, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
            view.videoAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startSpaceActivity(context, "" + data.tmid, data.user_icon, data.nickname, data.is_kefu);
                }
            });
            view.videoNickname.setText(data.nickname);
            view.videoNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticUtil.countCommunityHomeClick(context, "用户名头像-Ta的空间", "");
                    ActivityUtils.startSpaceActivity(context, "" + data.tmid, data.user_icon, data.nickname, data.is_kefu);
                }
            });

            view.videoKefuTag.setVisibility(data.is_kefu ? View.VISIBLE : View.GONE);

            view.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startDetailPostActivity(context, data.post_id, data.zone_id);
                    StatisticUtil.countCommunityHomeClick(context, "帖子概要","");
                }
            });
            // The cover uses the video-frame load options, not the icon options used for inline
            // images.
            GlideImageLoadUtils.displayImage(context, data.video_img, view.videoCover, GlideImageLoadUtils.getVideoFrameOptions());
        }
    }

    /**
     * Affects only rows bound after the call; titles already on screen keep their old styling
     * until they are rebound.
     */
    public void setmKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Holds every view for both layouts of a row, looked up once in the constructor so binding
     * makes no findViewById calls.
     */
    class ActivityView extends RecyclerView.ViewHolder {

        /**
         * The two top-level layouts; each bind makes exactly one of them visible.
         */
        private View videoLayout;
        private View textLayout;

        /**
         * Fields prefixed with video come from the v_pPCI_ ids of the video layout; the unprefixed
         * ones come from the pPCI_ ids of the text layout.
         */
        TextViewEllipseEndFixed videoContentText;
        ImageView videoAvatar;
        TextView videoNickname;
        TextView videoTimeText;
        TextView videoZoneText;
        TextView videoEssenceTag;
        TextView videoTitleText;
        TextView videoClickCount;
        TextView videoReplyCount;
        NeedReplyTipLayout videoReplyTip;
        NeedLoginTipLayout videoLoginTip;
        TextView videoZoneTag;
        TextView videoKefuTag;

        TextViewEllipseEndFixed contentText;
        LinearLayout imageContainer;
        ImageView avatar;
        TextView nickname;
        TextView timeText;
        TextView zoneText;
        TextView essenceTag;
        TextView titleText;
        TextView clickCount;
        TextView replyCount;
        NeedReplyTipLayout replyTip;
        NeedLoginTipLayout loginTip;
        TextView imageCountText;
        TextView zoneTag;
        TextView kefuTag;

        WrapCircleImageView videoCover;


        /**
         * Each lookup is cast to the type binding expects. A missing id or a different view type
         * in the layout fails here or on the first bind.
         */
        public ActivityView(View itemView) {
            super(itemView);
            textLayout = itemView.findViewById(R.id.layout_text);
            contentText = (TextViewEllipseEndFixed) itemView.findViewById(R.id.pPCI_content_text);
            // Both content views start limited to two lines. Binding sets this again only on the
            // masked path.
            contentText.setMaxLines(2);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.pPCI_image_container);
            avatar = (ImageView) itemView.findViewById(R.id.pPCI_avatar);
            nickname = (TextView) itemView.findViewById(R.id.pPCI_nickname);
            timeText = (TextView) itemView.findViewById(R.id.pPCI_time);
            zoneText = (TextView) itemView.findViewById(R.id.pPCI_zone);
            essenceTag = (TextView) itemView.findViewById(R.id.pPCI_essence_tag);
            titleText = (TextView) itemView.findViewById(R.id.pPCI_title);
            clickCount = (TextView) itemView.findViewById(R.id.pPCI_click_count);
            replyCount = (TextView) itemView.findViewById(R.id.pPCI_reply_count);
            replyTip = (NeedReplyTipLayout) itemView.findViewById(R.id.pPCI_reply_tip);
            loginTip = (NeedLoginTipLayout) itemView.findViewById(R.id.pPCI_login_tip);
            imageCountText = (TextView) itemView.findViewById(R.id.pPCI_image_count);
            zoneTag = (TextView) itemView.findViewById(R.id.pPCI_zone_tag);
            kefuTag = (TextView) itemView.findViewById(R.id.pPCI_vip_tag);

            videoLayout = itemView.findViewById(R.id.layout_video);
            videoContentText = (TextViewEllipseEndFixed) itemView.findViewById(R.id.v_pPCI_content_text);
            videoContentText.setMaxLines(2);
            videoAvatar = (ImageView) itemView.findViewById(R.id.v_pPCI_avatar);
            videoNickname = (TextView) itemView.findViewById(R.id.v_pPCI_nickname);
            videoTimeText = (TextView) itemView.findViewById(R.id.v_pPCI_time);
            videoZoneText = (TextView) itemView.findViewById(R.id.v_pPCI_zone);
            videoEssenceTag = (TextView) itemView.findViewById(R.id.v_pPCI_essence_tag);
            videoTitleText = (TextView) itemView.findViewById(R.id.v_pPCI_title);
            videoClickCount = (TextView) itemView.findViewById(R.id.v_pPCI_click_count);
            videoReplyCount = (TextView) itemView.findViewById(R.id.v_pPCI_reply_count);
            videoReplyTip = (NeedReplyTipLayout) itemView.findViewById(R.id.v_pPCI_reply_tip);
            videoLoginTip = (NeedLoginTipLayout) itemView.findViewById(R.id.v_pPCI_login_tip);
            videoZoneTag = (TextView) itemView.findViewById(R.id.v_pPCI_zone_tag);
            videoKefuTag = (TextView) itemView.findViewById(R.id.v_pPCI_vip_tag);

            videoCover = (WrapCircleImageView) itemView.findViewById(R.id.v_pPCI_cover);
        }
    }
}
