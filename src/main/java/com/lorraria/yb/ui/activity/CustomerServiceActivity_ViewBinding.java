/*
 * Connects CustomerServiceActivity's fields and click handler to views in its layout. The
 * constructor finds each required view, stores it on the target, and routes clicks on iv_kf and
 * iv_left through debounced listeners to target.onClick(). unbind() reverses this and may run only
 * once.
 */
package com.lorraria.yb.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraria.yb.R;

public class CustomerServiceActivity_ViewBinding implements Unbinder {
  private CustomerServiceActivity target;

  private View viewKf;

  private View viewLeft;

  public CustomerServiceActivity_ViewBinding(final CustomerServiceActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    // iv_kf is both a field and a click source, so it is found once as a plain View and then cast.
    view = Utils.findRequiredView(source, R.id.iv_kf, "field 'iv_kf' and method 'onClick'");
    target.iv_kf = Utils.castView(view, R.id.iv_kf, "field 'iv_kf'", ImageView.class);
    viewKf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    viewLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CustomerServiceActivity target = this.target;
    // target is cleared on the first call, so a second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.iv_kf = null;

    viewKf.setOnClickListener(null);
    viewKf = null;
    viewLeft.setOnClickListener(null);
    viewLeft = null;
  }
}
