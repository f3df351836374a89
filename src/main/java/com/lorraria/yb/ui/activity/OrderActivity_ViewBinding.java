/*
 * Binds OrderActivity's views: six fields are looked up by id, and three views get a
 * DebouncingOnClickListener that forwards clicks to target.onClick. The clickable views are kept
 * in their own fields because two of them, R.id.iv_back and R.id.iv_logout, have no target field,
 * and unbind needs a reference to clear their listeners. Unbinding is allowed only once.
 */
package com.lorraria.yb.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorraria.yb.R;

public class OrderActivity_ViewBinding implements Unbinder {
  private OrderActivity target;

  private View view2131230890;

  private View view2131230897;

  private View view2131230895;

  public OrderActivity_ViewBinding(final OrderActivity target, View source) {
    this.target = target;

    View view;
    target.tv_scroll = Utils.findRequiredViewAsType(source, R.id.tv_scroll, "field 'tv_scroll'", TextView.class);
    // R.id.iv_call is looked up once, cast to ImageView for the iv_call field, and registered for
    // clicks.
    view = Utils.findRequiredView(source, R.id.iv_call, "field 'iv_call' and method 'onClick'");
    target.iv_call = Utils.castView(view, R.id.iv_call, "field 'iv_call'", ImageView.class);
    view2131230890 = view;
    // Repeated fast taps are debounced before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEt'", EditText.class);
    target.mOrderRv = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'mOrderRv'", RecyclerView.class);
    // R.id.iv_back and R.id.iv_logout are bound only for clicks; the activity gets no field for
    // them.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131230897 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_logout, "method 'onClick'");
    view2131230895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderActivity target = this.target;
    // Calling unbind a second time throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_scroll = null;
    target.iv_call = null;
    target.tab_layout = null;
    target.mSmartRefreshLayout = null;
    target.mSearchEt = null;
    target.mOrderRv = null;

    // Listeners are detached so the released views no longer call back into OrderActivity.
    view2131230890.setOnClickListener(null);
    view2131230890 = null;
    view2131230897.setOnClickListener(null);
    view2131230897 = null;
    view2131230895.setOnClickListener(null);
    view2131230895 = null;
  }
}
