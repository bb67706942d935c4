/*
 * Lists the user's own posts in a RecyclerView, with a selection mode that shows a check toggle on
 * each row. Each bound row picks one of three content states: a login prompt, a reply-to-view
 * prompt, or the post text with up to three thumbnails and an image count. Holders are kept in
 * activityViews as they are created, so openItemAnimation and closeItemAnimation can animate every
 * created row at once. animationMode records the current mode, so rows bound later show the
 * matching check visibility without animating. A check toggle updates the bean's isCheck, reports
 * the post id to the listener as a string, then rebinds that row.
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
import com.calvivio.yiwan.view.TextViewEllipseEndFixed;
import com.calvivio.yiwan.view.WrapCircleImageView;
import com.calvivio.yiwan.widget.NeedLoginTipLayout;
import com.calvivio.yiwan.widget.NeedReplyTipLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的帖子列表
 */
public class SpaceMyPostListAdapter extends BaseRecyclerViewAdapter<MainCommunityBean> {
    /**
     * Receives onAdd or onRemove with the post id as a string when a row's check toggle flips;
     * when it is null, a toggle only changes the bean.
     */
    private PersonalSpaceAdapter.PersonaCheckListener listener;
    /**
     * 非编辑模式
     */
    public static final int NORMAL = 1000;
    /**
     * 编辑模式,出现选择项
     */
    public static final int SLIDE = 2000;
    /**
     * Either NORMAL or SLIDE; set by openItemAnimation and closeItemAnimation and read in
     * onBindItem, so rows bound after a mode change show or hide checkLayout directly.
     */
    private int animationMode = NORMAL;

    /**
     * Every holder created by onCreateItemViewHolder, in creation order; holders are added and
     * never removed, so a mode change also reaches rows that are off screen.
     */
    private List<ActivityView> activityViews = new ArrayList<>();

    public SpaceMyPostListAdapter(Context context, ArrayList<MainCommunityBean> items, PersonalSpaceAdapter.PersonaCheckListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        ActivityView view = new ActivityView(LayoutInflater.from(context).inflate(R.layout.layout_community_post_list_item, parent, false));
        // Registers the holder so that later mode changes can animate its check toggle.
        activityViews.add(view);
        return view;
    }

    /**
     * The mode is set before the animations start, so rows bound during the 150 ms fade already
     * hide checkLayout.
     */
    public void closeItemAnimation() {

        animationMode = NORMAL;
        for (ActivityView view : activityViews) {
            view.closeItemAnimation();
        }

    }

    @Override
    protected void onBindItem(final RecyclerView.ViewHolder holder, int position, int rawPosition, final MainCommunityBean item) {
        final ActivityView activityView = (ActivityView) holder;

        // With no video URL the video block is hidden and the thumbnail is set to resource 0,
        // which clears it, so a recycled holder doesn't keep the previous post's frame.
        if (TextUtils.isEmpty(item.video)) {
            activityView.videoLayout.setVisibility(View.GONE);
            activityView.videoThumbImage.setImageResource(0);
        } else {
            activityView.videoLayout.setVisibility(View.VISIBLE);
            GlideImageLoadUtils.displayImage(context, item.video_img, activityView.videoThumbImage, GlideImageLoadUtils.getVideoFrameOptions());
        }

        // Follows the adapter mode without animation, because this runs for newly bound or rebound
        // rows.
        if (animationMode == NORMAL) {
            activityView.checkLayout.setVisibility(View.GONE);
        } else {
            activityView.checkLayout.setVisibility(View.VISIBLE);
        }

        if (item.isEssence) {
            activityView.essenceText.setVisibility(View.VISIBLE);
        } else {
            activityView.essenceText.setVisibility(View.GONE);
        }

        // The branches are exclusive and checked in order: the login prompt wins over the reply
        // prompt, and only the last branch shows text and images.
        if (item.mIsNeedLogin && !UserManager.getInst().isLogined()) {
            // 已登录情况下才有权限看帖子
            activityView.replyTipLayout.setVisibility(View.GONE);
            activityView.loginTipLayout.setVisibility(View.VISIBLE);
            activityView.loginTipLayout.setType(NeedLoginTipLayout.TYPE_POST);
            activityView.contentText.setVisibility(View.GONE);
            activityView.imageContainer.setVisibility(View.GONE);
        } else if (item.mIsNeedReply && item.hideContentList.size() == 0) {
            // 回帖可见 并且 自己账号下未回复同时没看到隐藏内容。
            activityView.replyTipLayout.setVisibility(View.VISIBLE);
            // The reply prompt is given the whole bean to render.
            activityView.replyTipLayout.setData(item);
            activityView.loginTipLayout.setVisibility(View.GONE);
            activityView.contentText.setVisibility(View.GONE);
            activityView.imageContainer.setVisibility(View.GONE);
        } else {
            activityView.replyTipLayout.setVisibility(View.GONE);
            activityView.loginTipLayout.setVisibility(View.GONE);
            activityView.contentText.setVisibility(View.VISIBLE);
            activityView.imageContainer.setVisibility(View.VISIBLE);

            // For a reply-to-view post whose hideContentList is not empty, each listed string is
            // replaced everywhere in content with a marker, e.g. "a X b" with list ["X"] becomes
            // "a **** 本内容被作者隐藏 **** b"; that branch adds 10dp top padding, and the plain branch
            // resets padding to 0.
            Spannable span;
            if (item.mIsNeedReply && item.hideContentList.size() > 0) {
                // 回帖可见 并且 自己已回复 情况下把隐藏内容全部替换掉
                String content = item.content;
                for (int i = 0; i < item.hideContentList.size(); i++) {
                    content = content.replace(item.hideContentList.get(i), " **** 本内容被作者隐藏 **** ");
                }
                span = SmileUtils.getSmiledText(context, content);
                activityView.contentText.setMaxLines(2);
                activityView.contentText.setPadding(0, DisplayUtils.dip2px(context, 10), 0, 0);
            } else {
                span = SmileUtils.getSmiledText(context, item.content);
                activityView.contentText.setPadding(0, 0, 0, 0);
            }
            // Linkify turns web URLs in the span into link spans, and LinkMovementMethod makes
            // them tappable; links are drawn in blue.
            Linkify.addLinks(span, Linkify.WEB_URLS);
            activityView.contentText.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
            activityView.contentText.setMovementMethod(LinkMovementMethod.getInstance());
            activityView.contentText.setText(span);
        }
        activityView.timeText.setText(item.time_before);
        activityView.titleText.setText(item.title);
        activityView.zoneNameText.setText(item.zoneInfo.title);
        activityView.zoneNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the zone name or the avatar opens the zone by zone_id.
                ActivityUtils.startDetailCommunityActivity(context, item.zone_id);
            }
        });
        GlideImageLoadUtils.displayImage(context, item.zoneInfo.logo, activityView.avatarImage, GlideImageLoadUtils.getIconNormalOptions());
        activityView.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startDetailCommunityActivity(context, item.zone_id);
            }
        });

        // A zero count shows empty text rather than "0"; e.g. click_on 0 shows nothing and 12
        // shows "12".
        activityView.clickCountText.setText(item.click_on == 0 ? "" : item.click_on + "");
        activityView.replyCountText.setText(item.reply_on == 0 ? "" : item.reply_on + "");

        // The container is emptied and the count label hidden on every bind, because a recycled
        // holder would otherwise keep the previous post's thumbnails.
        activityView.imageContainer.removeAllViews();
        activityView.imageCountText.setVisibility(View.GONE);
        // Thumbnails are added only when the content branch made imageContainer visible, so rows
        // with a login or reply prompt show none even if the post has images.
        if (item.images.size() > 0 && activityView.imageContainer.getVisibility() == View.VISIBLE) {
            int size = item.images.size();
            // With more than three images, "共 N 张" shows the full count and only the first three
            // are drawn.
            if (size > 3) {
                activityView.imageCountText.setVisibility(View.VISIBLE);
                activityView.imageCountText.setText("共 " + item.images.size() + " 张");
                size = 3;
            }
            // Shares the screen width, minus 30dp of side space and 10dp per gap, among the
            // thumbnails with integer division; e.g. 1080px at density 3 with three images gives
            // (1080 - 90 - 60) / 3 = 310px, and with one image gives 990px.
            int width = (DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 30) - DisplayUtils.dip2px(context, 10) * (size - 1)) / size;
            for (int i = 0; i < size; i++) {

                WrapCircleImageView imageView = new WrapCircleImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The aspect ratio depends on the count: 2:1 for one, 4:3 for two, 1:1 for three;
                // size is at most 3 here.
                switch (size) {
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
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                // Every thumbnail, including the last, gets a 10dp right margin.
                params.rightMargin = DisplayUtils.dip2px(context, 10);
                imageView.setLayoutParams(params);


                GlideImageLoadUtils.displayImage(context, item.images.get(i), imageView, GlideImageLoadUtils.getIconNormalOptions());
                activityView.imageContainer.addView(imageView);
            }
        }

        // The check image mirrors isCheck. The click handler reads the image's selected state,
        // flips the bean, tells the listener, and rebinds the row so the image shows the new
        // isCheck.
        activityView.checkImage.setSelected(item.isCheck);
        activityView.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityView.checkImage.isSelected()) {
                    item.isCheck = false;
                    if (listener != null) {
                        listener.onRemove("" + item.post_id);
                    }
                } else {
                    item.isCheck = true;
                    if (listener != null) {
                        listener.onAdd("" + item.post_id);
                    }
                }
                // The position is read at click time, so it is still correct after items above
                // this row have moved.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        // A tap anywhere else on the row opens the post detail with both post_id and zone_id.
        activityView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startDetailPostActivity(context, item.post_id, item.zone_id);
            }
        });
    }

    /**
     * Sets SLIDE first so rows bound during the 300 ms animation already show checkLayout, then
     * fades and scales in the toggle on every created holder.
     */
    public void openItemAnimation() {

        animationMode = SLIDE;
        for (ActivityView view : activityViews) {
            view.openItemAnimation();
        }
    }

    /**
     * The casts here need the layout root to be a LinearLayout and each id to match its widget
     * type, or creating the holder throws ClassCastException; the content text starts limited to
     * two lines.
     */
    class ActivityView extends RecyclerView.ViewHolder {


        TextView titleText;
        LinearLayout rootLayout;
        TextViewEllipseEndFixed contentText;
        ImageView avatarImage;
        TextView zoneNameText, timeText, clickCountText, replyCountText;
        LinearLayout imageContainer;

        LinearLayout checkLayout;
        ImageView checkImage;

        NeedReplyTipLayout replyTipLayout;
        NeedLoginTipLayout loginTipLayout;
        TextView imageCountText, essenceText;
        View videoLayout;
        ImageView videoThumbImage;

        public ActivityView(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView;
            titleText = (TextView) itemView.findViewById(R.id.community_post_list_item_title);
            contentText = (TextViewEllipseEndFixed) itemView.findViewById(R.id.community_post_list_item_desc);
            contentText.setMaxLines(2);
            avatarImage = (ImageView) itemView.findViewById(R.id.community_post_list_item_avatar);
            zoneNameText = (TextView) itemView.findViewById(R.id.community_post_list_item_zone_name);
            timeText = (TextView) itemView.findViewById(R.id.community_post_list_item_time);
            clickCountText = (TextView) itemView.findViewById(R.id.community_post_list_item_click_count);
            replyCountText = (TextView) itemView.findViewById(R.id.community_post_list_item_reply_count);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.community_post_list_item_container);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.community_post_list_item_select_layout);
            checkImage = (ImageView) itemView.findViewById(R.id.community_post_list_item_select_imageView);
            replyTipLayout = (NeedReplyTipLayout) itemView.findViewById(R.id.community_post_list_item_need_reply_to_view);
            loginTipLayout = (NeedLoginTipLayout) itemView.findViewById(R.id.community_post_list_item_need_login_to_view);
            imageCountText = (TextView) itemView.findViewById(R.id.community_post_list_item_image_count);
            essenceText = ((TextView) itemView.findViewById(R.id.main_community_post_list_essence));
            videoLayout = itemView.findViewById(R.id.community_post_list_item_video_ll);
            videoThumbImage = (ImageView) itemView.findViewById(R.id.community_post_list_item_video_iv);
        }

        /**
         * One value drives the check image's X scale, Y scale and alpha, from 0 (gone) to 1
         * (full).
         */
        private void setScaleAndAlpha(float value) {
            checkImage.setScaleX(value);
            checkImage.setScaleY(value);
            checkImage.setAlpha(value);
        }

        /**
         * Over 150 ms the fraction f maps to 1 - f, e.g. 0.5 at halfway; checkLayout is hidden
         * only once f reaches 1, so its space collapses after the fade ends.
         */
        public void closeItemAnimation() {

            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setIntValues(0, 1);
            valueAnimator.setDuration(150);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alphaPercent = animation.getAnimatedFraction();

                    // 透明1→0
                    setScaleAndAlpha(1 - alphaPercent);

                    if (alphaPercent >= 1) {
                        checkLayout.setVisibility(View.GONE);
                    }
                }
            });
            valueAnimator.start();
        }

        /**
         * Over 300 ms checkLayout is made visible during the first tenth of the run, then scale
         * and alpha follow the fraction, so the layout appears while the image is still near zero
         * size.
         */
        public void openItemAnimation() {

            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setIntValues(0, 1);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alphaPercent = animation.getAnimatedFraction();

                    // 透明0→1
                    if (alphaPercent <= 0.1) {
                        checkLayout.setVisibility(View.VISIBLE);
                    }
                    setScaleAndAlpha(alphaPercent);


                }
            });
            valueAnimator.start();
        }
    }
}
