/*
 * Title bar for a video post screen, with a back button, a title and a menu button that opens a
 * popup offering complaint, share and collect actions. Back finishes the hosting Activity in
 * portrait but defers to the attached VideoBottomLayout in landscape. All popup items route to
 * onClick, which needs network access and a PostDetailBean set through setPostDetailBean;
 * setPostId supplies the id used for complaint and share. Collecting sends a follow request and
 * writes the returned state back into the bean, and that state sets the popup label the next time
 * the popup opens.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.activities.ShareActivity;
import com.calvivio.yiwan.bean.PostDetailBean;
import com.calvivio.yiwan.dialog.CommunityPostComplaintDialog;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostFollow;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;

import org.lanbenex.ijkplayerlib.widget.VideoBottomLayout;

public class VideoTitleLayout extends LinearLayout implements View.OnClickListener {

    private ImageView mBackImage;
    private ImageView mMenuImage;
    private TextView mTitleText;
    private VideoBottomLayout mVideoBottomLayout;
    private PostDetailBean mPostDetailBean;
    private int mPostId;

    /**
     * Rebuilt on every menu tap; onClick dismisses it before running the chosen action.
     */
    PopupWindow mPopWindow;
    public VideoTitleLayout(Context context) {
        super(context);
    }

    public VideoTitleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Signed-in users toggle collection through a request for the bean's zone and post id; anyone
     * else is sent to login, and no request is made.
     */
    private void collection() {
        if(UserManager.getInst().isLogined()){
            mProtocolCommunityPostFollow = new ProtocolCommunityPostFollow(
                    getContext(), mPostDetailBean.mZoneId, mPostDetailBean.mPostId, new ProtocolBaseSignWithCache1.IProtocolListener() {
                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    mProtocolCommunityPostFollow = null;
                }

                @Override
                public void onSuccess(int state, String msg, String response) {
                    if(getContext() != null){
                        // The new state comes from the request object rather than from flipping
                        // the old value, and the menu label reads it back on its next opening.
                        mPostDetailBean.mIsFollow = mProtocolCommunityPostFollow.mFollowState;
                        Toast.makeText(getContext(),
                                mPostDetailBean.mIsFollow ? "收藏成功":"取消收藏成功", Toast.LENGTH_SHORT
                                ).show();
                    }
                }
            });
        	mProtocolCommunityPostFollow.postRequest();
        }else{
        	ActivityUtils.startLoginActivity(getContext());
        }
    }

    /**
     * Keeps the running request so the success callback can read its mFollowState; it is cleared
     * only on failure.
     */
    private ProtocolCommunityPostFollow mProtocolCommunityPostFollow;

    /**
     * The popup closes first, so with no network or no bean the tap just closes the menu; only the
     * network case shows a toast.
     */
    @Override
    public void onClick(View v) {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
        if(!CommonHelper.isNetworkAvailable()){
            ToastUtils.showShortToast(getContext(), "请连接网络后，重试");
            return;
        }
        if(mPostDetailBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.pop_back:     //举报
                CommunityPostComplaintDialog complaintDialog = new CommunityPostComplaintDialog(getContext());
                // Uses mPostId from setPostId rather than the bean's own post id; the other
                // arguments come from the bean.
                complaintDialog.showDialog(mPostDetailBean.mZoneId, mPostId, 0, mPostDetailBean.mTmid, mPostDetailBean.mRealNickName, mPostDetailBean.mTitle);
                //统计
                StatisticUtil.countTieZiDetailClick(getContext(), "菜单-我要投诉","");
                break;
            case R.id.pop_share:    //分享
                // The post id is passed as a string, and the bean's share URL fills two argument
                // positions.
                ActivityUtils.startShareActivity(getContext(), ShareActivity.TYPE_POST,
                                String.valueOf(mPostId), mPostDetailBean.mTitle, mPostDetailBean.mContent,
                                mPostDetailBean.mShareUrl, mPostDetailBean.mShareIcon, mPostDetailBean.mShareUrl);
                //统计
                StatisticUtil.countTieZiDetailClick(getContext(), "菜单-分享","");
                break;
            case R.id.pop_collection:   //收藏(取消收藏)
                // The statistic is counted even when this only opens the login screen.
                collection();
                //统计
                StatisticUtil.countTieZiDetailClick(getContext(), "菜单-收藏","");
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated XML must contain img_back, img_menu and tv_title; the setters below use
        // mTitleText, so they only work after inflation.
        mBackImage = (ImageView) findViewById(R.id.img_back);
        mMenuImage = (ImageView) findViewById(R.id.img_menu);
        mTitleText = (TextView) findViewById(R.id.tv_title);
        mBackImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape, back goes to the bottom layout and does nothing if none was set;
                // in portrait the context is cast to Activity, so this view must live in one.
                if (getContext().getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    if (mVideoBottomLayout != null) {
                        mVideoBottomLayout.backPress();
                    }
                } else {
                    ((Activity) getContext()).finish();
                }
            }
        });

        mMenuImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_menu, null);
                // The true argument makes the popup focusable; with outside touch enabled, it
                // closes on taps elsewhere. It is shown 20 pixels to the left of the menu icon.
                mPopWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(getResources().getColor(R.color.transparent));

                mPopWindow.setBackgroundDrawable(drawable);
                mPopWindow.setOutsideTouchable(true);
                mPopWindow.setTouchable(true);
                mPopWindow.update();
                mPopWindow.showAsDropDown(mMenuImage, -20, 0);
                StatisticUtil.countTieZiDetailClick(getContext(), "菜单", "");

                View share = contentView.findViewById(R.id.pop_share);
                TextView collection = (TextView) contentView.findViewById(R.id.pop_collection);
                View back = contentView.findViewById(R.id.pop_back);
                // Without a bean, the label stays as the layout defines it.
                if(mPostDetailBean != null) {
                    collection.setText(mPostDetailBean.mIsFollow ? "取消收藏" : "收藏");
                }
                // All three items share this view's onClick, which picks the action by view id.
                share.setOnClickListener(VideoTitleLayout.this);
                collection.setOnClickListener(VideoTitleLayout.this);
                back.setOnClickListener(VideoTitleLayout.this);
            }
        });
    }

    /**
     * Landscape shows the title and hides the menu; portrait keeps the title's space but hides the
     * title and shows the menu.
     */
    public void setLandSpace(boolean landspace) {
        if (landspace) {
            mTitleText.setVisibility(View.VISIBLE);
            mMenuImage.setVisibility(View.GONE);
        } else {
            mTitleText.setVisibility(View.INVISIBLE);
            mMenuImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The bean must be non-null because its title is read at once; that title replaces any text
     * set through setTitle.
     */
    public void setPostDetailBean(PostDetailBean bean) {
        mPostDetailBean = bean;
        mTitleText.setText(mPostDetailBean.mTitle);
    }

    public void setPostId(int postId) {
        mPostId = postId;
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * Needed only for back presses in landscape.
     */
    public void setVideoBottomLayout(VideoBottomLayout bottomLayout) {
        mVideoBottomLayout = bottomLayout;
    }
}
