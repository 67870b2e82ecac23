/*
 * Connects FragmentMainOne to its layout. It puts the required RecyclerView into the fragment's
 * field and sends debounced clicks on the video layout to target.onClick. unbind undoes both and
 * can succeed only once.
 */
package com.galtatix.calendar.view.fragment.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtatix.calendar.R;

public class FragmentMainOne_ViewBinding implements Unbinder {
  private FragmentMainOne target;

  private View viewVideoLayout;

  @UiThread
  public FragmentMainOne_ViewBinding(final FragmentMainOne target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent from source or has another type. The message
    // names the field.
    target.mViewRecyclerView = Utils.findRequiredViewAsType(source, R.id.view_recyclerView, "field 'mViewRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.view_video_layout, "method 'onClick'");
    viewVideoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMainOne target = this.target;
    // target is cleared on the next line, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewRecyclerView = null;

    // Removing the listener drops the anonymous class's hold on the fragment.
    viewVideoLayout.setOnClickListener(null);
    viewVideoLayout = null;
  }
}
