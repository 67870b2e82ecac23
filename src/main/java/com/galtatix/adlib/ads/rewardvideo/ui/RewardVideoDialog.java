/*
 * Shows a reward video ad in a dialog and reports tracking events as the user watches and
 * interacts with it. The Builder inflates the layout, wires up the player, the click targets and
 * the dialog lifecycle listeners, and setData binds an AdzBean to the views. On show the video
 * starts and an exposure is reported. Progress callbacks report each playback milestone once,
 * count down the skip timer, and open a landing page once skipping is allowed, either immediately
 * or near the end. Opening a landing page starts WebViewActivity and closes the dialog, and
 * dismissal releases the player and clears the milestone flags.
 */
package com.galtatix.adlib.ads.rewardvideo.ui;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.galtatix.adlib.R;
import com.galtatix.adlib.ads.rewardvideo.ExpressRewardVideoAdListener;
import com.galtatix.adlib.comm.base.dialog.BaseDialog;
import com.galtatix.adlib.comm.bean.AdzBean;
import com.galtatix.adlib.comm.bean.VideoBean;
import com.galtatix.adlib.comm.http.TrackImpl;
import com.galtatix.adlib.comm.util.AdLogger;
import com.galtatix.adlib.comm.video.EmptyControlVideo;
import com.galtatix.adlib.comm.view.MyImageView;
import com.galtatix.adlib.comm.webview.WebViewActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RewardVideoDialog extends BaseDialog {

    public RewardVideoDialog(final Context context) {
        super(context);
    }


    /**
     * Owns all runtime state for the dialog: the player, the bound ad, the skip/sound flags and
     * the milestone bit word, which the listeners registered in init read and update.
     */
    public static class Builder extends BaseDialog.Builder {

        private ImageView close;
        private RelativeLayout mViewVideoBtn;
        private ImageView mViewVideoIcon;
        private RelativeLayout mViewSkipBtn;
        private TextView mViewSkipTv;
        private LinearLayout mViewBottomLayout;
        private ImageView mViewBottomIcon;
        private TextView mViewBottomTitle;
        private TextView mViewBottomDesc;
        private TextView mViewBottomBtn;


        /**
         * True means sound on; the shared GSYVideoManager is muted whenever this is false, and
         * setData resets it to true.
         */
        private boolean mIsShowVideo = true;
        /**
         * Becomes true once the countdown computed in the progress listener reaches zero; it gates
         * the skip button, and setData resets it to false.
         */
        private boolean mIsCanPass = false;
        private ExpressRewardVideoAdListener mListener;
        private EmptyControlVideo player;
        private AdzBean dataBean;
        private Context mContext;

        public Builder(Context context) {
            super(context);

            this.mContext = context;
            init();
        }


        private void init() {
            setContentView(R.layout.dialog_rewardvideo).setAnimStyle(BaseDialog.ANIM_SCALE);
            player = findViewById(R.id.dialog_video);

            mViewBottomLayout = findViewById(R.id.view_bottom_layout);
            mViewBottomIcon = findViewById(R.id.view_bottom_icon);
            mViewBottomTitle = findViewById(R.id.view_bottom_title);
            mViewBottomDesc = findViewById(R.id.view_bottom_desc);
            mViewBottomBtn = findViewById(R.id.view_bottom_btn);

            mViewVideoBtn = findViewById(R.id.view_video_btn);
            mViewVideoIcon = findViewById(R.id.view_video_ic);
            mViewSkipBtn = findViewById(R.id.view_skip_btn);
            mViewSkipTv = findViewById(R.id.view_skip_tv);


            // Looping keeps the video running after its end, so leaving depends on the
            // skip/landing logic rather than on the playback finishing.
            player.setLooping(true);

            // Both click areas behave identically: they report a click with the touch info taken
            // from the MyImageView, and dismiss only for interaction type 1; other types keep the
            // dialog open.
            setOnClickListener(R.id.dialog_click, (dialog, view) -> {
                if (dataBean != null) {
                    MyImageView.ClickInfo info = ((MyImageView) view).getClickInfo();
                    TrackImpl.getInstance().clickOrExpose(true, dataBean, info);
                    if (dataBean.getInteractionType() == 1) {//跳转
                        dialog.dismiss();
                    }

                }
            });
            setOnClickListener(R.id.dialog_click2, (dialog, view) -> {
                if (dataBean != null) {
                    MyImageView.ClickInfo info = ((MyImageView) view).getClickInfo();
                    TrackImpl.getInstance().clickOrExpose(true, dataBean, info);
                    if (dataBean.getInteractionType() == 1) {//跳转
                        dialog.dismiss();
                    }
                }
            });


            // This first dismiss listener tears down playback (pause, release, clear cache) so the
            // player does not keep running after the dialog is gone.
            addOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(BaseDialog dialog) {
                    if (player != null) {
                        player.onVideoPause();
                        player.release();
                        player.clearCurrentCache();
                    }
                }
            });
            // Playback starts on show rather than at build time, and the exposure is reported only
            // when an ad has been bound through setData.
            addOnShowListener(dialog -> {
                startVideo();
                if(dataBean!=null) {
                    TrackImpl.getInstance().clickOrExpose(false, dataBean, null);
                }
            });
            // Clearing tag here lets a later showing of the same Builder report every progress
            // milestone again.
            addOnDismissListener(dialog -> {
                tag = 0;
                if (dataBean != null) {
                    dataBean.getVideoBean().reportTracks(9);
                }
            });
            // Pauses the video when the dialog loses window focus and resumes it when focus
            // returns.
            addOnWindowFocusChangedListener(hasFocus -> {
                if (player != null) {
                    if (hasFocus) {
                        player.onVideoResume();
                    } else {
                        player.onVideoPause();
                    }
                }
            });


            player.setGSYVideoProgressListener(playerProgressListener);
            // Returning true for the back key consumes it at the player view, while every other
            // key falls through.
            player.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            // Of the player manager callbacks only onPrepared and onError act, each reporting its
            // own track code when an ad is bound; the rest are left empty.
            player.getGSYVideoManager().setListener(new GSYMediaPlayerListener() {
                @Override
                public void onPrepared() {
                    if (dataBean == null) {
                        return;
                    }
                    dataBean.getVideoBean().reportTracks(10);
                }

                @Override
                public void onAutoCompletion() {

                }

                @Override
                public void onCompletion() {

                }

                @Override
                public void onBufferingUpdate(int percent) {

                }

                @Override
                public void onSeekComplete() {

                }

                @Override
                public void onError(int what, int extra) {
                    if (dataBean == null) {
                        return;
                    }
                    dataBean.getVideoBean().reportTracks(11);
                }

                @Override
                public void onInfo(int what, int extra) {

                }

                @Override
                public void onVideoSizeChanged() {

                }

                @Override
                public void onBackFullscreen() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoResume(boolean seek) {

                }
            });
        }


        /**
         * Chooses the landing URL: the ad's landing is used when auto-landing is on or the end
         * HTML is empty, otherwise the end HTML; either path ends by closing the dialog.
         */
        private void clickNext() {
            if (dataBean.getVideoBean().isAutolanding()) {
                jumpWebLanding(false);
            } else {
                if (dataBean.getVideoBean().getEndhtml().equals("")) {
                    jumpWebLanding(false);
                } else {
                    jumpWebLanding(true);
                }
            }
        }

        /**
         * Starts the web page with an empty list as the extra argument, then closes the dialog.
         */
        private void jumpWebLanding(boolean useEndHtml) {
            String landing;
            if (useEndHtml) {
                landing = dataBean.getVideoBean().getEndhtml();
            } else {
                landing = dataBean.getLanding();
            }
            WebViewActivity.startActivity(mContext, landing, new ArrayList<String>());
            closeDialog();
        }

        /**
         * Stops the player before notifying the listener and dismissing; dismiss in turn runs the
         * dismiss listeners registered in init.
         */
        private void closeDialog() {
            if (player != null) {
                player.onVideoPause();
                player.release();
            }
            if (mListener != null) {
                mListener.onClose();
            }
            dismiss();
        }

        /**
         * Skipped when the player already reports the playing state, so a repeat show does not
         * re-trigger the start action.
         */
        private void startVideo() {
            if (player.getCurrentState() != GSYVideoControlView.CURRENT_STATE_PLAYING) {
                // clickStartIcon is not public, so it is invoked reflectively
                Class<?> clazz = GSYVideoControlView.class;
                Method m;
                try {
                    m = clazz.getDeclaredMethod("clickStartIcon");
                    m.setAccessible(true);
                    m.invoke(player);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Does nothing until an ad with a VideoBean is bound; after that it sets the sound icon,
         * installs the sound and skip click handlers, the initial countdown text and the optional
         * bottom bar.
         */
        private void setUI() {
            if (dataBean == null || dataBean.getVideoBean() == null) {
                return;
            }
            mViewVideoIcon.setImageDrawable(getDrawable(mIsShowVideo ? R.drawable.ic_video_open : R.drawable.ic_video_close));
            // Each tap flips sound on or off, applies the mute state to the shared manager, swaps
            // the icon, and reports track 12 when sound is turned on or 6 when it is turned off.
            mViewVideoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIsShowVideo = !mIsShowVideo;
                    GSYVideoManager.instance().setNeedMute(!mIsShowVideo);
                    mViewVideoIcon.setImageDrawable(getDrawable(mIsShowVideo ? R.drawable.ic_video_open : R.drawable.ic_video_close));
                    dataBean.getVideoBean().reportTracks(mIsShowVideo ? 12 : 6);
                }
            });


            // Taps are ignored until the countdown has enabled skipping; after that the skip is
            // reported and the landing page is opened.
            mViewSkipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mIsCanPass) {
                        return;
                    }
                    dataBean.getVideoBean().reportTracks(8);
                    clickNext();
                }
            });

            // A closing time of 0 means the countdown runs for the whole video, so the label
            // starts from the duration; for example a duration of 15 shows "15S".
            if (dataBean.getVideoBean().getClosingtime() == 0) {
                mViewSkipTv.setText(dataBean.getVideoBean().getDuration() + "S");
            } else {
                mViewSkipTv.setText(dataBean.getVideoBean().getClosingtime() + "S");
            }


            // The bottom bar is hidden with GONE when not requested, so it takes no layout space;
            // its icon, title, description and button text are filled only when shown.
            mViewBottomLayout.setVisibility(dataBean.getVideoBean().isShowBottom() ? View.VISIBLE : View.GONE);
            if (dataBean.getVideoBean().isShowBottom()) {
                Glide.with(getContext())
                        .load(dataBean.getVideoBean().getIcon())
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.ic_holder_img)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(mViewBottomIcon);
                mViewBottomTitle.setText(dataBean.getVideoBean().getTitle());
                mViewBottomDesc.setText(dataBean.getVideoBean().getDesc());
                mViewBottomBtn.setText(dataBean.getVideoBean().getButton());
            }
        }


        // Bit flags of the progress tracks already reported
        int tag = 0;
        /**
         * Runs on every progress tick; it does nothing until an ad is bound and its VideoBean has
         * a non-empty track list, so without tracks neither milestones nor the countdown are
         * updated.
         */
        GSYVideoProgressListener playerProgressListener = new GSYVideoProgressListener() {
            // Progress value from the previous tick, used to detect crossing the 25/50/75
            // thresholds between two ticks.
            int lastProgress = 0;

            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                AdLogger.e("video_adz ==> onProgress:  progress_" +progress+",secProgress_"+secProgress
                                +",currentPosition_"+currentPosition+",duration_"+duration);
                if (dataBean == null) {
                    return;
                }
                List<VideoBean.Tracks> trackslist = dataBean.getVideoBean().getTracks();
                if(trackslist != null && !trackslist.isEmpty()){
                    // The branches are exclusive, so at most one milestone is reported per tick;
                    // each one sets its own bit in tag so it fires only once per showing.
                    if (currentPosition == 0) { //这个表明是从0开始了
                        if ((tag & 1) == 0) { // 0 为未赋值
                            Log.e("test", "开始播放");
                            tag |= 1;
                            dataBean.getVideoBean().reportTracks(mIsCanPass ? 13 : 1);
                        }
                    } else if (lastProgress <= 25 && progress >= 25) {
                        if ((tag & (1 << 4)) == 0) {
                            Log.e("test", "播放 25%");
                            tag |= 1 << 4;
                            dataBean.getVideoBean().reportTracks(2);
                        }
                    } else if (lastProgress <= 50 && progress >= 50) {
                        if ((tag & (1 << 8)) == 0) {
                            Log.e("test", "播放 50%");
                            tag |= 1 << 8;
                            dataBean.getVideoBean().reportTracks(3);
                        }
                    } else if (lastProgress <= 75 && progress >= 75) {
                        if ((tag & (1 << 12)) == 0) {
                            Log.e("test", "播放 75%");
                            tag |= 1 << 12;
                            dataBean.getVideoBean().reportTracks(4);
                        }
                    } else if ((duration - currentPosition <= 1000)) {
                        if ((tag & (1 << 16)) == 0) {
                            Log.e("test", "播放完成");
                            tag |= 1 << 16;
                            dataBean.getVideoBean().reportTracks(5);
                        }
                    }
                    lastProgress = progress;

                    // s is the remaining countdown in whole seconds, rounded down: with duration
                    // 30000 and position 12500 and no closing time, s = 17500 / 1000 = 17.
                    int s = 0;
                    if (dataBean.getVideoBean().getClosingtime() == 0) {
                        if (currentPosition >= duration) {
                            mIsCanPass = true;
                        } else {
                            s = (duration - currentPosition) / 1000;
                        }
                    } else {
                        if (currentPosition >= dataBean.getVideoBean().getClosingtime() * 1000) {
                            mIsCanPass = true;
                        } else {
                            s = (dataBean.getVideoBean().getClosingtime() * 1000 - currentPosition) / 1000;
                        }
                    }
                    // Because of the rounding down, a closing time of 5 at position 4200 gives s =
                    // 800 / 1000 = 0, so skipping is enabled up to a second early.
                    if (s == 0) {
                        mIsCanPass = true;
                    }

                    // With no closing time, reaching zero opens the landing page at once; with a
                    // closing time the user can skip, and the landing page opens on its own only
                    // within the final second of the video.
                    if (mIsCanPass) {
                        mViewSkipTv.setText("跳过");
                        if (dataBean.getVideoBean().getClosingtime() == 0) {
                            clickNext();
                        } else {
                            if ((duration - currentPosition <= 1000)) {
                                clickNext();
                            }
                        }
                    } else {
                        mViewSkipTv.setText(s + "S");
                    }
                }
            }
        };


        public EmptyControlVideo getPlayer() {
            return player;
        }

        public void setListener(ExpressRewardVideoAdListener listener) {
            this.mListener = listener;
        }


        /**
         * Binds an ad and resets the skip and sound state, unmuting the shared manager, before
         * rebuilding the views; it needs to run before the dialog is shown so the show and
         * progress listeners have data.
         */
        public void setData(AdzBean dataBean) {
            this.dataBean = dataBean;
            mIsCanPass = false;
            mIsShowVideo = true;
            GSYVideoManager.instance().setNeedMute(!mIsShowVideo);
            setUI();
        }

        /**
         * Only the URL, the cache-while-playing flag and the title are passed to the player's
         * setUp.
         */
        public void setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
            getPlayer().setUp(url, cacheWithPlay, title);
        }
    }
}
