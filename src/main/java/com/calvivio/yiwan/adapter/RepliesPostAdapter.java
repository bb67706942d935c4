/*
 * Binds a user's replies to posts into list rows. Each row shows the reply's author, time and text
 * (with one image marker per attached image), the replied-to post's title, linkified content and
 * essence tag, and the zone's logo and title. A shared display mode shows or hides a check area in
 * each row. openItemAnimation and closeItemAnimation switch that mode and animate the check icon
 * in every holder this adapter has created, which it keeps in a list. Tapping the check area flips
 * the bean's isCheck flag, reports the id to the check listener and rebinds the row; tapping the
 * zone opens the community, and tapping the row opens the post.
 */
package com.calvivio.yiwan.adapter;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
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
import com.calvivio.yiwan.bean.RepliesPostBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.SmileUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.TextViewEllipseEndFixed;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:个人空间--帖子Adapter
 */
public class RepliesPostAdapter extends BaseRecyclerViewAdapter<RepliesPostBean> {

    /**
     * Mode values for displayMode: NORMAL hides each row's check area and SLIDE shows it.
     */
    public static final int NORMAL = 1000;
    public static final int SLIDE = 2000;

    /**
     * Read on every bind, so rows bound after a mode switch get the right check area visibility
     * without animating; starts as NORMAL.
     */
    private int displayMode = NORMAL;

    /**
     * Holds every holder made by onCreateItemViewHolder, so the mode animations reach rows that
     * are off screen as well as visible ones.
     */
    private List<ActivityView> activityViews = new ArrayList<>();
    /**
     * Optional listener told of each id added to or removed from the checked set; the click
     * handler checks it for null.
     */
    private PersonalSpaceAdapter.PersonaCheckListener checkListener;

    public RepliesPostAdapter(Context context, ArrayList<RepliesPostBean> list, PersonalSpaceAdapter.PersonaCheckListener checkListener) {
        super(context, list);
        this.checkListener = checkListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        ActivityView view = new ActivityView(LayoutInflater.from(context).inflate(R.layout.list_replies_post_item, parent, false));
        activityViews.add(view);
        return view;
    }

    /**
     * Resets the mode first, so rows bound during or after the 150 ms fade have the check area
     * hidden, then shrinks and hides the icon in every stored holder.
     */
    public void closeItemAnimation() {
        displayMode = NORMAL;

        for (ActivityView activityView : activityViews) {
            activityView.closeItemAnimation();
        }

    }

    @Override
    protected void onBindItem(final RecyclerView.ViewHolder holder, int position, int type, final RepliesPostBean bean) {

        ActivityView viewHolder = (ActivityView) holder;

        // A recycled holder may come from a row bound in the other mode, so both branches set the
        // visibility.
        if (displayMode == NORMAL) {
            viewHolder.checkArea.setVisibility(View.GONE);
        } else {
            viewHolder.checkArea.setVisibility(View.VISIBLE);
        }

        //头像
        GlideImageLoadUtils.displayCircleImage(context, bean.user_icon, viewHolder.avatarView, 1f, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef() );

        //用户昵称
        viewHolder.nicknameView.setText(bean.nickname);

        //回复时间
        long time = CommonHelper.string2Int(bean.create_time);
        // create_time is a string; it is converted through CommonHelper.string2Int, stored as a
        // long and shown with the month-day hour:minute pattern.
        viewHolder.timeView.setText(CommonHelper.formatTimeMoment(time, "MM-dd HH:mm"));

        //回复的内容
        String content = bean.content;
        //内容 + 图片
        if (bean.images.size() > 0) {
            // Adds one marker per image, so a reply "hi" with two images becomes "hi[图片][图片]"
            // before smiley conversion.
            for (int i=0;i<bean.images.size();i++) {
                content += "[图片]";
            }
        }
        Spannable smiledText = SmileUtils.getSmiledText(context, content);
        viewHolder.contentView.setText(smiledText);

        //帖子标题
        viewHolder.titleView.setText(bean.postInfo != null ? bean.postInfo.title : "");

        //帖子的内容
        Spannable postSmiledText = SmileUtils.getSmiledText(context, bean.postInfo != null ? bean.postInfo.content : "");
        // Linkify adds URL spans to the converted post text, and LinkMovementMethod makes them
        // tappable in blue.
        Linkify.addLinks(postSmiledText, Linkify.WEB_URLS);
        viewHolder.postContentView.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
        viewHolder.postContentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Clearing first drops the previous row's text from a recycled view before the spanned
        // post content is appended.
        viewHolder.postContentView.setText("");
        viewHolder.postContentView.append(postSmiledText);

        //是否显示精华标识
        if ( bean.postInfo != null && bean.postInfo.essence == 1 ) {
            // The tag shows only when postInfo exists and its essence equals 1; any other value
            // hides it.
            viewHolder.essenceTagView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.essenceTagView.setVisibility(View.GONE);
        }

        //圈子的logo
        GlideImageLoadUtils.displayImage(context, bean.zoneInfo.logo, viewHolder.zoneLogoView, GlideImageLoadUtils.getIconNormalOptions());
        // The logo and the zone title both open the community detail for the reply's zone_id.
        viewHolder.zoneLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startDetailCommunityActivity(context, bean.zone_id);
            }
        });

        //圈子的标题
        viewHolder.zoneTitleView.setText( bean.zoneInfo.title );
        viewHolder.zoneTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startDetailCommunityActivity(context, bean.zone_id);
            }
        });

        // The icon's selected state is reset from bean.isCheck on each bind, so a rebind shows the
        // flag stored in the bean.
        viewHolder.checkIconView.setSelected(bean.isCheck);
        viewHolder.checkArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's current state decides the direction. Selected means the tap unchecks
                // and reports onRemove; otherwise it checks and reports onAdd. The id is passed as
                // a string in both cases.
                if ( viewHolder.checkIconView.isSelected() ) {
                    bean.isCheck = false;

                    if ( checkListener != null ) {
                        checkListener.onRemove(bean.id + "");
                    }
                } else {
                    bean.isCheck = true;

                    if ( checkListener != null ) {
                        checkListener.onAdd(bean.id + "");
                    }
                }

                // The handler only changes the bean, so rebinding is what updates the icon.
                // getAdapterPosition gives the row's current place even if items moved since it
                // was bound.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens only when postInfo is present with a post_id above 0, and passes the
                // reply's own post_id and zone_id; otherwise a toast says the post does not exist.
                if ( bean.postInfo != null && bean.postInfo.post_id > 0 ) {
                    ActivityUtils.startDetailPostActivity(context, bean.post_id, bean.zone_id);
                } else {
                    ToastUtils.showShortToast(context, "帖子不存在");
                }
            }
        });

    }

    /**
     * Switches to SLIDE and grows the check icon in every stored holder over 300 ms.
     */
    public void openItemAnimation() {
        displayMode = SLIDE;

        for (ActivityView activityView : activityViews) {
            activityView.openItemAnimation();
        }
    }

    class ActivityView extends RecyclerView.ViewHolder {

        ImageView checkIconView;
        LinearLayout checkArea;

        ImageView avatarView; //用户头像
        TextView nicknameView; //用户昵称
        TextView timeView; //评论时间

        TextView contentView; //评论内容
        TextView titleView; //帖子的标题
        TextViewEllipseEndFixed postContentView; //帖子的内容
        ImageView zoneLogoView; //小组的Logo
        TextView zoneTitleView; //小组的标题

        TextView essenceTagView; //精华

        public ActivityView(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_user_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_reply_nickname);
            timeView = (TextView) itemView.findViewById(R.id.tv_reply_time);

            contentView = (TextView) itemView.findViewById(R.id.tv_reply_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_post_name);
            postContentView = (TextViewEllipseEndFixed) itemView.findViewById(R.id.tv_post_content);
            postContentView.setMaxLines(2);
            zoneLogoView = (ImageView) itemView.findViewById(R.id.iv_zone_logo);
            zoneTitleView = (TextView) itemView.findViewById(R.id.tv_zone_name);

            checkIconView = (ImageView) itemView.findViewById(R.id.iv_replies_post_check);
            checkArea = (LinearLayout) itemView.findViewById(R.id.ll_replies_post_check);

            essenceTagView = (TextView) itemView.findViewById(R.id.tv_post_tips_essence);
        }

        public void closeItemAnimation() {
            ValueAnimator va = new ValueAnimator();
            // Only the animated fraction is used, not the 0 to 1 int value; the fraction runs from
            // 0 to 1 over the duration.
            va.setIntValues(0, 1);
            va.setDuration(150);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // Reversed so the icon goes from full size and opacity down to zero; at
                    // fraction 0.4 it is at 0.6.
                    applyAnimationFraction(1 - fraction);

                    // Hidden only on the last frame, once the icon has shrunk to nothing.
                    if (fraction >= 1) {
                        checkArea.setVisibility(View.GONE);
                    }
                }
            });
            va.start();
        }

        public void openItemAnimation() {
            ValueAnimator va = new ValueAnimator();
            va.setIntValues(0, 1);
            va.setDuration(300);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // Made visible in the frames at or below a tenth of the run, before the icon
                    // grows from 0 to full size.
                    if (fraction <= 0.1) {
                        checkArea.setVisibility(View.VISIBLE);
                    }
                    applyAnimationFraction(fraction);
                }
            });
            va.start();
        }

        /**
         * Sets the icon's scale on both axes and its opacity to the same value: 0 hides it and 1
         * shows it at full size.
         */
        private void applyAnimationFraction(float fraction) {

            checkIconView.setScaleX(fraction);
            checkIconView.setScaleY(fraction);
            checkIconView.setAlpha(fraction);
        }
    }
}
