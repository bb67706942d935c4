/*
 * Plays one video full screen from a URL and title passed in the intent, and asks for confirmation
 * before leaving on Back. initView sets fullscreen and keep-screen-on window flags and passes the
 * title and URL to VideoPlayerView. The activity's pause, resume and stop callbacks are forwarded
 * to the player after the base class handles them. Back is consumed and opens an exit dialog whose
 * confirm handler finishes the activity, and releaseResources dismisses that dialog.
 */
package com.calvivio.yiwan.activities;

import android.view.KeyEvent;
import android.view.WindowManager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.view.AlertDialogExit;
import com.calvivio.yiwan.widget.media_player.VideoPlayerView;

/**
 * 视频播放器功能
 *
 */

public class VideoPlayerActivity extends BaseActivity {

    /**
     * Intent extra keys read once in initView.
     */
    public static final String EXTRA_VIDEO_URL="video_url";
    public static final String EXTRA_TITLE="title";

    private VideoPlayerView playerView;
    private String videoUrl;
    private String videoTitle;

    private AlertDialogExit exitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videoplayer;
    }

    @Override
    public String setPagerName() {
        return "视频播放器界面";
    }

    @Override
    protected void initView() {

        videoTitle=this.getIntent().getStringExtra(EXTRA_TITLE);
        videoUrl=this.getIntent().getStringExtra(EXTRA_VIDEO_URL);

        playerView=findViewById(R.id.video_player);
        // Both flags apply to the whole window: the status bar is hidden and the screen stays on
        // while this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playerView.setVideoInfo(videoTitle,videoUrl);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if(playerView!=null){
            playerView=null;
        }
        // Dismisses any open exit dialog so it does not outlive the activity.
        if(exitDialog!=null){
            exitDialog.dismiss();
            exitDialog=null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //开始显示提示框
                exitDialog=new AlertDialogExit(this, "", "退出提示!", "是否结束播放?", "否", "是", null, new AlertDialogExit.OnDialogListener() {
                    @Override
                    public void onClick() {
                        //结束activity
                        finish();
                    }
                });
                exitDialog.show();
                // Consuming Back keeps the default handling from closing the activity before the
                // user confirms.
                return true;
        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle step is passed to the player after the base class has handled it.
        playerView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerView.onStop();
    }

}
