/*
 * Fills UIPageBar's fields with views found by id in a source view. It sends debounced clicks on
 * the back layout and the back icon to target.OnClick, which handles both ids the same way. unbind
 * nulls each of the eleven bound fields and removes both listeners; a second unbind throws
 * IllegalStateException.
 */
package com.galtatix.calendar.view.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtatix.calendar.R;

public class UIPageBar_ViewBinding implements Unbinder {
  private UIPageBar target;

  private View viewBackLayout;

  private View viewBack;

  @UiThread
  public UIPageBar_ViewBinding(UIPageBar target) {
    // With the bar as its own source, ids are looked up among the bar's children rather than in a
    // separately inflated view.
    this(target, target);
  }

  @UiThread
  public UIPageBar_ViewBinding(final UIPageBar target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the error
    // names the field.
    target.mViewStatusBar = Utils.findRequiredViewAsType(source, R.id.view_status_bar, "field 'mViewStatusBar'", RelativeLayout.class);
    target.mViewBarTitle = Utils.findRequiredViewAsType(source, R.id.view_bar_title, "field 'mViewBarTitle'", TextView.class);
    target.mViewBarText = Utils.findRequiredViewAsType(source, R.id.view_bar_text, "field 'mViewBarText'", TextView.class);
    target.mViewHeadBar = Utils.findRequiredViewAsType(source, R.id.view_head_bar, "field 'mViewHeadBar'", LinearLayout.class);
    target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    target.mViewLayoutBg = Utils.findRequiredView(source, R.id.view_layout_bg, "field 'mViewLayoutBg'");
    target.mViewRightBarIcon = Utils.findRequiredViewAsType(source, R.id.view_bar_icon, "field 'mViewRightBarIcon'", ImageView.class);
    // A single lookup serves both the mViewBackView field and the click routing. castView then
    // checks the type.
    view = Utils.findRequiredView(source, R.id.back_view_layout, "field 'mViewBackView' and method 'OnClick'");
    target.mViewBackView = Utils.castView(view, R.id.back_view_layout, "field 'mViewBackView'", RelativeLayout.class);
    viewBackLayout = view;
    // A debounced listener ignores a click that arrives before the previous one has finished,
    // which avoids finishing the activity twice on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The icon sits inside the back layout but gets its own listener, so a tap on either one
    // reaches OnClick.
    view = Utils.findRequiredView(source, R.id.back_view, "field 'mViewBackIcon' and method 'OnClick'");
    target.mViewBackIcon = Utils.castView(view, R.id.back_view, "field 'mViewBackIcon'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mViewRightLayout = Utils.findRequiredViewAsType(source, R.id.view_right_layout, "field 'mViewRightLayout'", LinearLayout.class);
    target.mViewRightBarIcon2 = Utils.findRequiredViewAsType(source, R.id.view_bar_icon2, "field 'mViewRightBarIcon2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UIPageBar target = this.target;
    // target is set to null just after this check, which makes the check catch repeated calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewStatusBar = null;
    target.mViewBarTitle = null;
    target.mViewBarText = null;
    target.mViewHeadBar = null;
    target.mViewLine = null;
    target.mViewLayoutBg = null;
    target.mViewRightBarIcon = null;
    target.mViewBackView = null;
    target.mViewBackIcon = null;
    target.mViewRightLayout = null;
    target.mViewRightBarIcon2 = null;

    // Removing both listeners releases the anonymous classes' references to the bar.
    viewBackLayout.setOnClickListener(null);
    viewBackLayout = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
