/*
 * A GSY video player that swaps in its own layout and switches off the full-screen touch gestures.
 * Double taps do nothing. After the base class reads a drag, the seek, volume and brightness flags
 * are cleared, and the seek preview dialog is replaced by a log line.
 */
package com.galtatix.adlib.comm.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.galtatix.adlib.R;

public class EmptyControlVideo extends StandardGSYVideoPlayer {

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }

    @Override
    protected void touchDoubleUp() {
        //不需要双击暂停
    }


    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The base class first picks a gesture from the drag distances. Clearing all three of its
        // flags afterwards leaves none of them active for the rest of the drag.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;
        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;
        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        // Nothing is drawn for a seek preview; the only effect is this error-level log entry.
        Log.e("test","点击了视频");
    }


}
