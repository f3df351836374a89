/*
 * Attaches RestPswActivity to its layout. Both password EditTexts and bt_send are looked up as
 * required views and stored in the activity, and each gets a debouncing click listener that
 * forwards to onClick. The same three views are kept here so unbind can detach those listeners
 * after it nulls the activity's fields. target is cleared first, so a repeated unbind throws.
 */
package com.lorraria.yb.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraria.yb.R;

public class RestPswActivity_ViewBinding implements Unbinder {
  private RestPswActivity target;

  private View passwordView;

  private View confirmPasswordView;

  private View sendView;

  /**
   * Each lookup throws if its id is missing or has the wrong type, so a layout mismatch fails at
   * bind time.
   */
  public RestPswActivity_ViewBinding(final RestPswActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_password, "field 'et_password' and method 'onClick'");
    target.et_password = Utils.castView(view, R.id.et_password, "field 'et_password'", EditText.class);
    passwordView = view;
    // Taps on the text fields are forwarded too, but onClick acts only on bt_send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_confirm_password, "field 'et_confirm_password' and method 'onClick'");
    target.et_confirm_password = Utils.castView(view, R.id.et_confirm_password, "field 'et_confirm_password'", EditText.class);
    confirmPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_send, "field 'bt_send' and method 'onClick'");
    target.bt_send = Utils.castView(view, R.id.bt_send, "field 'bt_send'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RestPswActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_password = null;
    target.et_confirm_password = null;
    target.bt_send = null;

    // Removing the listeners drops their hold on the activity through target.
    passwordView.setOnClickListener(null);
    passwordView = null;
    confirmPasswordView.setOnClickListener(null);
    confirmPasswordView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
