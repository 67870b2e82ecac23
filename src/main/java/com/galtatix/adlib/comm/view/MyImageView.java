/*
 * An image view that records where and when the user touched it, without changing how touches are
 * handled. ACTION_DOWN creates a new ClickInfo holding the view-relative and screen-relative
 * points. ACTION_UP fills in the up points, the time and the view's size. getClickInfo returns the
 * last record, which AppStateReceiver can later rebuild from JSON with Gson.
 */
package com.galtatix.adlib.comm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

@SuppressLint("AppCompatCustomView")
public class MyImageView extends AppCompatImageView {
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Only the two constructors that take attributes call this; the single-argument constructor
     * never reaches it.
     */
    public void init(AttributeSet attrs) {

    }

    public MyImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Null until the first ACTION_DOWN, then replaced on every later ACTION_DOWN.
     */
    private ClickInfo clickInfo;

    public ClickInfo getClickInfo() {
        return clickInfo;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen and getX/getY to this view. Both are cut
            // to int before they are wrapped in PointF, so a touch at 12.7 is stored as 12.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            int x1 = (int) event.getX();
            int y1 = (int) event.getY();

            clickInfo = new ClickInfo(new PointF(x1, y1), new PointF(x, y));
        } else if (action == MotionEvent.ACTION_UP) {

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            int x1 = (int) event.getX();
            int y1 = (int) event.getY();

            // Relies on the ACTION_DOWN branch having run first, because clickInfo is created only
            // there.
            clickInfo.setUpPoint(new PointF(x1, y1));
            clickInfo.setUpScreenPoint(new PointF(x, y));
            // The time recorded is when the finger was lifted, not when it went down.
            clickInfo.setClickTimeMillis(System.currentTimeMillis());
            clickInfo.setWidth(getWidth()); //Image控件宽
            clickInfo.setHeight(getHeight());//Image控件高

        }

        // Every event goes on to the base class, so normal click handling still runs and its
        // return value is kept.
        return super.onTouchEvent(event);
    }



    /**
     * One tap: down and up points in view and screen coordinates, the lift time, and the view's
     * width and height at lift. The down points have no setters, so they stay as set at
     * construction.
     */
    public static class ClickInfo {
        PointF downPoint, upPoint;//Image坐标
        PointF downScreenPoint, upScreenPoint;//屏幕坐标

        long clickTimeMillis;
        int width;
        int height;

        public ClickInfo(PointF downPoint, PointF screenDownPoint) {
            this.downPoint = downPoint;
            this.downScreenPoint = screenDownPoint;
        }

        public PointF getDownPoint() {
            return downPoint;
        }

        public void setUpPoint(PointF upPoint) {
            this.upPoint = upPoint;
        }

        public PointF getUpPoint() {
            return upPoint;
        }

        public long getClickTimeMillis() {
            return clickTimeMillis;
        }

        public void setClickTimeMillis(long clickTimeMillis) {
            this.clickTimeMillis = clickTimeMillis;
        }

        public PointF getDownScreenPoint() {
            return downScreenPoint;
        }

        public PointF getUpScreenPoint() {
            return upScreenPoint;
        }

        public void setUpScreenPoint(PointF upScreenPoint) {
            this.upScreenPoint = upScreenPoint;
        }

        public void setWidth(int width) {
            this.width=width;
        }

        public void setHeight(int height) {
            this.height=height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public String toString() {
            // Both screen points are left out of this text.
            return "ClickInfo{" +
                    "downPoint=" + downPoint +
                    ", upPoint=" + upPoint +
                    ", clickTimeMillis=" + clickTimeMillis +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
