package org.lanbenex.ijkplayerlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.PostDetailBean;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.widget.VideoTitleLayout;

import org.lanbenex.ijkplayerlib.widget.media.IjkVideoView;

public class MyVideoView extends RelativeLayout {

    private PostDetailBean postDetail;
    public IjkVideoView mIjkVideoView;
    public VideoBottomLayout mVideoBottomLayout;

    public MyVideoView(Context context) {
        super(context);
    }


    public void backPress(){
        if (mVideoBottomLayout != null) {
            mVideoBottomLayout.backPress();
        }
    }
    public void onConfigLayoutChange() {
        mVideoBottomLayout.onConfigLayoutChange();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Log.e("TAG", "onFinishInflate调用");
        mIjkVideoView = findViewById(R.id.video_view);
        mVideoBottomLayout = findViewById(R.id.play_layout);
    }

    /**
     * A view inflated inside a layout gets its layout params only after onFinishInflate, so the
     * height is set here, still before the first layout pass.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        //屏幕宽度
        int screenWidth = DisplayUtils.screenWidth(getContext());
        // Height is 9/16 of the screen width. For example, a width of 1080 gives 1080*9/16 =
        // 607.5, which is truncated to 607. The params object is changed in place, and the width
        // stays as declared.
        layoutParams.height = (int) ((float)screenWidth*9/16);
    }

    public void onRelease() {
        if (mVideoBottomLayout != null) {
            mVideoBottomLayout.onDestroyVideo();
        }
    }

    public void setData(PostDetailBean postDetailBean) {
        postDetail = postDetailBean;
        // onFinishInflate must have run first, because mVideoBottomLayout is assigned there.
        // Passing isFirst true keeps the centre play button visible.
        mVideoBottomLayout.initView(postDetail.video_img,postDetail.video,mIjkVideoView,true);
    }

    public void setVideoTitleLayout(VideoTitleLayout videoTitleLayout) {
        mVideoBottomLayout.setVideoTitleLayout(videoTitleLayout);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
