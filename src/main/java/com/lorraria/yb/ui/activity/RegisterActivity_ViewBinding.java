/*
 * Connects a RegisterActivity to its inflated layout. The constructor looks up each required view
 * by id and stores it in the activity's fields. Eight of those views also get a debouncing click
 * listener that forwards to the activity's onClick. The eight clickable views are kept in this
 * object's own fields so that unbind can detach their listeners later. unbind clears the
 * activity's twelve view fields, removes those listeners and drops every reference. It can succeed
 * only once, because target is nulled first and a second call throws.
 */
package com.lorraria.yb.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraria.yb.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. It becomes null in unbind, and that is how a repeated
   * unbind is detected.
   */
  private RegisterActivity target;

  /**
   * This and the fields below hold the same view objects as the activity's clickable fields, so
   * unbind can still reach them to remove listeners after the activity's fields are nulled.
   */
  private View provinceNameView;

  private View cityNameView;

  private View getCodeView;

  private View protocolLayoutView;

  private View protocolCheckView;

  private View protocolTextView;

  private View sendView;

  private View verifyImageView;

  /**
   * findRequiredView throws if an id is absent from source, and castView throws if the view has
   * another type. The quoted descriptions only feed those error messages. A layout missing any of
   * these ids fails here rather than later with a null field.
   */
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_province_name, "field 'mProvinceNameTv' and method 'onClick'");
    target.mProvinceNameTv = Utils.castView(view, R.id.tv_province_name, "field 'mProvinceNameTv'", TextView.class);
    provinceNameView = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap reaches target.onClick once. Every handler passes the clicked view, so the activity must
    // switch on its id to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_city_name, "field 'mCityNameTv' and method 'onClick'");
    target.mCityNameTv = Utils.castView(view, R.id.tv_city_name, "field 'mCityNameTv'", TextView.class);
    cityNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Input fields get only a field and no listener, so they need no entry in unbind's
    // listener-clearing block.
    target.et_user_phone = Utils.findRequiredViewAsType(source, R.id.et_user_phone, "field 'et_user_phone'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_get_code, "field 'bt_get_code' and method 'onClick'");
    target.bt_get_code = Utils.castView(view, R.id.bt_get_code, "field 'bt_get_code'", Button.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_protocol, "field 'ly_protocol' and method 'onClick'");
    target.ly_protocol = Utils.castView(view, R.id.ly_protocol, "field 'ly_protocol'", LinearLayout.class);
    protocolLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_protocol, "field 'cb_protocol' and method 'onClick'");
    target.cb_protocol = Utils.castView(view, R.id.cb_protocol, "field 'cb_protocol'", CheckBox.class);
    protocolCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'tv_protocol' and method 'onClick'");
    target.tv_protocol = Utils.castView(view, R.id.tv_protocol, "field 'tv_protocol'", TextView.class);
    protocolTextView = view;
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
    // ly_verify is only stored; taps in the verification area reach onClick through iv_verify,
    // bound next.
    target.ly_verify = Utils.findRequiredViewAsType(source, R.id.ly_verify, "field 'ly_verify'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_verify, "field 'iv_verify' and method 'onClick'");
    target.iv_verify = Utils.castView(view, R.id.iv_verify, "field 'iv_verify'", ImageView.class);
    verifyImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The last lookup has no listener either; after the constructor returns, all twelve activity
    // fields are non-null.
    target.et_verify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'et_verify'", EditText.class);
  }

  @Override
  public void unbind() {
    // Copying to a local before nulling this.target marks the binding as cleared at once while the
    // rest of the method keeps working on the activity.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code in the activity that reads these fields sees null, so view access must stop
    // once unbind has run.
    target.mProvinceNameTv = null;
    target.mCityNameTv = null;
    target.et_user_phone = null;
    target.et_code = null;
    target.bt_get_code = null;
    target.ly_protocol = null;
    target.cb_protocol = null;
    target.tv_protocol = null;
    target.bt_send = null;
    target.ly_verify = null;
    target.iv_verify = null;
    target.et_verify = null;

    // Each listener refers to the activity through target, so leaving them attached would keep the
    // activity reachable from any view that outlives it.
    provinceNameView.setOnClickListener(null);
    provinceNameView = null;
    cityNameView.setOnClickListener(null);
    cityNameView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    protocolLayoutView.setOnClickListener(null);
    protocolLayoutView = null;
    protocolCheckView.setOnClickListener(null);
    protocolCheckView = null;
    protocolTextView.setOnClickListener(null);
    protocolTextView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    verifyImageView.setOnClickListener(null);
    verifyImageView = null;
  }
}
