/*
 * Shows a user's posts in a list, drawing each one in one of two layouts inside the same item
 * view. Posts without a video use a normal layout with up to three image thumbnails; posts with a
 * video use a slide layout with a video frame. Both layouts gate the text the same way: a
 * logged-out user on a login-only post, or a post that needs a reply, sees a tip instead of the
 * content. displayMode switches a selection mode in which each row shows a check box; toggling it
 * flips the post's isCheck flag and reports its post_id to the PersonaCheckListener.
 * openItemAnimation and closeItemAnimation change the mode and animate every holder created so
 * far, while later binds just show or hide the check boxes from displayMode.
 */
package com.calvivio.yiwan.adapter;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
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
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.SmileUtils;
import com.calvivio.yiwan.view.WrapCircleImageView;
import com.calvivio.yiwan.widget.NeedLoginTipLayout;
import com.calvivio.yiwan.widget.NeedReplyTipLayout;

import java.util.ArrayList;
import java.util.List;

public class PersonalSpaceAdapter extends BaseRecyclerViewAdapter<MainCommunityBean> {

    /**
     * Values for displayMode: NORMAL hides the check containers on bind, SLIDE shows them.
     */
    public static final int NORMAL = 1000;
    public static final int SLIDE = 2000;
    private int displayMode = NORMAL;
    private PersonaCheckListener checkListener;
    /**
     * Every holder this adapter creates is kept here so the mode animations can reach all of them;
     * binding never adds or removes entries.
     */
    private List<ActivityView> activityViews = new ArrayList<>();

    public PersonalSpaceAdapter(Context context, ArrayList<MainCommunityBean> items, PersonaCheckListener listener) {
        super(context, items);
        checkListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        ActivityView activityView = new ActivityView(LayoutInflater.from(context).inflate(R.layout.item_communication_layout, parent, false));
        // Registered at creation so the mode animations also affect rows that are already on
        // screen, not only rows bound later.
        activityViews.add(activityView);
        return activityView;
    }

    /**
     * The mode is set first so rows bound during or after the animation already come out hidden;
     * each existing holder then fades its check boxes out.
     */
    public void closeItemAnimation() {
        displayMode = NORMAL;
        for (ActivityView activityView : activityViews) {
            activityView.closeItemAnimation();
        }
    }

    @Override
    protected void onBindItem(final RecyclerView.ViewHolder holder, int position, int viewType, final MainCommunityBean item) {
        final ActivityView view = (ActivityView) holder;
        // An empty or null video string picks the normal layout; anything else picks the slide
        // layout in the else branch.
        if (TextUtils.isEmpty(item.video)) {
            view.slideLayout.setVisibility(View.GONE);
            view.normalLayout.setVisibility(View.VISIBLE);
            // Set directly from the current mode, without animation.
            if (displayMode == NORMAL) {
                view.checkContainer.setVisibility(View.GONE);
            } else {
                view.checkContainer.setVisibility(View.VISIBLE);
            }
            view.nicknameText.setText(item.nickname);
            // The nickname and the avatar both open the author's space, passing tmid as a string
            // with user_icon, nickname and is_kefu.
            view.nicknameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startSpaceActivity(context, "" + item.tmid, item.user_icon, item.nickname, item.is_kefu);
                }
            });

            view.timeText.setText(item.time_before);

            // The badge and extra text are hidden for every post in this adapter.
            view.badgeText.setVisibility(View.GONE);
            view.extraText.setVisibility(View.GONE);
            // Three exclusive states. A logged-out user on a login-only post sees the login tip. A
            // post that needs a reply but lists nothing to hide shows the reply tip. Otherwise the
            // content is shown. In the first two states both the text and the image container are
            // hidden.
            if (item.mIsNeedLogin && !UserManager.getInst().isLogined()) {
                view.needReplyTip.setVisibility(View.GONE);
                view.needLoginTip.setVisibility(View.VISIBLE);
                view.needLoginTip.setType(NeedLoginTipLayout.TYPE_POST);
                view.contentText.setVisibility(View.GONE);
                view.imageContainer.setVisibility(View.GONE);
            } else if (item.mIsNeedReply && item.hideContentList.size() == 0) {
                view.needReplyTip.setVisibility(View.VISIBLE);
                view.needReplyTip.setData(item);
                view.needLoginTip.setVisibility(View.GONE);
                view.contentText.setVisibility(View.GONE);
                view.imageContainer.setVisibility(View.GONE);
            } else {
                view.needReplyTip.setVisibility(View.GONE);
                view.needLoginTip.setVisibility(View.GONE);
                view.contentText.setVisibility(View.VISIBLE);
                view.imageContainer.setVisibility(View.VISIBLE);

                //遮盖文字
                Spannable span;
                // Each occurrence of each listed fragment is swapped for the hidden-content
                // placeholder; that text gets 2 lines and 10dp top padding, otherwise 3 lines and
                // no padding. Both branches set lines and padding because the holder may be
                // recycled from the other case.
                if (item.mIsNeedReply && item.hideContentList.size() > 0) {
                    String content = item.content;
                    for (int i = 0; i < item.hideContentList.size(); i++) {
                        content = content.replace(item.hideContentList.get(i), " **** 本内容被作者隐藏 **** ");
                    }
                    span = SmileUtils.getSmiledText(context, content);
                    view.contentText.setMaxLines(2);
                    view.contentText.setPadding(0, DisplayUtils.dip2px(context, 10), 0, 0);
                } else {
                    span = SmileUtils.getSmiledText(context, item.content);
                    view.contentText.setMaxLines(3);
                    view.contentText.setPadding(0, 0, 0, 0);
                }
                // Web URLs inside the emoji-processed span become link spans, drawn in blue.
                Linkify.addLinks(span, Linkify.WEB_URLS);
                view.contentText.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
                // 设置内容中的链接可点击
                view.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                // 先清除以前的数据再添加数据
                view.contentText.setText("");
                // 设置内容
                view.contentText.append(span);
            }

            view.kefuTag.setVisibility(item.is_kefu ? View.VISIBLE : View.GONE);

            if (item.isEssence) {
                view.essenceTag.setVisibility(View.VISIBLE);
            } else {
                view.essenceTag.setVisibility(View.GONE);
            }

            // zoneInfo is dereferenced here, so it must be present; both the logo and the title
            // open the zone's community page by zone_id.
            GlideImageLoadUtils.displayImage(context, item.zoneInfo.logo, view.zoneLogo, GlideImageLoadUtils.getIconNormalOptions());
            view.zoneLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startDetailCommunityActivity(context, item.zone_id);
                }
            });
            view.zoneTitle.setText(item.zoneInfo.title);
            view.zoneTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startDetailCommunityActivity(context, item.zone_id);
                }
            });

            view.titleText.setText(item.title);

            // A zero count is shown as empty text rather than "0".
            view.clickCountText.setText(item.click_on == 0 ? "" : (item.click_on) + "");
            view.replyCountText.setText(item.reply_on == 0 ? "" : (item.reply_on) + "");
            GlideImageLoadUtils.displayCircleImage(context, item.user_icon, view.avatar, 1, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
            view.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startSpaceActivity(context, "" + item.tmid, item.user_icon, item.nickname, item.is_kefu);
                }
            });

            // Thumbnails are rebuilt on each bind, so the views left by a recycled holder are
            // removed first and the count tip starts hidden.
            view.imageContainer.removeAllViews();
            view.imageCountText.setVisibility(View.GONE);
            // The container is visible only in the text branch above, so gated posts never get
            // thumbnails.
            if (item.images.size() > 0 && view.imageContainer.getVisibility() == View.VISIBLE) {
                // At most three thumbnails are drawn; with more, the tip shows the total, e.g. 5
                // images give three thumbnails and "共 5 张".
                int imageCount = 3;
                if (item.images.size() <= 3) {
                    imageCount = item.images.size();
                } else {
                    view.imageCountText.setVisibility(View.VISIBLE);
                    view.imageCountText.setText("共 " + item.images.size() + " 张");
                }

                // The screen width minus 50dp is split evenly; for example, if 50dp comes to 150px
                // on a 1080px screen, three images get 310px each and a single image gets 930px.
                int imageWidth = (DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 50)) / imageCount;

                for (int i = 0; i < imageCount; i++) {
                    WrapCircleImageView imageView = new WrapCircleImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Fewer images get wider ratios: 2:1 for one, 4:3 for two, 1:1 for three.
                    switch (imageCount) {
                        case 1:
                            imageView.setRatioXAndY(2, 1);
                            break;
                        case 2:
                            imageView.setRatioXAndY(4, 3);
                            break;
                        case 3:
                            imageView.setRatioXAndY(1, 1);
                            break;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The 10dp right margin is added on top of the width computed above.
                    params.rightMargin = DisplayUtils.dip2px(context, 10);
                    imageView.setLayoutParams(params);
                    GlideImageLoadUtils.displayImage(context, item.images.get(i), imageView, GlideImageLoadUtils.getIconNormalOptions());
                    view.imageContainer.addView(imageView);
                }
            }

            // The box mirrors item.isCheck, so the click handler can read the box's state instead
            // of the bean.
            view.checkBox.setSelected(item.isCheck);
            view.checkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips isCheck and reports post_id as a string, calling onRemove if it was
                    // checked and onAdd if not. The rebind then redraws the box from the new flag.
                    // getAdapterPosition is used because the row may have moved since this
                    // listener was set.
                    if (view.checkBox.isSelected()) {
                        item.isCheck = false;
                        if (checkListener != null) {
                            checkListener.onRemove("" + item.post_id);
                        }
                    } else {
                        item.isCheck = true;
                        if (checkListener != null) {
                            checkListener.onAdd("" + item.post_id);
                        }
                    }

                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        } else {
            // Mirrors the normal layout with its own views but without the image list, and loads a
            // video frame at the end.
            view.slideLayout.setVisibility(View.VISIBLE);
            view.normalLayout.setVisibility(View.GONE);
            if (displayMode == NORMAL) {
                view.slideCheckContainer.setVisibility(View.GONE);
            } else {
                view.slideCheckContainer.setVisibility(View.VISIBLE);
            }
            view.slideNicknameText.setText(item.nickname);
            view.slideNicknameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startSpaceActivity(context, "" + item.tmid, item.user_icon, item.nickname, item.is_kefu);
                }
            });

            view.slideTimeText.setText(item.time_before);
            view.slideBadgeText.setVisibility(View.GONE);
            view.slideExtraText.setVisibility(View.GONE);
            // Same three-way gating as the normal layout, applied only to the slide views.
            if (item.mIsNeedLogin && !UserManager.getInst().isLogined()) {
                view.slideNeedReplyTip.setVisibility(View.GONE);
                view.slideNeedLoginTip.setVisibility(View.VISIBLE);
                view.slideNeedLoginTip.setType(NeedLoginTipLayout.TYPE_POST);
                view.slideContentText.setVisibility(View.GONE);
            } else if (item.mIsNeedReply && item.hideContentList.size() == 0) {
                view.slideNeedReplyTip.setVisibility(View.VISIBLE);
                view.slideNeedReplyTip.setData(item);
                view.slideNeedLoginTip.setVisibility(View.GONE);
                view.slideContentText.setVisibility(View.GONE);
            } else {
                view.slideNeedReplyTip.setVisibility(View.GONE);
                view.slideNeedLoginTip.setVisibility(View.GONE);
                view.slideContentText.setVisibility(View.VISIBLE);

                //遮盖文字
                Spannable span;
                if (item.mIsNeedReply && item.hideContentList.size() > 0) {
                    String content = item.content;
                    for (int i = 0; i < item.hideContentList.size(); i++) {
                        content = content.replace(item.hideContentList.get(i), " **** 本内容被作者隐藏 **** ");
                    }
                    span = SmileUtils.getSmiledText(context, content);
                    view.slideContentText.setMaxLines(2);
                    view.slideContentText.setPadding(0, DisplayUtils.dip2px(context, 10), 0, 0);
                } else {
                    span = SmileUtils.getSmiledText(context, item.content);
                    view.slideContentText.setMaxLines(3);
                    view.slideContentText.setPadding(0, 0, 0, 0);
                }
                Linkify.addLinks(span, Linkify.WEB_URLS);
                view.slideContentText.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
                // 设置内容中的链接可点击
                view.slideContentText.setMovementMethod(LinkMovementMethod.getInstance());
                // 先清除以前的数据再添加数据
                view.slideContentText.setText("");
                // 设置内容
                view.slideContentText.append(span);
            }

            view.slideKefuTag.setVisibility(item.is_kefu ? View.VISIBLE : View.GONE);

            if (item.isEssence) {
                view.slideEssenceTag.setVisibility(View.VISIBLE);
            } else {
                view.slideEssenceTag.setVisibility(View.GONE);
            }

            GlideImageLoadUtils.displayImage(context, item.zoneInfo.logo, view.slideZoneLogo, GlideImageLoadUtils.getIconNormalOptions());
            view.slideZoneLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startDetailCommunityActivity(context, item.zone_id);
                }
            });
            view.slideZoneTitle.setText(item.zoneInfo.title);
            view.slideZoneTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startDetailCommunityActivity(context, item.zone_id);
                }
            });

            view.slideTitleText.setText(item.title);

            view.slideClickCountText.setText(item.click_on == 0 ? "" : (item.click_on) + "");
            view.slideReplyCountText.setText(item.reply_on == 0 ? "" : (item.reply_on) + "");
            GlideImageLoadUtils.displayCircleImage(context, item.user_icon, view.slideAvatar, 1, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
            view.slideAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startSpaceActivity(context, "" + item.tmid, item.user_icon, item.nickname, item.is_kefu);
                }
            });

            view.slideCheckBox.setSelected(item.isCheck);
            view.slideCheckContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as the normal layout's check box, driven by the slide box's
                    // selected state.
                    if (view.slideCheckBox.isSelected()) {
                        item.isCheck = false;
                        if (checkListener != null) {
                            checkListener.onRemove("" + item.post_id);
                        }
                    } else {
                        item.isCheck = true;
                        if (checkListener != null) {
                            checkListener.onAdd("" + item.post_id);
                        }
                    }
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });

            // The video's preview image comes from video_img, loaded with the video-frame options.
            GlideImageLoadUtils.displayImage(context, item.video_img, view.videoFrame, GlideImageLoadUtils.getVideoFrameOptions());
        }
        // A tap on the row itself opens the post's detail page by post_id and zone_id in either
        // layout; the nickname, avatar, zone and check views handle their own taps.
        view.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startDetailPostActivity(context, item.post_id, item.zone_id);
            }
        });
    }

    /**
     * SLIDE is set before animating so rows bound afterwards show their check containers without
     * animation.
     */
    public void openItemAnimation() {
        displayMode = SLIDE;
        for (ActivityView activityView : activityViews) {
            activityView.openItemAnimation();
        }
    }

    /**
     * Holds the views of both layouts; the slide views repeat the normal ones under their own ids,
     * plus the video frame.
     */
    class ActivityView extends RecyclerView.ViewHolder {
        private View normalLayout;
        private View slideLayout;

        ImageView avatar;
        TextView clickCountText;
        LinearLayout checkContainer;
        LinearLayout imageContainer;
        ImageView checkBox;
        WrapCircleImageView videoFrame;
        TextView badgeText;
        TextView contentText;
        TextView essenceTag;
        TextView extraText;
        TextView imageCountText;
        TextView kefuTag;
        TextView nicknameText;
        TextView replyCountText;
        NeedLoginTipLayout needLoginTip;
        NeedReplyTipLayout needReplyTip;
        TextView titleText;
        TextView timeText;
        ImageView zoneLogo;
        TextView zoneTitle;

        ImageView slideAvatar;
        TextView slideClickCountText;
        LinearLayout slideCheckContainer;
        ImageView slideCheckBox;
        TextView slideBadgeText;
        TextView slideContentText;
        TextView slideEssenceTag;
        TextView slideExtraText;
        TextView slideKefuTag;
        TextView slideNicknameText;
        TextView slideReplyCountText;
        NeedLoginTipLayout slideNeedLoginTip;
        NeedReplyTipLayout slideNeedReplyTip;
        TextView slideTimeText;
        TextView slideTitleText;
        ImageView slideZoneLogo;
        TextView slideZoneTitle;

        public ActivityView(View view) {
            super(view);
            normalLayout = view.findViewById(R.id.activity_container);
            slideLayout = view.findViewById(R.id.post_detail_mask_layout);
            contentText = (TextView) view.findViewById(R.id.activity_desc);
            imageContainer = (LinearLayout) view.findViewById(R.id.image_list);
            avatar = view.findViewById(R.id.user_head_image);
            nicknameText = (TextView) view.findViewById(R.id.user_name);
            timeText = (TextView) view.findViewById(R.id.activity_time);
            badgeText = (TextView) view.findViewById(R.id.role_badge_text);
            essenceTag = (TextView) view.findViewById(R.id.essence_tag);
            titleText = (TextView) view.findViewById(R.id.activity_title);
            clickCountText = (TextView) view.findViewById(R.id.activity_click_num);
            replyCountText = (TextView) view.findViewById(R.id.activity_comment_num);
            needReplyTip = (NeedReplyTipLayout) view.findViewById(R.id.need_reply_tip_layout);
            needLoginTip = (NeedLoginTipLayout) view.findViewById(R.id.need_login_tip_layout);

            checkBox = (ImageView) view.findViewById(R.id.check_box);
            checkContainer = (LinearLayout) view.findViewById(R.id.check_container);
            imageCountText = (TextView) view.findViewById(R.id.image_count_tip_text);
            zoneLogo = (ImageView) view.findViewById(R.id.icon);
            // Made visible once per holder; binding never hides it.
            zoneLogo.setVisibility(View.VISIBLE);
            kefuTag = (TextView) view.findViewById(R.id.kefu_tag);
            zoneTitle = (TextView) view.findViewById(R.id.zone_title);
            extraText = (TextView) view.findViewById(R.id.activity_extra_text);

            slideContentText = (TextView) view.findViewById(R.id.activity_slide_content_text);
            slideAvatar = view.findViewById(R.id.slide_user_head_image);
            slideNicknameText = (TextView) view.findViewById(R.id.user_slide_name);
            slideTimeText = (TextView) view.findViewById(R.id.activity_slide_time);
            slideBadgeText = (TextView) view.findViewById(R.id.slide_role_badge_text);
            slideEssenceTag = (TextView) view.findViewById(R.id.slide_essence_tag);
            slideTitleText = (TextView) view.findViewById(R.id.activity_slide_title);
            slideClickCountText = (TextView) view.findViewById(R.id.activity_slide_click_num);
            slideReplyCountText = (TextView) view.findViewById(R.id.activity_slide_comment_num);
            slideNeedReplyTip = (NeedReplyTipLayout) view.findViewById(R.id.slide_need_reply_tip_layout);
            slideNeedLoginTip = (NeedLoginTipLayout) view.findViewById(R.id.slide_need_login_tip_layout);

            slideCheckBox = (ImageView) view.findViewById(R.id.slide_check_box);
            slideCheckContainer = (LinearLayout) view.findViewById(R.id.slide_check_container);
            slideZoneLogo = (ImageView) view.findViewById(R.id.post_detail_icon);
            slideZoneLogo.setVisibility(View.VISIBLE);
            slideKefuTag = (TextView) view.findViewById(R.id.slide_kefu_tag);
            slideZoneTitle = (TextView) view.findViewById(R.id.slide_zone_title);
            slideExtraText = (TextView) view.findViewById(R.id.activity_slide_extra_text);
            videoFrame = (WrapCircleImageView) view.findViewById(R.id.video_frame);
        }

        /**
         * One value drives both scale and alpha of the check boxes in both layouts, so a box
         * shrinks and fades together, e.g. 0.4 gives 40% size at 40% opacity.
         */
        private void applyScale(float scale) {
            checkBox.setScaleX(scale);
            checkBox.setScaleY(scale);
            checkBox.setAlpha(scale);

            slideCheckBox.setScaleX(scale);
            slideCheckBox.setScaleY(scale);
            slideCheckBox.setAlpha(scale);
        }

        /**
         * Runs 150ms. The int values 0 to 1 only provide timing, and the fraction is inverted so
         * the boxes go from full size to nothing. Both containers are hidden once the fraction
         * reaches 1.
         */
        public void closeItemAnimation() {
            ValueAnimator va = new ValueAnimator();
            va.setIntValues(0, 1);
            va.setDuration(150);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
                @Override
                public void onAnimationUpdate(ValueAnimator va) {
                    float scale = va.getAnimatedFraction();
                    applyScale(1 - scale);
                    if (scale >= 1) {
                        checkContainer.setVisibility(View.GONE);
                        slideCheckContainer.setVisibility(View.GONE);
                    }

                }
            });
            va.start();
        }

        /**
         * Runs 300ms. The containers are made visible on the first frames (fraction up to 0.1),
         * and the boxes grow from 0 to full size while visible.
         */
        public void openItemAnimation() {
            ValueAnimator va = new ValueAnimator();
            va.setIntValues(0, 1);
            va.setDuration(300);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
                @Override
                public void onAnimationUpdate(ValueAnimator va) {
                    float scale = va.getAnimatedFraction();
                    if (scale <= 0.1) {
                        checkContainer.setVisibility(View.VISIBLE);
                        slideCheckContainer.setVisibility(View.VISIBLE);
                    }
                    applyScale(scale);
                }
            });
            va.start();
        }
    }

    /**
     * Receives post_id as a string when a post is checked (onAdd) or unchecked (onRemove) in
     * selection mode.
     */
    public interface PersonaCheckListener {
        void onAdd(String post_id);

        void onRemove(String post_id);
    }
}
