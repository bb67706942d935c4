/*
 * Plays a video URL into a SurfaceView through MediaPlayer and reports loading, progress,
 * buffering, completion and errors to an OnMediaPlayerActionListener. The constructor registers
 * the surface callback, starts a one-second timer and calls surfaceCreated itself. That creates
 * the player in an AsyncTask and wires its listeners on the main thread, and with auto play it
 * calls load, which prepares on a new thread. onPrepared then sizes the surface to fit the display
 * and starts playback. mCurrentPosition is shared by pause, play, onPrepared and the progress
 * handler so that playback resumes where it stopped, and stop ends the timer and releases the
 * player.
 */
package com.calvivio.yiwan.widget.media_player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Video播放管理类
 */
public class MediaPlayerCallBackInterface implements MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback, MediaPlayer.OnInfoListener,MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    private MediaPlayer mMediaPlayer;
    private String mVideoUrl;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;

    // 记录播放的位置
    private int mCurrentPosition = 0;
    // 视频的宽高
    private int mVideoWidth;
    private int mVideoHeight;
    // 进度更新
    PlayerHandler mProgressHandler = new PlayerHandler(this);
    private int mVideoDuration;
    // 定时刷新播放进度
    private Timer mTimer = new Timer();
    /**
     * Runs on the Timer's own thread every 1000 ms from construction. It only posts message 0 to
     * the handler, and skips that while nothing plays or the user holds the seek bar.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            try {
                if (mMediaPlayer != null && mOnMediaPlayerActionListener != null) {
                    if (isPlaying() && (!mOnMediaPlayerActionListener.isSeekBarPress())) {
                        mProgressHandler.sendEmptyMessage(0);
                    }
                }
            }catch (Exception e) {
                if (mOnMediaPlayerActionListener != null && mProgressHandler != null) {
                    mProgressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOnMediaPlayerActionListener.onError("播放错误,请重新进入本页面!");
                        }
                    });
                }
            }
        }
    };
    private Display mCurrDisplay;
    private Context mContext;
    private boolean mIsLoad = false;
    private boolean mIsAutoPlay = false;

    /**
     * Holds the owner weakly so queued messages don't keep it alive; once the owner is collected,
     * messages are dropped.
     */
    private static class PlayerHandler extends Handler {

        WeakReference<MediaPlayerCallBackInterface> mWeakReference;

        public PlayerHandler(MediaPlayerCallBackInterface callBackInterface) {
            mWeakReference = new WeakReference<>(callBackInterface);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference == null || mWeakReference.get() == null) return;
            mWeakReference.get().handleMessage(msg);
        }
    }

    /**
     * surfaceCreated is also called directly, so setup starts without waiting for the holder; a
     * later call from the holder reuses any existing player.
     */
    public MediaPlayerCallBackInterface(Context context, SurfaceView surfaceView, String videoUrl, boolean autoPlay) {
        mContext = context;
        mVideoUrl = videoUrl;
        mSurfaceView = surfaceView;
        mIsAutoPlay = autoPlay;
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mTimer.schedule(mTimerTask, 0, 1000);
        mCurrDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        surfaceCreated(mSurfaceHolder);
    }

    /**
     * 播放进度方法
     * @param msg
     */
    private void handleMessage(Message msg) {
        // Converts milliseconds to the seek bar scale: with max 1000, position 30000 ms and
        // duration 120000 ms, 1000 × 30000 / 120000 = 250. The long product avoids int overflow
        // once max × position passes about 2.1 billion.
        if (mMediaPlayer == null) return;
        mCurrentPosition = mMediaPlayer.getCurrentPosition();
        if (mVideoDuration > 0 && mOnMediaPlayerActionListener != null) {
            long pos = (long) mOnMediaPlayerActionListener.getSeekBarMax() * mCurrentPosition / mVideoDuration;
            mOnMediaPlayerActionListener.onProgress((int) (pos));
            // The duration is sent again on every tick.
            getDuration(mVideoDuration);
        }
    }

    public void getDuration(int duration) {
        if (mOnMediaPlayerActionListener != null) {
            mOnMediaPlayerActionListener.getDuration(duration);
        }
    }

    public int getmCurrentPosition() {
        if (mMediaPlayer != null) {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
        }
        return mCurrentPosition;
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    public boolean ismIsLoad() {
        return mIsLoad;
    }

    /**
     * mIsLoad marks a started playback, and onCompletion only acts while it is true. onPrepare
     * lets the listener show loading. If no player exists yet, nothing is prepared and no error is
     * reported.
     */
    public void load() {
        mIsLoad = true;
        if(null != mOnMediaPlayerActionListener) mOnMediaPlayerActionListener.onPrepare();
        // prepare() blocks until the source is ready, so it runs off the calling thread. Failures
        // are printed and reported to the listener on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(mVideoUrl);
                        mMediaPlayer.setLooping(false);
                        mMediaPlayer.prepare();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mProgressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onError(null, 0, 0);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        if (mOnMediaPlayerActionListener != null) {
            mOnMediaPlayerActionListener.onSecondProgress(i);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Rewinds to 0, clears mIsLoad and sends onStop followed by onProgress(0), so the bar
        // resets.
        if (mIsLoad) {
            mCurrentPosition = 0;
            mIsLoad = false;
            if (mOnMediaPlayerActionListener != null) {
                mMediaPlayer.seekTo(0);
                Log.i("TAG", "onCompletion() + onStop()");
                mOnMediaPlayerActionListener.onStop();
                mOnMediaPlayerActionListener.onProgress(mCurrentPosition);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        if (mOnMediaPlayerActionListener != null) {
            mOnMediaPlayerActionListener.onError("播放错误,请重新进入本页面!");
        }
        // Returning false makes MediaPlayer call onCompletion as well.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // The pause on BUFFERING_START happens only when a listener is set; the restart on
        // BUFFERING_END happens either way.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            Log.i("TAG", "MEDIA_INFO_BUFFERING_START");
            if(null != mOnMediaPlayerActionListener){
                //当缓冲时关闭
                mMediaPlayer.pause();
                //显示loading
                mOnMediaPlayerActionListener.onPrepare();
            }
        }else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
            Log.i("TAG", "MEDIA_INFO_BUFFERING_END");
            //缓存完成后播放
            mMediaPlayer.start();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mVideoDuration = mMediaPlayer.getDuration();

        mVideoWidth = mMediaPlayer.getVideoWidth();
        mVideoHeight = mMediaPlayer.getVideoHeight();
        // Fits the video inside the display and keeps its aspect, shrinking or enlarging it: a
        // 640×360 video on a 1280×720 display gives max(0.5, 0.5) = 0.5 and a 1280×720 surface.
        // Zero dimensions, as in audio-only sources, skip both resizing and play().
        if (mVideoHeight != 0 && mVideoWidth != 0) {
            float maxScale = Math.max((float) mVideoWidth / (float) mCurrDisplay.getWidth(), (float) mVideoHeight / (float) mCurrDisplay.getHeight());
            mVideoWidth = (int) Math.ceil((float) mVideoWidth / maxScale);
            mVideoHeight = (int) Math.ceil((float) mVideoHeight / maxScale);
            LinearLayout.LayoutParams mVideoParams = new LinearLayout.LayoutParams(mVideoWidth, mVideoHeight);
            mSurfaceView.setLayoutParams(mVideoParams);
            // Resumes from a saved or paused mCurrentPosition.
            mMediaPlayer.seekTo(mCurrentPosition);
            play();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    public void pause() {
        if (mMediaPlayer != null) {
            // The position is stored before pausing so that play() continues from it.
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
            if (mOnMediaPlayerActionListener != null) {
                mOnMediaPlayerActionListener.onPause();
            }
        }
    }

    public void play() {
        mIsLoad = true;
        // Without a player, for instance after surfaceDestroyed, this forces auto play and reruns
        // setup, which loads and then plays from onPrepared.
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(mCurrentPosition);
            mMediaPlayer.start();
            if (mOnMediaPlayerActionListener != null) {
                mOnMediaPlayerActionListener.onStart();
            }
        } else {
            mIsAutoPlay = true;
            surfaceCreated(mSurfaceHolder);
        }
    }

    /**
     * progress goes straight to MediaPlayer as milliseconds; callers must convert from the seek
     * bar scale themselves.
     */
    public void seekTo(int progress) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(progress);
        }
    }

    /**
     * Forces one immediate progress update outside the one-second timer.
     */
    public void sendHandle() {
        mProgressHandler.sendEmptyMessage(0);
    }

    public void setPlayerView(OnMediaPlayerActionListener mediaPlayerActionListener) {
        mOnMediaPlayerActionListener = mediaPlayerActionListener;
    }

    public void setmCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

    }

    public void setmIsLoad(boolean isLoad) {
        mIsLoad = isLoad;
    }

    /**
     * A cancelled Timer cannot be rescheduled and nothing here makes a new one, so progress ticks
     * stop for good even if play() later builds a new player.
     */
    public void stop() {
        mIsLoad = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mTimerTask = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        MediaAsyncTask mAsyncTask = new MediaAsyncTask();
        mAsyncTask.execute();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // mCurrentPosition is kept, so a later play() can recreate the player and resume.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * The player is created on a background thread; onPostExecute then runs on the main thread to
     * attach the surface and listeners before load() is called for auto play.
     */
    class MediaAsyncTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... params) {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                mMediaPlayer.setOnVideoSizeChangedListener(MediaPlayerCallBackInterface.this);
                mMediaPlayer.setDisplay(mSurfaceHolder);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnBufferingUpdateListener(MediaPlayerCallBackInterface.this);
                mMediaPlayer.setOnPreparedListener(MediaPlayerCallBackInterface.this);
                mMediaPlayer.setOnInfoListener(MediaPlayerCallBackInterface.this);
                mMediaPlayer.setOnErrorListener(MediaPlayerCallBackInterface.this);
                if (mIsAutoPlay) {
                    load();
                }
                mMediaPlayer.setOnCompletionListener(MediaPlayerCallBackInterface.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set through setPlayerView; every use checks it for null, so without a listener playback runs
     * but nothing is reported.
     */
    private OnMediaPlayerActionListener mOnMediaPlayerActionListener;

    public interface OnMediaPlayerActionListener {
        /**
         * Full scale of the seek bar, used to convert positions for onProgress.
         */
        int getSeekBarMax();

        /**
         * While this returns true, the timer sends no progress updates, so a drag in progress
         * isn't overwritten.
         */
        boolean isSeekBarPress();

        /**
         * Receives MediaPlayer's buffering percentage, 0 to 100.
         */
        void onSecondProgress(int position);

        void getDuration(int duration);

        void onError(String message);

        void onPause();

        void onPrepare();

        void onProgress(int position);

        void onStart();

        void onStop();
    }
}
