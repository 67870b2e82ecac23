/*
 * A custom navigation bar over a layout the caller has already inflated. The constructor binds the
 * child views from that layout, sizes the status-bar placeholder and sets the title. The setters
 * then change colors, right-side icons, text or a custom right view. Back clicks finish the given
 * activity unless setBackOnClick supplied a listener. Bindings are released on detach, and after
 * that only setTitle and setBarOnClick check their fields for null.
 */
package com.galtatix.calendar.view.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galtatix.calendar.R;
import com.galtatix.calendar.utils.DisplayUtils;
import com.galtatix.calendar.view.custom.SingleDoubleClickListener;

/**
 * 自定义导航栏
 */
public class UIPageBar extends RelativeLayout {
    @BindView(R.id.view_status_bar)
    public RelativeLayout mViewStatusBar;                 //系统状态栏
    @BindView(R.id.view_bar_title)
    public TextView mViewBarTitle;                        //导航栏标题
    @BindView(R.id.view_bar_text)
    public TextView mViewBarText;                         //右边导航栏提示
    @BindView(R.id.view_head_bar)
    public LinearLayout mViewHeadBar;                         //导航栏背景
    @BindView(R.id.view_line)
    public View mViewLine;                                //装饰线
    @BindView(R.id.view_layout_bg)
    public View mViewLayoutBg;                            //屏幕的背景颜色
    @BindView(R.id.view_bar_icon)
    public ImageView mViewRightBarIcon;                   //菜单的图标
    @BindView(R.id.back_view_layout)
    public RelativeLayout mViewBackView;                  //返回按钮
    @BindView(R.id.back_view)
    public ImageView mViewBackIcon;                       //返回按钮
    @BindView(R.id.view_right_layout)
    public LinearLayout mViewRightLayout;                       //右边布局,自己定义
    @BindView(R.id.view_bar_icon2)
    public ImageView mViewRightBarIcon2;                       //右边图标2
    /**
     * When this is null, the back button finishes mActivity; otherwise it receives the click
     * instead.
     */
    private OnClickListener mOnClick;
    private Context mContext;                               //上下文
    private View mView;
    private String mTitle;
    private Unbinder unbinder;
    private Activity mActivity;

    public UIPageBar(Context context, View view, String title, Activity activity) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        this.mView = LayoutInflater.from(mContext).inflate(R.layout.ui_page_bar, null);
        this.mView = view;
        // Binding searches mView, the caller's view, rather than this RelativeLayout. That view
        // must contain every id bound above.
        unbinder = ButterKnife.bind(this, mView);
        this.mTitle = title;
        // init reads bound fields, so it has to come after bind.
        init();
    }

    private void init() {
        DisplayUtils.setStaturBarView(mViewStatusBar);
        mViewBarTitle.setText(mTitle);
    }

    /**
     * 设置背景颜色
     *
     * @param color 颜色
     */
    public void setLayoutBackground(int color) {
        // color is a color resource id, resolved here, not an ARGB value.
        mViewHeadBar.setBackgroundColor(mContext.getResources().getColor(color));
    }

    /**
     * 设置标题颜色
     *
     * @param flag 是否是白色
     */
    public void setBarTitleColor(boolean flag) {
        // true gives a white title and white back arrow; false gives tv_Black and the black arrow.
        mViewBarTitle.setTextColor(flag ? getResources().getColor(R.color.white) : getResources().getColor(R.color.tv_Black));
        mViewBackIcon.setImageDrawable(flag ? getResources().getDrawable(R.drawable.ic_back_white) : getResources().getDrawable(R.drawable.ic_back_black));
    }

    /**
     * 设置标题背景透明度
     *
     * @param alpha 不透明度
     */
    public void setBackgroundColorAlpha(int alpha) {
        // alpha runs 0 to 255 (0 fully clear, 255 opaque). It needs mViewHeadBar to already have a
        // background drawable, for example one set by setLayoutBackground.
        mViewHeadBar.getBackground().setAlpha(alpha);
    }

    /**
     * 是否显示下面的线
     *
     * @param flag 是否显示
     */
    public void setShowLine(boolean flag) {
        mViewLine.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置右边的图标
     *
     * @param icon    图标
     * @param color   颜色
     * @param padding 边距
     */
    public void setRightBarIcon(int icon, int color, int padding, OnClickListener onClickListener) {
        mViewRightBarIcon.setImageDrawable(getResources().getDrawable(icon));
        // A color of 0 means no tint. Any other value is treated as a color resource id.
        if (color != 0) {
            mViewRightBarIcon.setColorFilter(getResources().getColor(color));
        }
        // The same pixel padding goes on all four sides, which shrinks the icon's drawing area
        // inside its fixed box.
        mViewRightBarIcon.setPadding(padding, padding, padding, padding);
        mViewRightBarIcon.setOnClickListener(onClickListener);
        mViewRightBarIcon.setVisibility(VISIBLE);
    }

    /**
     * 设置右边的图标
     *
     * @param icon    图标
     * @param color   颜色
     * @param padding 边距
     */
    public void setRightBarIcon2(int icon, int color, int padding, OnClickListener onClickListener) {
        // The same rules as setRightBarIcon, applied to the second right-side icon slot.
        mViewRightBarIcon2.setImageDrawable(getResources().getDrawable(icon));
        if (color != 0) {
            mViewRightBarIcon2.setColorFilter(getResources().getColor(color));
        }
        mViewRightBarIcon2.setPadding(padding, padding, padding, padding);
        mViewRightBarIcon2.setOnClickListener(onClickListener);
        mViewRightBarIcon2.setVisibility(VISIBLE);
    }

    /**
     * 设置右边的文字
     *
     * @param text  文字
     * @param color 颜色
     */
    public void setRightBarTv(String text, int color, OnClickListener listener) {
        mViewBarText.setText(text);
        // Unlike the icon setters, this has no 0 check, so color must be a valid color resource
        // id.
        mViewBarText.setTextColor(getResources().getColor(color));
        mViewBarText.setOnClickListener(listener);
        mViewBarText.setVisibility(VISIBLE);
    }

    /**
     * 设置右边的文字
     *
     * @param text 文字
     */
    public void setRightBarTv(String text) {
        // This overload keeps whatever text color and listener the text view already has.
        mViewBarText.setText(text);
        mViewBarText.setVisibility(VISIBLE);
    }

    /**
     * 返回
     *
     * @param onClickListener 监听
     */
    public void setBackOnClick(OnClickListener onClickListener) {
        this.mOnClick = onClickListener;
    }

    /**
     * 双击事件
     *
     * @param listener 双击事件
     */
    public void setBarOnClick(SingleDoubleClickListener listener) {
        // The listener goes on the screen background view as a touch listener. A null listener or
        // null view is ignored.
        if (mViewLayoutBg != null && listener != null) {
            mViewLayoutBg.setOnTouchListener(listener);
        }
    }

    /**
     * 设置自己布局
     *
     * @param view 自定义布局
     */
    public void setRightLayout(View view) {
        // Previous children are removed so the slot holds only the new view. addView throws if
        // that view already has a parent.
        mViewRightLayout.removeAllViews();
        mViewRightLayout.setVisibility(VISIBLE);
        mViewRightLayout.addView(view);
    }

    @OnClick({R.id.back_view_layout, R.id.back_view})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_view_layout:
            case R.id.back_view:
                if (mOnClick == null) {
                    mActivity.finish();
                } else {
                    // The listener receives null rather than the clicked view, so it must not rely
                    // on its argument.
                    mOnClick.onClick(null);
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bindings are released before the superclass detach. The binding throws if it has
        // already been cleared, so a second detach of the same bar would reach that check.
        unbinder.unbind();
        super.onDetachedFromWindow();
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        if (mViewBarTitle != null) {
            mViewBarTitle.setText(title);
        }
    }

    public RelativeLayout getmViewBackView() {
        return mViewBackView;
    }

    /**
     * This swaps only the field. The click listener stays on the view that was originally bound.
     */
    public void setmViewBackView(RelativeLayout mViewBackView) {
        this.mViewBackView = mViewBackView;
    }
}
