// Stand-in for vlayout's VirtualLayoutManager (com.alibaba.android.vlayout, not served): a vertical grid
// fine enough for every section's columns; a DelegateAdapter tells it each item's width.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * vlayout's own VirtualLayoutManager is not a GridLayoutManager; here every item's width is a
 * share of 60 spans.
 */
public class VirtualLayoutManager extends GridLayoutManager {

    /** Divisible by 1 to 6 columns. */
    static final int SPANS = 60;

    public VirtualLayoutManager(Context context) {
        super(context, SPANS);
    }
}
