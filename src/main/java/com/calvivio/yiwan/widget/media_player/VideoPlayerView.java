package com.calvivio.yiwan.widget.media_player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvivio.yiwan.R;

/**
 * 全屏视频播放器：SurfaceView 画面 + 标题 + 底部控制栏（VideoPlayerControlLayout）+
 * 加载 / 出错 / 无视频状态层（VideoPlayerStatuLayout），播放由 MediaPlayerCallBackInterface 完成。
 * 内容在构造时从 layout_video_player_view（merge 布局）加载。
 */
public class VideoPlayerView extends RelativeLayout {

    private final SurfaceView mSurfaceView;
    private final TextView mTitleText;
    private final VideoPlayerControlLayout mControlLayout;
    private final VideoPlayerStatuLayout mStatusLayout;

    private MediaPlayerCallBackInterface mPlayer;
    private String mVideoUrl;
    /** 控制栏是否显示（播放中点画面切换） */
    private boolean mControlShown;
    /** 因页面 onPause 而暂停，回到页面时继续播放 */
    private boolean mResumeOnShow;

    /**
     * Builds the player once the surface exists, so MediaPlayerCallBackInterface (which listens to
     * the holder from then on) does not also get this first surfaceCreated and make a second
     * player.
     */
    private final SurfaceHolder.Callback mFirstSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.removeCallback(this);
            createPlayer();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_video_player_view, this, true);
        mSurfaceView = (SurfaceView) findViewById(R.id.sv_video_player);
        mTitleText = (TextView) findViewById(R.id.tv_video_player_title);
        mControlLayout = (VideoPlayerControlLayout) findViewById(R.id.layout_video_player_control);
        mStatusLayout = (VideoPlayerStatuLayout) findViewById(R.id.layout_video_player_status);

        mControlLayout.setOnStartButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        mControlLayout.setOnReplayListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.setmCurrentPosition(0);
                    mPlayer.load();
                }
            }
        });
        mControlLayout.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is on the seek bar's scale; the player wants milliseconds.
                if (mPlayer == null || seekBar.getMax() <= 0) {
                    return;
                }
                int position = (int) ((long) seekBar.getProgress() * mControlLayout.getDuration() / seekBar.getMax());
                mPlayer.setmCurrentPosition(position);
                mPlayer.seekTo(position);
            }
        });
        mSurfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While playing, a tap on the picture shows or hides the control bar.
                if (mPlayer == null || !mPlayer.isPlaying()) {
                    return;
                }
                if (mControlShown) {
                    mControlLayout.hideControlLayout();
                } else {
                    mControlLayout.showPlayView();
                }
                mControlShown = !mControlShown;
            }
        });
    }

    /**
     * Shows the title and starts playing url. An empty url shows the "no video" panel.
     */
    public void setVideoInfo(String title, String url) {
        mTitleText.setText(title);
        mVideoUrl = url;
        releasePlayer();
        if (TextUtils.isEmpty(url)) {
            mControlLayout.hideAllControlLayout();
            mStatusLayout.showNoVideoView();
            return;
        }
        mControlLayout.hideAllControlLayout();
        mStatusLayout.showLoadingView();
        SurfaceHolder holder = mSurfaceView.getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            createPlayer();
        } else {
            holder.removeCallback(mFirstSurfaceCallback);
            holder.addCallback(mFirstSurfaceCallback);
        }
    }

    private void createPlayer() {
        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }
        // autoPlay: the player loads the url as soon as it has been created.
        mPlayer = new MediaPlayerCallBackInterface(getContext(), mSurfaceView, mVideoUrl, true);
        mPlayer.setPlayerView(mPlayerListener);
    }

    private void releasePlayer() {
        mSurfaceView.getHolder().removeCallback(mFirstSurfaceCallback);
        if (mPlayer != null) {
            mPlayer.setPlayerView(null);
            mPlayer.stop();
            mPlayer = null;
        }
    }

    private void togglePlay() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else if (mPlayer.ismIsLoad()) {
            mPlayer.play();
        } else {
            // Finished or never loaded: load again, which plays once prepared.
            mPlayer.load();
        }
    }

    public void onPause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mResumeOnShow = true;
        }
    }

    public void onResume() {
        if (!mResumeOnShow || mPlayer == null) {
            return;
        }
        mResumeOnShow = false;
        // When the surface was destroyed in the meantime the player rebuilds itself (and resumes
        // at the saved position) as soon as the surface is back.
        if (mSurfaceView.getHolder().getSurface().isValid() && !mPlayer.isPlaying()) {
            mPlayer.play();
        }
    }

    /**
     * Releases the player when the page is going away for good.
     */
    public void onStop() {
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            releasePlayer();
        }
    }

    /**
     * The player's callbacks. A separate object, because the listener's onPause()/onStop() would
     * clash with the activity lifecycle hooks of the same name above.
     */
    private final MediaPlayerCallBackInterface.OnMediaPlayerActionListener mPlayerListener = new MediaPlayerCallBackInterface.OnMediaPlayerActionListener() {
        @Override
        public int getSeekBarMax() {
            return mControlLayout.getSeekBarMax();
        }

        @Override
        public boolean isSeekBarPress() {
            return mControlLayout.isSeekBarPress();
        }

        /**
         * position: buffered percentage (0-100), mapped onto the seek bar.
         */
        @Override
        public void onSecondProgress(int position) {
            mControlLayout.setSecondProgress(position * mControlLayout.getSeekBarMax() / 100);
        }

        @Override
        public void getDuration(int duration) {
            if (duration != mControlLayout.getDuration()) {
                mControlLayout.setDuration(duration);
            }
        }

        @Override
        public void onError(String message) {
            mControlLayout.hideAllControlLayout();
            mStatusLayout.showErrorView(message, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry with a fresh player.
                    setVideoInfo(mTitleText.getText().toString(), mVideoUrl);
                }
            });
        }

        @Override
        public void onPause() {
            mControlLayout.showPauseView();
            mControlShown = false;
        }

        @Override
        public void onPrepare() {
            mStatusLayout.showLoadingView();
        }

        @Override
        public void onProgress(int position) {
            mControlLayout.setProgress(position);
        }

        @Override
        public void onStart() {
            mStatusLayout.hideView();
            mControlLayout.showPlayView();
            mControlShown = true;
        }

        @Override
        public void onStop() {
            // Played to the end: offer replay / exit.
            mControlLayout.showEndLayout(true);
            mControlShown = false;
        }
    };
}
