/*
 * Binds HomeLocActivity's RecyclerView and routes clicks on the back icon and the customer service
 * icon through debounced listeners to target.onClick(), which picks the action by view id.
 * unbind() clears the field and both listeners, and it throws if called twice.
 */
package com.lorraria.yb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraria.yb.R;

public class HomeLocActivity_ViewBinding implements Unbinder {
  private HomeLocActivity target;

  private View viewLeft;

  private View viewKf;

  public HomeLocActivity_ViewBinding(final HomeLocActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_home_loc, "field 'mRecyclerView'", RecyclerView.class);
    // These two views are not fields of the activity; they are found only to attach click handlers
    // and are kept here just for unbind().
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    viewLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_kf, "method 'onClick'");
    viewKf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeLocActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewKf.setOnClickListener(null);
    viewKf = null;
  }
}
