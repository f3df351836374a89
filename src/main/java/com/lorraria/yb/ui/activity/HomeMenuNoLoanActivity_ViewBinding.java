/*
 * Binds HomeMenuNoLoanActivity's views: mMenuRv is looked up, and the back and chat buttons get
 * debouncing listeners that call onClick; unbind undoes all of it.
 */
package com.lorraria.yb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraria.yb.R;

public class HomeMenuNoLoanActivity_ViewBinding implements Unbinder {
  private HomeMenuNoLoanActivity target;

  private View leftView;

  private View kfView;

  public HomeMenuNoLoanActivity_ViewBinding(final HomeMenuNoLoanActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing, naming the field or method it was meant
    // for.
    target.mMenuRv = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'mMenuRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_kf, "method 'onClick'");
    kfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeMenuNoLoanActivity target = this.target;
    // target is cleared first, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuRv = null;

    // Removing the listeners before dropping the views stops the buttons from calling into the
    // activity.
    leftView.setOnClickListener(null);
    leftView = null;
    kfView.setOnClickListener(null);
    kfView = null;
  }
}
