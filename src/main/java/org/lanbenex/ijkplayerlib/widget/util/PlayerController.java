/*
 * Links an IjkVideoView to a seek bar, to touch gestures on the video's parent layout, to a
 * control panel that hides itself, and to portrait or landscape sizing of that layout. Every timer
 * runs on one main-looper Handler: showing the panel starts a one-second progress loop and, when
 * auto control is on, a hide countdown, and hiding it stops both. A scroll gesture stores a
 * pending position or starting volume and brightness levels, and endGesture uses them when the
 * finger lifts. setVideoParentLayout must be called before ratio or orientation changes can resize
 * anything, and onDestroy stops the handler and removes the listeners.
 */
package org.lanbenex.ijkplayerlib.widget.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import java.util.Locale;

import org.lanbenex.ijkplayerlib.widget.media.IjkVideoView;

/**
 * Drives an IjkVideoView from the screen around it: the seek bar and progress text, gestures on
 * the video area (horizontal drag seeks, vertical drag on the left half sets brightness and on the
 * right half volume, single tap shows/hides the control panel, double tap pauses/resumes),
 * auto-hiding of the panel, and portrait/landscape (full screen) switching.
 * Setters return this so a controller can be configured in one chain.
 */
public class PlayerController {

    /**
     * The seek bar runs from 0 to 1000, so its progress is a fraction of the duration in
     * thousandths: with a 200000 ms video, progress 250 means 50000 ms.
     */
    private static final int SEEK_BAR_MAX = 1000;
    private static final long PROGRESS_INTERVAL = 1000;
    private static final long AUTO_HIDE_DELAY = 3000;
    /** A full-width horizontal drag moves at most this far. */
    private static final long MAX_SEEK_DELTA = 100 * 1000;

    private final Activity mActivity;
    private final IjkVideoView mVideoView;
    /**
     * Bound to the main looper, so both runnables touch views on the UI thread whatever thread
     * built the controller.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector mGestureDetector;

    private View mVideoParentLayout;
    private int mVideoParentRatio;
    /**
     * Captured from the layout's own params in setVideoParentLayout, so that going back to
     * portrait restores it; stays WRAP_CONTENT when the layout has no params.
     */
    private int mPortraitParentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private SeekBar mSeekBar;
    /**
     * True while the user holds the seek bar thumb; syncProgress skips updates and the auto-hide
     * task waits while it is set.
     */
    private boolean mIsDragging;

    private AudioManager mAudioManager;
    private int mMaxVolume;
    /**
     * -1 means no gesture has read the level yet. The first volume step fills it and endGesture
     * resets it, so each step adds the drag's total displacement to the level from the gesture's
     * start and does not add to earlier steps.
     */
    private int mVolume = -1;
    private boolean mBrightnessControl;
    /**
     * Brightness at the gesture's start, using the same -1 rule as mVolume.
     */
    private float mBrightness = -1;

    private boolean mIsPortrait = true;
    private View mAutoControlView;
    private boolean mGestureEnabled;
    private boolean mAutoControlPanel;
    private boolean mForbidDoubleUp;
    private boolean mIsShowPanel;

    /** Gesture in progress: decided on its first scroll step. */
    private boolean mFirstScroll;
    /**
     * Fixed by the first scroll step of a touch and kept until the next onDown, so a drag that
     * curves does not change its kind partway.
     */
    private boolean mSeekGesture;
    private boolean mVolumeGesture;
    /**
     * -1 means no seek is pending; endGesture seeks only when this holds a position.
     */
    private long mNewPosition = -1;

    private PanelControlListener mPanelControlListener;
    private SyncProgressListener mSyncProgressListener;
    private GestureListener mGestureListener;

    public interface PanelControlListener {
        void operatorPanel(boolean isShow);
    }

    public interface SyncProgressListener {
        /** Both in ms. */
        void syncTime(long currentPosition, long duration);
    }

    public interface GestureListener {
        void endGesture();

        /** percent: new window brightness, 0..1. */
        void onBrightnessSlide(float percent);

        /** newPosition and duration in ms; deltaSecond is the jump in seconds (negative = back). */
        void onProgressSlide(long newPosition, long duration, int deltaSecond);

        /** percent: new music volume, 0..100. */
        void onVolumeSlide(int percent);
    }

    /**
     * Refreshes the seek bar and times once a second while the panel is shown and the video view
     * is on screen.
     */
    private final Runnable mSyncProgressTask = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop, and operatorPanel(true) starts it again.
            if (!mIsShowPanel || !mVideoView.isAttachedToWindow()) {
                return;
            }
            syncProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final Runnable mAutoHideTask = new Runnable() {
        @Override
        public void run() {
            // Kept up while the user is working the controls.
            if (mIsDragging || isPressed(mAutoControlView)) {
                mHandler.postDelayed(this, AUTO_HIDE_DELAY);
                return;
            }
            // operatorPanel(false) also removes the progress task and tells the panel listener.
            operatorPanel(false);
        }
    };

    private final View.OnTouchListener mVideoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Always returns true so the view gets every event after ACTION_DOWN; without that, no
            // scroll or tap would reach the detector.
            mGestureDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // GestureDetector has no end-of-scroll callback, so the lift or cancel is caught
                // here to apply the pending seek and reset the levels.
                endGesture();
            }
            return true;
        }
    };

    public PlayerController(Activity activity, IjkVideoView videoView) {
        mActivity = activity;
        mVideoView = videoView;
        mGestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report scrolls and taps,
                // and each new touch chooses its gesture kind again.
                mFirstScroll = true;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mGestureEnabled || e1 == null || mVideoParentLayout == null) {
                    return false;
                }
                int width = mVideoParentLayout.getWidth();
                int height = mVideoParentLayout.getHeight();
                if (width <= 0 || height <= 0) {
                    return false;
                }
                if (mFirstScroll) {
                    // The first step's larger axis wins, and a tie counts as a seek: with
                    // distanceX 8 and distanceY 3 the drag seeks.
                    mSeekGesture = Math.abs(distanceX) >= Math.abs(distanceY);
                    // The side is chosen by where the touch began: on a 1080 px wide parent, a
                    // start at x 700 is past 540 and so sets the volume.
                    mVolumeGesture = e1.getX() > width / 2f;
                    mFirstScroll = false;
                }
                if (mSeekGesture) {
                    // Uses the distance from the touch's start, not the step's, over the width:
                    // 270 px on a 1080 px parent gives 0.25.
                    onProgressSlide((e2.getX() - e1.getX()) / width);
                } else {
                    // Dragging up raises the level.
                    float percent = (e1.getY() - e2.getY()) / height;
                    if (mVolumeGesture) {
                        onVolumeSlide(percent);
                    } else {
                        onBrightnessSlide(percent);
                    }
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mAutoControlPanel) {
                    // Fires only after the double-tap timeout passes, so a double tap never
                    // toggles the panel too.
                    operatorPanel(!mIsShowPanel);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mForbidDoubleUp || !mGestureEnabled) {
                    return false;
                }
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                return true;
            }
        });
    }

    // ------------------------------------------------------------------ configuration

    /**
     * The view around the video: it receives the gestures and is resized on orientation changes.
     */
    public PlayerController setVideoParentLayout(View videoParentLayout) {
        mVideoParentLayout = videoParentLayout;
        ViewGroup.LayoutParams params = videoParentLayout.getLayoutParams();
        if (params != null) {
            mPortraitParentHeight = params.height;
        }
        // Replaces any touch listener the layout already had.
        videoParentLayout.setOnTouchListener(mVideoTouchListener);
        return this;
    }

    public PlayerController setVideoController(SeekBar seekBar) {
        mSeekBar = seekBar;
        seekBar.setMax(SEEK_BAR_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // setProgress calls from syncProgress arrive with fromUser false, so only the
                // user's own moves update the time text here, and nothing seeks until release.
                if (!fromUser) {
                    return;
                }
                long duration = mVideoView.getDuration();
                if (duration > 0 && mSyncProgressListener != null) {
                    // duration is a long, so the product cannot overflow int: 200000 ms at
                    // progress 250 gives 50000 ms.
                    mSyncProgressListener.syncTime(duration * progress / SEEK_BAR_MAX, duration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                mIsDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mIsDragging = false;
                long duration = mVideoView.getDuration();
                if (duration > 0) {
                    // The seek happens once, when the thumb is released, not on every move.
                    mVideoView.seekTo((int) (duration * bar.getProgress() / SEEK_BAR_MAX));
                }
            }
        });
        return this;
    }

    public PlayerController setVolumeController() {
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // A max of 0 makes onVolumeSlide return at once, which turns volume gestures off.
        mMaxVolume = mAudioManager == null ? 0 : mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return this;
    }

    public PlayerController setBrightnessController() {
        mBrightnessControl = true;
        return this;
    }

    /**
     * Shape of the parent layout in portrait: IjkVideoView.AR_16_9_FIT_PARENT or AR_4_3_FIT_PARENT
     * give a height of 9/16 or 3/4 of the screen width; other values keep the layout's height.
     */
    public PlayerController setVideoParentRatio(int ratio) {
        mVideoParentRatio = ratio;
        // Does nothing until setVideoParentLayout has run, so the ratio only takes effect if the
        // layout is set first.
        applyParentSize();
        return this;
    }

    public PlayerController setVideoRatio(int ratio) {
        mVideoView.setAspectRatio(ratio);
        return this;
    }

    /**
     * Whether the page starts in portrait.
     */
    public PlayerController setPortrait(boolean portrait) {
        mIsPortrait = portrait;
        applyParentSize();
        return this;
    }

    public PlayerController setKeepScreenOn(boolean keepScreenOn) {
        mVideoView.setKeepScreenOn(keepScreenOn);
        return this;
    }

    /**
     * The control panel view. The panel does not auto-hide while one of its controls is pressed.
     */
    public PlayerController setAutoControlListener(View autoControlView) {
        mAutoControlView = autoControlView;
        return this;
    }

    public PlayerController setPanelControl(PanelControlListener listener) {
        mPanelControlListener = listener;
        return this;
    }

    public PlayerController setSyncProgressListener(SyncProgressListener listener) {
        mSyncProgressListener = listener;
        return this;
    }

    public PlayerController setGestureListener(GestureListener listener) {
        mGestureListener = listener;
        return this;
    }

    public PlayerController setGestureEnabled(boolean enabled) {
        mGestureEnabled = enabled;
        return this;
    }

    /**
     * On: taps toggle the panel, and a shown panel hides itself after 3 s. Turning it on shows the
     * panel once; turning it off stops the countdown and leaves the panel as it is.
     */
    public PlayerController setAutoControlPanel(boolean autoControlPanel) {
        mAutoControlPanel = autoControlPanel;
        if (autoControlPanel) {
            // Starts the progress loop and the 3 s countdown and notifies the panel listener.
            operatorPanel(true);
        } else {
            // Only the countdown is removed; the progress loop keeps running while the panel is
            // shown.
            mHandler.removeCallbacks(mAutoHideTask);
        }
        return this;
    }

    public void setSpeed(float speed) {
        mVideoView.setSpeed(speed);
    }

    /**
     * True blocks the double tap (used while the big play button is showing).
     */
    public void setForbidDoulbeUp(boolean forbid) {
        mForbidDoubleUp = forbid;
    }

    // ------------------------------------------------------------------ orientation

    public boolean isPortrait() {
        return mIsPortrait;
    }

    /**
     * Portrait goes to landscape full screen and back.
     */
    public void toggleScreenOrientation() {
        mIsPortrait = !mIsPortrait;
        // SENSOR_LANDSCAPE lets the device use either landscape side.
        mActivity.setRequestedOrientation(mIsPortrait
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Applied at once rather than waiting for the configuration change, after which
        // onConfigurationChanged applies the same state again.
        applyScreenState();
    }

    /**
     * Call from the activity's onConfigurationChanged: re-reads the orientation and updates full
     * screen and the parent's size.
     */
    public void onConfigurationChanged() {
        // Any orientation other than landscape, undefined included, counts as portrait.
        mIsPortrait = mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        applyScreenState();
    }

    private void applyScreenState() {
        if (mIsPortrait) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        applyParentSize();
    }

    private void applyParentSize() {
        if (mVideoParentLayout == null) {
            return;
        }
        ViewGroup.LayoutParams params = mVideoParentLayout.getLayoutParams();
        if (params == null) {
            return;
        }
        if (!mIsPortrait) {
            // In landscape the layout fills its parent's height, which makes it full screen
            // together with FLAG_FULLSCREEN.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            if (mVideoParentRatio == IjkVideoView.AR_16_9_FIT_PARENT) {
                // Integer division rounds down: a 1080 px wide screen gives 9720 / 16 = 607 px
                // here and 810 px for 4:3.
                params.height = screenWidth * 9 / 16;
            } else if (mVideoParentRatio == IjkVideoView.AR_4_3_FIT_PARENT) {
                params.height = screenWidth * 3 / 4;
            } else {
                params.height = mPortraitParentHeight;
            }
        }
        // Setting the params again is what makes the view lay out with the new height; changing
        // the field alone is not enough.
        mVideoParentLayout.setLayoutParams(params);
    }

    // ------------------------------------------------------------------ panel and progress

    private void operatorPanel(boolean show) {
        mIsShowPanel = show;
        // Both tasks are removed first, so repeated show calls never stack loops, and each show
        // restarts the 3 s countdown from now.
        mHandler.removeCallbacks(mAutoHideTask);
        mHandler.removeCallbacks(mSyncProgressTask);
        if (show) {
            // Posted rather than run directly, so the first refresh happens on the looper's next
            // pass.
            mHandler.post(mSyncProgressTask);
            if (mAutoControlPanel) {
                mHandler.postDelayed(mAutoHideTask, AUTO_HIDE_DELAY);
            }
        }
        if (mPanelControlListener != null) {
            mPanelControlListener.operatorPanel(show);
        }
    }

    private static boolean isPressed(View view) {
        if (view == null) {
            return false;
        }
        // Checks the whole subtree depth first, so a pressed button nested anywhere in the panel
        // keeps it shown.
        if (view.isPressed()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (isPressed(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void syncProgress() {
        long duration = mVideoView.getDuration();
        // A duration of 0 or less is skipped to avoid dividing by zero, and a drag in progress is
        // skipped so the thumb is not pulled back under the finger.
        if (duration <= 0 || mIsDragging) {
            return;
        }
        long position = mVideoView.getCurrentPosition();
        if (mSeekBar != null) {
            // Position 50000 of 200000 ms gives progress 250.
            mSeekBar.setProgress((int) (position * SEEK_BAR_MAX / duration));
        }
        if (mSyncProgressListener != null) {
            mSyncProgressListener.syncTime(position, duration);
        }
    }

    // ------------------------------------------------------------------ gestures

    private void onProgressSlide(float percent) {
        long duration = mVideoView.getDuration();
        if (duration <= 0) {
            return;
        }
        long position = mVideoView.getCurrentPosition();
        // A full-width drag covers 100 s, or the whole video if it is shorter: 0.25 of a 600000 ms
        // video moves 25000 ms, and 0.25 of a 40000 ms video moves 10000 ms.
        long delta = (long) (Math.min(MAX_SEEK_DELTA, duration) * percent);
        // Clamped to the range from 0 to the duration, so dragging past either end stops there.
        mNewPosition = Math.max(0, Math.min(duration, position + delta));
        if (mGestureListener != null) {
            // Measured from the clamped position and cut toward zero: a 25500 ms jump is reported
            // as 25 s.
            mGestureListener.onProgressSlide(mNewPosition, duration, (int) ((mNewPosition - position) / 1000));
        }
    }

    private void onVolumeSlide(float percent) {
        if (mAudioManager == null || mMaxVolume <= 0) {
            return;
        }
        if (mVolume < 0) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // The start level plus a share of the maximum, clamped: level 5 of 15 with percent 0.2
        // gives 5 + 3 = 8. Flag 0 sets it with no system volume UI or sound.
        int index = Math.max(0, Math.min(mMaxVolume, (int) (mVolume + percent * mMaxVolume)));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        if (mGestureListener != null) {
            // Level 8 of 15 is reported as 800 / 15 = 53 percent.
            mGestureListener.onVolumeSlide(index * 100 / mMaxVolume);
        }
    }

    private void onBrightnessSlide(float percent) {
        if (!mBrightnessControl) {
            return;
        }
        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        if (mBrightness < 0) {
            // A negative window brightness means "follow the system"; start from the middle.
            mBrightness = attributes.screenBrightness < 0 ? 0.5f : attributes.screenBrightness;
        }
        // The start level plus the fraction, clamped between 0.01 and 1: 0.5 plus 0.3 gives 0.8.
        attributes.screenBrightness = Math.max(0.01f, Math.min(1f, mBrightness + percent));
        mActivity.getWindow().setAttributes(attributes);
        if (mGestureListener != null) {
            mGestureListener.onBrightnessSlide(attributes.screenBrightness);
        }
    }

    private void endGesture() {
        // Resetting the start levels makes the next gesture read the current values again.
        mVolume = -1;
        mBrightness = -1;
        if (mNewPosition >= 0) {
            // The video seeks once per drag, on release, to the last position shown during the
            // slide.
            mVideoView.seekTo((int) mNewPosition);
            mNewPosition = -1;
        }
        if (mGestureListener != null) {
            mGestureListener.endGesture();
        }
    }

    /**
     * Stops the progress updates and the panel countdown and lets go of the views' listeners.
     */
    public void onDestroy() {
        // A null token removes every callback and message on this handler, so neither runnable can
        // run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoParentLayout != null) {
            mVideoParentLayout.setOnTouchListener(null);
        }
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(null);
        }
        mVideoView.setKeepScreenOn(false);
    }

    // ------------------------------------------------------------------ formatting

    /**
     * ms as "mm:ss", or "h:mm:ss" from one hour on, e.g. 65000 gives "01:05".
     */
    public static String generateTime(long time) {
        // Negative times show as zero; 3725000 ms is 3725 s, which gives "1:02:05".
        long totalSeconds = Math.max(0, time / 1000);
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps the digits and separators the same on every device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Bytes per second as text, e.g. 1536 gives "1.50 KB/s".
     */
    public static String formatedSpeed(long bytes) {
        // 3145728 bytes gives "3.00 MB/s"; below 1024 the count is shown as a plain integer, such
        // as "512 B/s".
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB/s", bytes / (1024f * 1024f));
        } else if (bytes >= 1024) {
            return String.format(Locale.US, "%.2f KB/s", bytes / 1024f);
        }
        return bytes + " B/s";
    }
}
