/*
 * Keeps two states: mCurrentState is what the IjkMediaPlayer has reached, and mTargetState is what
 * the caller last asked for. setVideoPath creates a new player and prepares it asynchronously.
 * start and seekTo called before preparation only record the request, and the prepared listener
 * carries them out. onMeasure can force a 16:9 or 4:3 box, and a main-thread handler can poll the
 * player for the VideoInfoListener.
 */
package org.lanbenex.ijkplayerlib.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video surface driven by an IMediaPlayer (IjkMediaPlayer), with the usual state machine (idle,
 * preparing, prepared, playing, paused, completed, error): the player's prepared, info, completion
 * and error events update the state and are handed on to the listeners set here. start() or
 * seekTo() asked for before the player is prepared are carried out once it is.
 */
public class IjkVideoView extends View {

    /**
     * Polling period in milliseconds for mVideoInfoTask.
     */
    private static final long VIDEO_INFO_INTERVAL = 500;

    /** Aspect ratios, as in ijkplayer's IRenderView. */
    public static final int AR_16_9_FIT_PARENT = 4;
    public static final int AR_4_3_FIT_PARENT = 5;

    /**
     * STATE_PREPARED, STATE_PLAYING, STATE_PAUSED and STATE_PLAYBACK_COMPLETED are the states in
     * which isInPlaybackState lets calls reach the player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Main looper, so polling and updateVideoInfo run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mVideoPath;
    private IjkMediaPlayer mMediaPlayer;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * Pending seek in ms, applied in onPrepared; 0 stands for none, so a seek to 0 requested
     * before preparation is not kept.
     */
    private int mSeekWhenPrepared;
    /**
     * Kept so each new player in openVideo starts at the chosen speed.
     */
    private float mSpeed = 1.0f;
    private int mAspectRatio;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private VideoInfoListener mVideoInfoListener;

    public interface VideoInfoListener {
        /** Called every VIDEO_INFO_INTERVAL ms between startVideoInfo and stopVideoInfo. */
        void updateVideoInfo(IMediaPlayer mp);
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set before the seekTo and start below, which both need a playback state to act on
            // the player rather than store the request.
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            // True when start() was called while preparing, or before setVideoPath, since
            // openVideo keeps the target state.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // With no outside listener, the event counts as not handled.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // The target changes too, so an earlier STATE_PLAYING target does not restart the
            // video on a later prepare.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // Returns the outside listener's verdict, or false when none is set.
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final Runnable mVideoInfoTask = new Runnable() {
        @Override
        public void run() {
            // Ends the polling chain: once the player is gone, the task does not post itself
            // again.
            if (mMediaPlayer == null) {
                return;
            }
            if (mVideoInfoListener != null) {
                mVideoInfoListener.updateVideoInfo(mMediaPlayer);
            }
            mHandler.postDelayed(this, VIDEO_INFO_INTERVAL);
        }
    };

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
        // A seek left over from the previous video must not apply to this one.
        mSeekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        if (TextUtils.isEmpty(mVideoPath)) {
            return;
        }
        // false keeps mTargetState, so a start() called before this still plays the new video once
        // it is prepared.
        release(false);
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setSpeed(mSpeed);
        try {
            mMediaPlayer.setDataSource(mVideoPath);
            mMediaPlayer.prepareAsync();
            // Set only after prepareAsync returned without throwing; onPrepared later moves it to
            // STATE_PREPARED.
            mCurrentState = STATE_PREPARING;
        } catch (IOException e) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // Routes the failure through the same listener as a player error, so the outside
            // listener hears about it.
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // Recorded even when not yet prepared, for mPreparedListener to act on.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // A pause while preparing only changes the target, so the video will not start once
        // prepared.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * Position in ms; 0 while nothing is prepared.
     */
    public int getCurrentPosition() {
        // Narrowed from the player's long; an int covers about 24 days of milliseconds.
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Duration in ms, -1 when unknown (nothing prepared).
     */
    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    /**
     * Seeks now when prepared, else once the player is prepared.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            // Clears any pending seek, which is also how the call from onPrepared leaves nothing
            // queued.
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * Playback speed, 1.0 being normal.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    /**
     * AR_16_9_FIT_PARENT or AR_4_3_FIT_PARENT size the view to the largest box of that shape that
     * fits the space offered; any other value fills it.
     */
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        // Only onMeasure reads the ratio, hence a new layout pass.
        requestLayout();
    }

    /**
     * Unlike release(false), this also forgets the target state, so nothing restarts by itself.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    /**
     * Drops the player. With cleartargetstate the wish to play (start() before prepared) is
     * forgotten too.
     */
    public void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
        if (cleartargetstate) {
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * The player is never handed to a background service in this build, so leaving the page
     * already ends playback and there is nothing left to stop here.
     */
    public void stopBackgroundPlay() {
    }

    public void startVideoInfo() {
        // Removing first keeps a single polling chain; the first update runs on the next loop
        // pass, then every 500 ms.
        mHandler.removeCallbacks(mVideoInfoTask);
        mHandler.post(mVideoInfoTask);
    }

    public void stopVideoInfo() {
        mHandler.removeCallbacks(mVideoInfoTask);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setVideoInfoListener(VideoInfoListener l) {
        mVideoInfoListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Space offered by the parent, before the ratio is applied.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int ratioW;
        int ratioH;
        if (mAspectRatio == AR_16_9_FIT_PARENT) {
            ratioW = 16;
            ratioH = 9;
        } else if (mAspectRatio == AR_4_3_FIT_PARENT) {
            ratioW = 4;
            ratioH = 3;
        } else {
            setMeasuredDimension(width, height);
            return;
        }
        // Largest ratioW:ratioH box inside width x height, e.g. 1080x1920 with 16:9 gives 1080x607.
        if (height == 0 || (long) width * ratioH <= (long) height * ratioW) {
            height = (int) ((long) width * ratioH / ratioW);
        } else {
            width = (int) ((long) height * ratioW / ratioH);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the polling so the handler does not keep posting after the view leaves the window.
        mHandler.removeCallbacks(mVideoInfoTask);
        super.onDetachedFromWindow();
    }
}
