/*
 * Plays a zoom and a side-to-side shake together on a view.
 */
package com.galtatix.calendar.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * 动画工具类
 */
public class AnimUtils {

    /**
     * 缩放并左右摇晃指定的View
     */
    public static void startShakeByView(View view, float scaleSmall, float scaleLarge, float shakeDegrees, long duration) {
        // Without pivot arguments the scale grows from the view's top-left corner.
        Animation scale = new ScaleAnimation(scaleSmall, scaleLarge, scaleSmall, scaleLarge);
        Animation rotate = new RotateAnimation(-shakeDegrees, shakeDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        // Ten repeats mean eleven swings in all, so the shake outlasts the zoom: a 1000 ms
        // duration gives 100 ms swings over 1100 ms.
        rotate.setDuration(duration / 10);
        rotate.setRepeatMode(Animation.REVERSE);
        rotate.setRepeatCount(10);
        // false lets each animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(rotate);
        view.startAnimation(animationSet);
    }


}
