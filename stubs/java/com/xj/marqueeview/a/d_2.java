// Stand-in for MarqueeView's view holder (com.xj.marqueeview, not served), under the name the app calls
// it by.
package com.xj.marqueeview.a;

import android.view.View;

/** One item's view. */
public class d_2 {
    private final View itemView;

    public d_2(View itemView) {
        this.itemView = itemView;
    }

    /** The view with that id in the item's view. */
    @SuppressWarnings("unchecked")
    public <V extends View> V a(int id) {
        return (V) itemView.findViewById(id);
    }
}
