/*
 * Drives a video's on-screen controls: the cover image, the centre play button, the bottom panel
 * with seek bar, play/pause and full-screen buttons, the loading view with speed text, the gesture
 * overlays and the error/retry panel. onFinishInflate looks up every child view, then initView
 * binds a cover URL, a video URL and an external IjkVideoView, builds a PlayerController and
 * installs the click and player listeners. Playback state is read back from the player's info,
 * completion and error callbacks, which switch these views and call onDestroyVideo to release the
 * player. The title layout must be handed in through setVideoTitleLayout before panel callbacks or
 * a play click run, since both use it without a null check.
 */
package org.lanbenex.ijkplayerlib.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.widget.CenterPlayImageView;
import com.calvivio.yiwan.widget.VideoBottomOprateLayout;
import com.calvivio.yiwan.widget.VideoTitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.lanbenex.ijkplayerlib.widget.controller.util.NetworkUtil;
import org.lanbenex.ijkplayerlib.widget.media.IjkVideoView;
import org.lanbenex.ijkplayerlib.widget.util.PlayerController;
import org.lanbenex.ijkplayerlib.widget.util.Settings;
import org.lanbenex.ijkplayerlib.widget.util.ThreadUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoBottomLayout extends RelativeLayout {

    public VideoBottomOprateLayout mBottomPlayLayout;
    public SeekBar mSeekBar;
    public TextView mCurrentTime, mTotalTime;
    public ImageView mPauseImage, mExpanseImage, mVideoImage;
    public CenterPlayImageView mCenterPlayImage;
    VideoLoadingView loadingView;
    private PlayerController playerController;
    private LinearLayout errorContainer;
    private ImageView retryImage;
    private String coverUrl;
    private String videoUrl;
    private VideoTitleLayout videoTitleLayout;
    private IjkVideoView ijkVideoView;
    TextView speedText;
    LinearLayout progressContainer;

    TextView seekDeltaText;
    LinearLayout brightnessContainer;
    TextView brightnessText;
    LinearLayout volumeContainer;
    TextView volumeText;
    TextView currentTimeText;
    TextView totalTimeText;


    public VideoBottomLayout(Context context) {
        super(context);
    }

    /**
     * @param bgUrl 封面图地址
     */
    public void initView(final String bgUrl, final String videoUrl,
                         final IjkVideoView videoView, boolean isFirst) {

        // The player view and both URLs are kept in fields because the click listeners, the retry
        // path and the reload in the info listener call initView or setVideoPath again with them.
        this.ijkVideoView = videoView;
        coverUrl = bgUrl;
        this.videoUrl = videoUrl;
        GlideImageLoadUtils.displayImage(getContext(), bgUrl, mVideoImage, GlideImageLoadUtils.getVideoFrameOptions());
        mVideoImage.setVisibility(View.VISIBLE);
        // isFirst true shows the centre play button for a fresh bind; the replay and retry paths
        // pass false because they start playback at once.
        mCenterPlayImage.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        mBottomPlayLayout.setVisibility(View.GONE);
        mSeekBar.setProgress(0);
        mSeekBar.setVisibility(View.VISIBLE);

        // A new controller replaces any earlier one; the listeners below read the playerController
        // field, so they always see the newest controller.
        playerController = null;
        // The context is cast to Activity, so this view must live in an Activity context or this
        // line throws ClassCastException.
        playerController = new PlayerController((Activity) getContext(), videoView)
                .setVideoParentLayout((View) getParent())
                .setVideoController((SeekBar) findViewById(R.id.sb))
                .setVolumeController().setBrightnessController()
                .setVideoParentRatio(IjkVideoView.AR_16_9_FIT_PARENT)
                .setVideoRatio(IjkVideoView.AR_16_9_FIT_PARENT)

                .setPortrait(true).setKeepScreenOn(true)
                .setAutoControlListener(mBottomPlayLayout)
                .setPanelControl(new PlayerController.PanelControlListener() {
                    @Override
                    public void operatorPanel(boolean isShow) {
                        // The bottom panel shows only once the centre play button is gone, so an
                        // idle cover never gets the panel even when the controller asks to show
                        // it.
                        if (isShow && mCenterPlayImage.getVisibility() == GONE) {
                            mBottomPlayLayout.setVisibility(View.VISIBLE);
                        } else {
                            mBottomPlayLayout.setVisibility(View.GONE);
                        }
                        // In portrait the title simply follows isShow; in landscape it also waits
                        // until playback has hidden the centre play button.
                        if (playerController.isPortrait()) {
                            //竖屏
                            if (isShow) {
                                videoTitleLayout.setVisibility(View.VISIBLE);
                            } else {
                                videoTitleLayout.setVisibility(View.GONE);
                            }

                        } else {
                            //横屏
                            if (isShow && mCenterPlayImage.getVisibility() == GONE) {
                                videoTitleLayout.setVisibility(View.VISIBLE);
                            } else {
                                videoTitleLayout.setVisibility(View.GONE);
                            }

                        }
                    }
                }).setSyncProgressListener(new PlayerController.SyncProgressListener() {
                    @Override
                    public void syncTime(long currentPosition, long duration) {
                        mCurrentTime.setText(PlayerController.generateTime(currentPosition));
                        mTotalTime.setText(PlayerController.generateTime(duration));
                    }
                }).setGestureListener(new PlayerController.GestureListener() {
                    @Override
                    public void endGesture() {
                        progressContainer.setVisibility(View.GONE);
                        brightnessContainer.setVisibility(View.GONE);
                        volumeContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onBrightnessSlide(float percent) {
                        progressContainer.setVisibility(View.GONE);
                        brightnessContainer.setVisibility(View.VISIBLE);
                        volumeContainer.setVisibility(View.GONE);
                        brightnessText.setVisibility(View.VISIBLE);
                        // The fraction becomes a truncated percentage, e.g. 0.456 gives 45 and the
                        // text "45%".
                        brightnessText.setText((int) (percent * 100) + "%");
                    }

                    @Override
                    public void onProgressSlide(long newPosition, long duration, int deltaSecond) {
                        // A zero delta updates nothing, so a touch with no horizontal travel
                        // leaves the seek overlay as it was.
                        if (deltaSecond != 0) {
                            progressContainer.setVisibility(View.VISIBLE);
                            brightnessContainer.setVisibility(View.GONE);
                            volumeContainer.setVisibility(View.GONE);
                            currentTimeText.setVisibility(View.VISIBLE);
                            totalTimeText.setVisibility(View.VISIBLE);
                            currentTimeText.setText(PlayerController.generateTime(newPosition) + "/");
                            totalTimeText.setText(PlayerController.generateTime(duration));
                            // Only positive values get a sign added, because negative ones already
                            // carry a minus: 5 gives "+5s", -3 gives "-3s" and 0 cannot reach
                            // here.
                            String deltaTimeString = (deltaSecond > 0 ? "+" : "") + deltaSecond;
                            seekDeltaText.setVisibility(View.VISIBLE);
                            seekDeltaText.setText(String.format("%ss", deltaTimeString));
                        }
                    }

                    @Override
                    public void onVolumeSlide(int percent) {
                        progressContainer.setVisibility(View.GONE);
                        brightnessContainer.setVisibility(View.GONE);
                        volumeContainer.setVisibility(View.VISIBLE);
                        volumeText.setVisibility(View.VISIBLE);
                        volumeText.setText(percent + "%");
                    }
                });
        mCenterPlayImage.setPlayerController(playerController);
        if (errorContainer != null)
            errorContainer.setVisibility(View.GONE);
        if (retryImage != null)
            retryImage.setVisibility(View.GONE);
        // These are run on every initView, so the click handlers always capture the current
        // fields.
        setupClickListeners();
        setupPlayerListeners();
    }

    /**
     * 设置点击事件
     */
    private void setupClickListeners() {
        // 播放按钮点击事件
        mCenterPlayImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(getContext(), "TieZiDetailPage", "播放");
                // A click while playing does nothing; otherwise the button either rebuilds the
                // view or just hides itself, then playback starts.
                if (!ijkVideoView.isPlaying()) {
                    // The tag is true after a completed playback; the cover, seek bar and
                    // controller are then rebuilt through initView with isFirst false, which also
                    // hides this button.
                    if (mCenterPlayImage.getTag() != null && (Boolean) mCenterPlayImage.getTag()) {
                        initView(coverUrl, videoUrl, ijkVideoView,
                                false);
                    } else {
                        mCenterPlayImage.setVisibility(View.GONE);
                    }
                    // The path is set again each time because completion and destroy release the
                    // player.
                    ijkVideoView.setVideoPath(videoUrl);
                    showLoading();
                    ijkVideoView.start();
                    mBottomPlayLayout.setVisibility(View.VISIBLE);
                    videoTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // 暂停/播放按钮点击事件
        mPauseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // updatePlayPauseIcon also drives playback, so this pauses when playing and starts
                // when paused, logging the matching event.
                if (ijkVideoView.isPlaying()) {
                    updatePlayPauseIcon(true);
                    StatisticUtil.generationAnalyse(getContext(), "TieZiDetailPage", "暂停");
                } else {
                    updatePlayPauseIcon(false);
                    StatisticUtil.generationAnalyse(getContext(), "TieZiDetailPage", "播放");
                }
            }
        });
        // 视频全屏播放按钮点击事件
        mExpanseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(getContext(), "TieZiDetailPage", "放大");
                if (playerController != null) {
                    // The icon is chosen from the orientation before the toggle: portrait gets the
                    // expand icon, then the screen turns.
                    if (playerController.isPortrait()) {
                        updateExpandIcon(true);
                    } else {
                        updateExpandIcon(false);
                    }
                    playerController.toggleScreenOrientation(); // 切换屏幕方向
                }
            }
        });
        // 视频重试按钮点击事件
        retryImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds with the play button hidden, then runs the play click handler directly;
                // performClick calls the listener whatever the button's visibility.
                initView(coverUrl, videoUrl, ijkVideoView,
                        false);
                mCenterPlayImage.performClick();
            }
        });
    }

    /**
     * 设置播放相关事件监听器
     */
    private void setupPlayerListeners() {
        // 视频准备完成监听器
        ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Clears any error panel from an earlier attempt and hides the cover once the
                // player is ready.
                errorContainer.setVisibility(View.GONE);
                retryImage.setVisibility(View.GONE);
                mVideoImage.setVisibility(View.GONE);
                // Pairs with the stopVideoInfo calls on completion, error and destroy; the info
                // listener below feeds updateTcpSpeed.
                ijkVideoView.startVideoInfo();
                // Re-enables gestures and the auto panel, which the error listener turns off.
                playerController.setGestureEnabled(true) // 手势控制
                        .setAutoControlPanel(true); // 自动控制面板
                playerController.setSpeed(1.0F);

                // Passing false starts the player and sets the play icon.
                updatePlayPauseIcon(false);
            }
        });
        ijkVideoView.setVideoInfoListener(new IjkVideoView.VideoInfoListener() {
            @Override
            public void updateVideoInfo(IMediaPlayer mp) {
                updateTcpSpeed(mp);
            }
        });
        // Read on each buffering start to decide whether the info-sequence check runs.
        final Settings settings = new Settings(getContext());
        // 正常情况下从开始缓冲起依次收到的 info 序列
        final List<Integer> EXPECT_INFO_LIST = new ArrayList<>();
        EXPECT_INFO_LIST.add(10005);
        EXPECT_INFO_LIST.add(10006);
        EXPECT_INFO_LIST.add(10007);
        EXPECT_INFO_LIST.add(10001);
        EXPECT_INFO_LIST.add(10003);
        EXPECT_INFO_LIST.add(IjkMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START);

        // Shared across every onInfo call set up by this method; a later call to this method
        // creates a new list.
        final List<Integer> infoList = new ArrayList<>();
        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Log.d("TAG", "onInfo: what= " + what + ", extra= " + extra);
                // 10005 restarts the record; any other code is appended only while the record is
                // shorter than six, so it never grows past six. For example 10005, 10006, 10007
                // gives a record of three codes, and a further 10005 resets it to one.
                if (what == 10005) {
                    infoList.clear();
                    infoList.add(what);
                } else if (infoList.size() < EXPECT_INFO_LIST.size()) {
                    infoList.add(what);
                }
                switch (what) {
                    case IjkMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        Log.d("TAG", "MEDIA_INFO_AUDIO_RENDERING_START:");
                        hideLoading();
                        mSeekBar.setEnabled(true);
                        mPauseImage.setEnabled(true);
                        updatePlayPauseIcon(false);
                        // When audio starts and the video rendering code is not in the record, the
                        // cover stays shown for a non-empty cover URL; a video code arriving after
                        // six entries is not recorded, so it does not count here.
                        if (!infoList.contains(IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                                && !TextUtils.isEmpty(coverUrl)) {
                            mVideoImage.setVisibility(View.VISIBLE);
                            GlideImageLoadUtils.displayImage(getContext(), coverUrl,
                                    mVideoImage, GlideImageLoadUtils.getVideoFrameOptions());
                        }
                        break;
                    case 10007:
                        // Code 10007 gets the same treatment as the rendering starts: loading
                        // hidden, controls enabled and the player started.
                        hideLoading();
                        mSeekBar.setEnabled(true);
                        mPauseImage.setEnabled(true);
                        updatePlayPauseIcon(false);
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:// 视频准备
                        Log.d("TAG", "MEDIA_INFO_VIDEO_RENDERING_START:");
                        hideLoading();
                        // 启用进度条和暂停/播放按钮
                        mSeekBar.setEnabled(true);
                        mPauseImage.setEnabled(true);
                        updatePlayPauseIcon(false);
                        // 隐藏封面图
                        mVideoImage.setVisibility(View.GONE);
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:// 开始缓冲
                        Log.d("TAG", "MEDIA_INFO_BUFFERING_START:");
                        // With no network connection the player is paused and shows the pause icon
                        // while loading stays visible.
                        if (!NetworkUtil.isNetworkConnected(getContext())) {
                            updatePlayPauseIcon(true);
                        }
                        showLoading();
                        // The reload check runs only when the stored player setting equals 2.
                        if (settings.getPlayer() == 2) {
                            // info 序列与预期不符时重新加载视频
                            final List<Integer> recordedInfo = new ArrayList<>(infoList);
                            ThreadUtil.runInThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The record is never empty here, because this code was added
                                    // to it before the switch unless it already held six entries;
                                    // the check runs only when the record began with 10005.
                                    if (recordedInfo.get(0) == 10005) {
                                        for (int i = 0; i < recordedInfo.size(); i++) {
                                            // equals is needed because these are boxed Integers
                                            // above the small cached range, where == compares
                                            // references. Example: a record of 10005, 10006 and
                                            // then this buffering code differs from the expected
                                            // list at index 2 and triggers one reload.
                                            if (EXPECT_INFO_LIST.get(i).equals(recordedInfo.get(i))) {
                                                continue;
                                            }
                                            // Player and view calls must run on the UI thread, so
                                            // the reload is posted there.
                                            ThreadUtil.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onDestroyVideo();
                                                    if (videoUrl != null) {
                                                        ijkVideoView.setVideoPath(videoUrl);
                                                        ijkVideoView.start();
                                                    }
                                                }
                                            });
                                            // Stops at the first mismatch so a single check posts
                                            // at most one reload.
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        Log.d("TAG", "MEDIA_INFO_BUFFERING_END:");
                        hideLoading();
                        // 启用进度条和暂停/播放按钮
                        mSeekBar.setEnabled(true);
                        mPauseImage.setEnabled(true);
                        // After buffering, a player that is not playing stays paused under the
                        // pause icon; one that is playing gets start and the play icon.
                        updatePlayPauseIcon(!ijkVideoView.isPlaying());
                        break;
                    case IMediaPlayer.MEDIA_INFO_STARTED_AS_NEXT:
                        Log.d("TAG", "MEDIA_INFO_STARTED_AS_NEXT:");
                        break;

                    case IjkMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        Log.d("TAG", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                        break;
                    default:
                        break;
                }
                // Returning true marks every info code as handled.
                return true;
            }
        });
        // 视频播放结束监听器
        ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // 暂停播放
                updatePlayPauseIcon(true);
                ijkVideoView.stopVideoInfo();
                // 出现封面、视频界面
                mVideoImage.setVisibility(View.VISIBLE);
                mCenterPlayImage.setVisibility(View.VISIBLE);
                // 在此标记一下，使重新播放时更新封面图
                mCenterPlayImage.setTag(true);
                // 隐藏底部进度条
                mSeekBar.setVisibility(View.GONE);
                // The player is released here, so the next play click must set the video path
                // again, which it does.
                onDestroyVideo();
            }
        });
        ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                hideLoading();
                Toast.makeText(getContext(), "播放出错", Toast.LENGTH_SHORT).show();
                errorContainer.setVisibility(View.VISIBLE);
                retryImage.setVisibility(View.VISIBLE);
                if (playerController != null) {
                    playerController.setGestureEnabled(false).setAutoControlPanel(false); // 手势控制
                }
                ijkVideoView.stopVideoInfo();
                return true;
            }
        });

    }

    /**
     * 销毁视频
     */
    public void onDestroyVideo() {
        // Each step checks for null because this can run before inflation or before initView has
        // set the controller and player.
        if (errorContainer != null) {
            errorContainer.setVisibility(View.GONE);
        }
        if (retryImage != null) {
            retryImage.setVisibility(View.GONE);
        }
        if (playerController != null) {
            playerController.onDestroy();
        }
        if (ijkVideoView != null) {
            // Playback is stopped before the player is released, then background playback and info
            // updates are stopped.
            ijkVideoView.stopPlayback();
            ijkVideoView.release(true);
            ijkVideoView.stopBackgroundPlay();
            ijkVideoView.stopVideoInfo();
        }
    }

    /**
     * 通知横竖屏切换
     */
    public void onConfigLayoutChange() {
        // Does nothing before initView has created the controller.
        if (playerController != null) {
            playerController.onConfigurationChanged();
        }
    }

    /**
     * Runs the full-screen button's click handler, so a back press logs the same event, swaps the
     * icon and toggles orientation.
     */
    public void backPress() {
        if (mExpanseImage != null) {
            mExpanseImage.performClick();
        }

    }

    @Override
    protected void onFinishInflate() {
        // The lookups run once inflation ends; initView and every listener use these fields, so
        // initView must be called only after this.
        super.onFinishInflate();
        mSeekBar = (SeekBar) findViewById(R.id.sb);
        mPauseImage = (ImageView) findViewById(R.id.pause_play);
        mCurrentTime = (TextView) findViewById(R.id.play_time);
        mTotalTime = (TextView) findViewById(R.id.all_time);
        mExpanseImage = (ImageView) findViewById(R.id.iv_fullscreen);
        mVideoImage = (ImageView) findViewById(R.id.video_image);
        mCenterPlayImage = (CenterPlayImageView) findViewById(R.id.center_play_image);
        mBottomPlayLayout = (VideoBottomOprateLayout) findViewById(R.id.play_opration);

        loadingView = (VideoLoadingView) findViewById(R.id.video_loading);
        retryImage = (ImageView) findViewById(R.id.retry_play);
        errorContainer = (LinearLayout) findViewById(R.id.error_panel);
        speedText = (TextView) findViewById(R.id.tv_speed);
        progressContainer = (LinearLayout) findViewById(R.id.app_video_fastForward_box);
        brightnessContainer = (LinearLayout) findViewById(R.id.app_video_brightness_box);
        volumeContainer = (LinearLayout) findViewById(R.id.app_video_volume_box);
        volumeText = (TextView) findViewById(R.id.app_video_volume);
        currentTimeText = (TextView) findViewById(R.id.app_video_fastForward_now);
        totalTimeText = (TextView) findViewById(R.id.app_video_fastForward);
        seekDeltaText = (TextView) findViewById(R.id.app_video_fastForward_target);
        brightnessText = (TextView) findViewById(R.id.app_video_brightness);
    }

    public void setVideoTitleLayout(VideoTitleLayout videoTitleLayout) {
        this.videoTitleLayout = videoTitleLayout;
    }

    /**
     * The speed text is changed only when the loading view exists, and is cleared so a stale speed
     * is not shown next time.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);
            speedText.setText("");
        }
    }

    private void updateTcpSpeed(IMediaPlayer mediaPlayer) {
        if (mediaPlayer == null)
            return;

        // Only IjkMediaPlayer exposes the TCP speed, so other player types leave the text
        // unchanged.
        if (!(mediaPlayer instanceof IjkMediaPlayer))
            return;

        long tcpSpeed = ((IjkMediaPlayer) mediaPlayer).getTcpSpeed();

        // A value of -1 is skipped, leaving the last speed shown.
        if (tcpSpeed == -1L) {
            return;
        }

        if (speedText != null) {
            final String speedString = PlayerController.formatedSpeed(tcpSpeed);
            speedText.setText(speedString);
        }
    }

    /**
     * 显示加载
     */
    private void showLoading() {
        // Clears the speed text as loading appears; updateTcpSpeed fills it while the player
        // reports speed.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.VISIBLE);
            speedText.setText("");
        }
    }

    /**
     * 更新全屏图标
     *
     * @param isExpand 是否全屏状态
     */
    private void updateExpandIcon(boolean isExpand) {
        int iconResId = isExpand ? R.mipmap.ic_player_expand : R.mipmap.ic_player_nexpand;
        // Any exception from setting the icon is swallowed, leaving the old icon.
        try {
            mExpanseImage.setImageResource(iconResId); // 设置图标
        } catch (Exception e) {
        }
    }

    /**
     * 更新暂停/播放图标和状态
     *
     * @param isPaused 是否暂停状态
     */
    private void updatePlayPauseIcon(boolean isPaused) {
        // Changes playback as well as the icon: true pauses the player under the pause icon, false
        // starts it under the play icon. If pause or start throws, the icon stays unchanged.
        try {
            int iconResId;
            if (isPaused) {
                iconResId = R.mipmap.ic_player_pause; // 暂停图标
                ijkVideoView.pause();
            } else {
                iconResId = R.mipmap.ic_player_play; // 播放图标
                ijkVideoView.start();
            }
            mPauseImage.setImageResource(iconResId); // 设置图标
        } catch (Exception e) {

        }
    }

    public VideoBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
