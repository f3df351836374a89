/*
 * Binds ForgotPswActivity's seven views by id. It wires the three clickable ones, the send-code
 * button, the captcha image and the submit button, to target.onClick(), which tells them apart by
 * view id. Each clickable view is kept in a field so unbind() can remove its listener. unbind()
 * then nulls every target field and throws if called again.
 */
package com.lorraria.yb.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraria.yb.R;

public class ForgotPswActivity_ViewBinding implements Unbinder {
  private ForgotPswActivity target;

  private View viewGetCode;

  private View viewVerify;

  private View viewSend;

  public ForgotPswActivity_ViewBinding(final ForgotPswActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout that drops one of these ids fails at bind time rather than later.
    target.et_user_phone = Utils.findRequiredViewAsType(source, R.id.et_user_phone, "field 'et_user_phone'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_get_code, "field 'bt_get_code' and method 'onClick'");
    target.bt_get_code = Utils.castView(view, R.id.bt_get_code, "field 'bt_get_code'", Button.class);
    viewGetCode = view;
    // The debounced listener passes the tapped view to target.onClick(p0), which switches on its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ly_verify = Utils.findRequiredViewAsType(source, R.id.ly_verify, "field 'ly_verify'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_verify, "field 'iv_verify' and method 'onClick'");
    target.iv_verify = Utils.castView(view, R.id.iv_verify, "field 'iv_verify'", ImageView.class);
    viewVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_verify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'et_verify'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_send, "field 'bt_send' and method 'onClick'");
    target.bt_send = Utils.castView(view, R.id.bt_send, "field 'bt_send'", Button.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPswActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind() fail at the check above.
    this.target = null;

    target.et_user_phone = null;
    target.et_code = null;
    target.bt_get_code = null;
    target.ly_verify = null;
    target.iv_verify = null;
    target.et_verify = null;
    target.bt_send = null;

    // Listeners are removed so these views no longer hold the activity through the anonymous
    // classes.
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewVerify.setOnClickListener(null);
    viewVerify = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
