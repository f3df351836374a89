/*
 * Binds the order details screen's views to fields of an OrderDetailsActivity and later releases
 * them. The constructor looks up each view under the given root view by resource id and assigns it
 * to the matching activity field. unbind() then nulls those same fields, so the activity stops
 * holding the views. A binding can be unbound only once: the first call clears the stored
 * activity, so a second call throws.
 */
package com.lorraria.yb.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraria.yb.R;

public class OrderDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. unbind() sets this to null, which is how a repeated unbind
     * is detected.
     */
    private OrderDetailsActivity activity;

    public OrderDetailsActivity_ViewBinding(OrderDetailsActivity activity, View view) {
        this.activity = activity;
        // Each lookup uses ButterKnife's findRequiredViewAsType, which throws if the id is not
        // found under view or the view is not of the given class. The quoted text names the field
        // in that error.
        activity.view_root = Utils.findRequiredViewAsType(view, R.id.view_root, "field 'view_root'", RelativeLayout.class);
        activity.ly_top = Utils.findRequiredViewAsType(view, R.id.ly_top, "field 'ly_top'", LinearLayout.class);
        activity.tab_layout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
        activity.ly_feedback_buttom = Utils.findRequiredViewAsType(view, R.id.ly_feedback_buttom, "field 'ly_feedback_buttom'", LinearLayout.class);
        activity.tv_feedback_customer_service_tel = Utils.findRequiredViewAsType(view, R.id.tv_feedback_customer_service_tel, "field 'tv_feedback_customer_service_tel'", TextView.class);
        activity.tv_feedback_send = Utils.findRequiredViewAsType(view, R.id.tv_feedback_send, "field 'tv_feedback_send'", TextView.class);
        activity.et_feedback = Utils.findRequiredViewAsType(view, R.id.et_feedback, "field 'et_feedback'", EditText.class);
        activity.ly_order_buttom = Utils.findRequiredViewAsType(view, R.id.ly_order_buttom, "field 'ly_order_buttom'", LinearLayout.class);
        activity.ly_order_br_bl = Utils.findRequiredViewAsType(view, R.id.ly_order_br_bl, "field 'ly_order_br_bl'", LinearLayout.class);
        activity.tv_customer_service_tel = Utils.findRequiredViewAsType(view, R.id.tv_customer_service_tel, "field 'tv_customer_service_tel'", TextView.class);
        activity.tv_call_city_manager = Utils.findRequiredViewAsType(view, R.id.tv_call_city_manager, "field 'tv_call_city_manager'", TextView.class);
        activity.tv_bottom_left = Utils.findRequiredViewAsType(view, R.id.tv_bottom_left, "field 'tv_bottom_left'", TextView.class);
        activity.tv_bottom_right = Utils.findRequiredViewAsType(view, R.id.tv_bottom_right, "field 'tv_bottom_right'", TextView.class);
        activity.sv_details_info = Utils.findRequiredViewAsType(view, R.id.sv_details_info, "field 'sv_details_info'", ScrollView.class);
        activity.cv_feedback = Utils.findRequiredViewAsType(view, R.id.cv_feedback, "field 'cv_feedback'", CardView.class);
        // The field name differs from the id here: mRecyclerView takes the view with id
        // rv_feedback.
        activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_feedback, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Reads the activity into a local before clearing the field, so the nulling below can
        // still reach it.
        OrderDetailsActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that any later unbind() call hits the exception above.
        this.activity = null;

        // Each field assigned in the constructor is nulled here, so the activity keeps no
        // references to these views after unbinding.
        activity.view_root = null;
        activity.ly_top = null;
        activity.tab_layout = null;
        activity.ly_feedback_buttom = null;
        activity.tv_feedback_customer_service_tel = null;
        activity.tv_feedback_send = null;
        activity.et_feedback = null;
        activity.ly_order_buttom = null;
        activity.ly_order_br_bl = null;
        activity.tv_customer_service_tel = null;
        activity.tv_call_city_manager = null;
        activity.tv_bottom_left = null;
        activity.tv_bottom_right = null;
        activity.sv_details_info = null;
        activity.cv_feedback = null;
        activity.mRecyclerView = null;
    }
}
