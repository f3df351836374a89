/*
 * Binds LoginActivity's view fields and click handling to a view tree. The constructor looks up
 * each id, assigns the matching target field and, for four clickable ids, attaches a
 * DebouncingOnClickListener that calls target.onClick. Those four views are also kept in fields so
 * that unbind can detach their listeners after it nulls the target's fields.
 */
package com.lorraria.yb.ui.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraria.yb.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; when it is null, a second unbind throws.
   */
  private LoginActivity target;

  /**
   * Kept so that unbind can remove the listener from the view found for R.id.bt_get_code.
   */
  private View view2131230778;

  private View view2131231193;

  private View view2131230921;

  private View view2131231182;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.ly_code = Utils.findRequiredViewAsType(source, R.id.ly_code, "field 'ly_code'", LinearLayout.class);
    target.et_user_phone = Utils.findRequiredViewAsType(source, R.id.et_user_phone, "field 'et_user_phone'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    // The lookup comes first, then a cast to Button; a missing view or a different type makes
    // binding fail, using the quoted field and method names in its error.
    view = Utils.findRequiredView(source, R.id.bt_get_code, "field 'bt_get_code' and method 'onClick'");
    target.bt_get_code = Utils.castView(view, R.id.bt_get_code, "field 'bt_get_code'", Button.class);
    view2131230778 = view;
    // DebouncingOnClickListener ignores a rapid repeat click before forwarding, so a double tap on
    // the SMS button doesn't send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ly_verify = Utils.findRequiredViewAsType(source, R.id.ly_verify, "field 'ly_verify'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_verify, "field 'iv_verify' and method 'onClick'");
    target.iv_verify = Utils.castView(view, R.id.iv_verify, "field 'iv_verify'", ImageView.class);
    view2131231193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_verify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'et_verify'", EditText.class);
    target.ly_psw = Utils.findRequiredViewAsType(source, R.id.ly_psw, "field 'ly_psw'", LinearLayout.class);
    target.et_user_name = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'et_user_name'", EditText.class);
    target.et_psw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'et_psw'", EditText.class);
    target.tv_register = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tv_register'", TextView.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    // tv_login and tv_forget_psw get only a click listener; no target field is assigned for them.
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onClick'");
    view2131230921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_psw, "method 'onClick'");
    view2131231182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ly_code = null;
    target.et_user_phone = null;
    target.et_code = null;
    target.bt_get_code = null;
    target.ly_verify = null;
    target.iv_verify = null;
    target.et_verify = null;
    target.ly_psw = null;
    target.et_user_name = null;
    target.et_psw = null;
    target.tv_register = null;
    target.tab_layout = null;

    // The listeners are removed so that these views no longer call onClick on the activity after
    // unbinding.
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
    view2131231193.setOnClickListener(null);
    view2131231193 = null;
    view2131230921.setOnClickListener(null);
    view2131230921 = null;
    view2131231182.setOnClickListener(null);
    view2131231182 = null;
  }
}
