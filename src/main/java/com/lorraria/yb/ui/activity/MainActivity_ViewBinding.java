/*
 * Binds MainActivity's views: four fields are looked up by id and assigned, and clicks on three
 * views are forwarded through DebouncingOnClickListener to target.onClick. unbind nulls those
 * fields, clears the listeners it attached and can run only once.
 */
package com.lorraria.yb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorraria.yb.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131231155;

  private View view2131230905;

  private View view2131230854;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
    // R.id.tv_left is bound both as the mCityTv field and as a click source, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'mCityTv' and method 'onClick'");
    target.mCityTv = Utils.castView(view, R.id.tv_left, "field 'mCityTv'", TextView.class);
    view2131231155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mHomeRv = Utils.findRequiredViewAsType(source, R.id.rv_home, "field 'mHomeRv'", RecyclerView.class);
    // R.id.iv_menu and R.id.iv_kf are clickable but get no target field; only the saved view
    // references let unbind reach them.
    view = Utils.findRequiredView(source, R.id.iv_menu, "method 'onClick'");
    view2131230905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_kf, "method 'onClick'");
    view2131230854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A null target means unbind has already run, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mCityTv = null;
    target.mSmartRefreshLayout = null;
    target.mHomeRv = null;

    // Each stored view has its listener removed before the reference is dropped.
    view2131231155.setOnClickListener(null);
    view2131231155 = null;
    view2131230905.setOnClickListener(null);
    view2131230905 = null;
    view2131230854.setOnClickListener(null);
    view2131230854 = null;
  }
}
