/*
 * Binds the RecyclerView with id rv to OrderSignChangeActivity's mRecyclerView field and clears it
 * on unbind(). A second unbind() throws because the first sets the stored activity to null.
 */
package com.lorraria.yb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraria.yb.R;

public class OrderSignChangeActivity_ViewBinding implements Unbinder {
    private OrderSignChangeActivity activity;

    public OrderSignChangeActivity_ViewBinding(OrderSignChangeActivity activity, View view) {
        this.activity = activity;
        // findRequiredViewAsType throws if rv is absent under view or is not a RecyclerView.
        activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        OrderSignChangeActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.mRecyclerView = null;
    }
}
