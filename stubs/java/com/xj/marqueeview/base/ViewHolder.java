// Stand-in for MarqueeView's ViewHolder (com.xj.marqueeview, not served).
package com.xj.marqueeview.base;

import android.view.View;

/** One item's view. */
public class ViewHolder {
    private final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /** The view with that id in the item's view. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }
}
