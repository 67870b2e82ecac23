/*
 * Playback goes through android.media.MediaPlayer taken from the shared manager, where
 * GSYVideoPlayer by default plays through its IJK player.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

/**
 * Stand-in for GSYVideoPlayer (not served by any registry here): a view that plays the URL given
 * to setUp through android.media.MediaPlayer, reports progress while playing and passes the
 * player's events to the GSYVideoManager's listener.
 */
public abstract class GSYVideoControlView extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL = 500;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected String mUrl;
    protected boolean mLooping;
    protected int mBufferPoint;

    private GSYVideoProgressListener mProgressListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer player = getGSYVideoManager().getMediaPlayer();
            if (mCurrentState != CURRENT_STATE_PLAYING || player == null) {
                return;
            }
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            if (mProgressListener != null) {
                int percent = duration > 0 ? (int) (position * 100L / duration) : 0;
                mProgressListener.onProgress(percent, mBufferPoint, position, duration);
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public GSYVideoControlView(Context context) {
        super(context);
        init(context);
    }

    /**
     * fullFlag is ignored, so the view is never marked as the full-screen one, unlike
     * GSYVideoPlayer, which keeps the flag for its full-screen handling.
     */
    public GSYVideoControlView(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, getLayoutId(), this);
    }

    public abstract int getLayoutId();

    /**
     * cacheWithPlay and title are ignored, so nothing is cached and no title is shown, unlike
     * GSYVideoPlayer.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    /**
     * The start button: prepares and plays a stopped video, pauses a playing one, resumes a
     * paused one.
     */
    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPrepare();
        }
    }

    private void startPrepare() {
        GSYVideoManager manager = getGSYVideoManager();
        MediaPlayer player = manager.newMediaPlayer();
        player.setLooping(mLooping);
        player.setOnPreparedListener(mp -> {
            manager.applyVolume();
            mp.start();
            mCurrentState = CURRENT_STATE_PLAYING;
            if (manager.listener() != null) {
                manager.listener().onPrepared();
            }
            mProgressTask.run(); // the first report is at the start position
        });
        player.setOnBufferingUpdateListener((mp, percent) -> mBufferPoint = percent);
        player.setOnCompletionListener(mp -> {
            mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
            if (manager.listener() != null) {
                manager.listener().onAutoCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            onError(what, extra);
            return true;
        });
        try {
            player.setDataSource(mUrl);
            mCurrentState = CURRENT_STATE_PREPAREING;
            player.prepareAsync();
        } catch (Exception e) {
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void onError(int what, int extra) {
        mCurrentState = CURRENT_STATE_ERROR;
        getGSYVideoManager().releaseMediaPlayer();
        GSYMediaPlayerListener listener = getGSYVideoManager().listener();
        if (listener != null) {
            listener.onError(what, extra);
        }
    }

    public void onVideoPause() {
        MediaPlayer player = getGSYVideoManager().getMediaPlayer();
        if (mCurrentState == CURRENT_STATE_PLAYING && player != null) {
            player.pause();
            mCurrentState = CURRENT_STATE_PAUSE;
            if (getGSYVideoManager().listener() != null) {
                getGSYVideoManager().listener().onVideoPause();
            }
        }
    }

    public void onVideoResume() {
        MediaPlayer player = getGSYVideoManager().getMediaPlayer();
        if (mCurrentState == CURRENT_STATE_PAUSE && player != null) {
            player.start();
            mCurrentState = CURRENT_STATE_PLAYING;
            if (getGSYVideoManager().listener() != null) {
                getGSYVideoManager().listener().onVideoResume();
            }
            mHandler.post(mProgressTask);
        }
    }

    public void release() {
        mHandler.removeCallbacks(mProgressTask);
        getGSYVideoManager().releaseMediaPlayer();
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    /**
     * The stand-in streams without a cache, so there is nothing to clear.
     */
    public void clearCurrentCache() {
    }

    /**
     * A double tap on the video starts or pauses it.
     */
    protected void touchDoubleUp() {
        clickStartIcon();
    }

    /**
     * Picks what a full-screen swipe changes: position for a sideways one, volume or brightness
     * for an upright one.
     */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Both volume and brightness are turned on, and no movement threshold is checked, where
        // GSYVideoPlayer turns on one of the two by which half of the screen the swipe starts in.
        if (absDeltaX > absDeltaY) {
            mChangePosition = true;
        } else {
            mChangeVolume = true;
            mBrightness = true;
        }
    }

    /**
     * Shows the seek position while a sideways swipe moves it; the stand-in has no dialog for it.
     */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }
}
