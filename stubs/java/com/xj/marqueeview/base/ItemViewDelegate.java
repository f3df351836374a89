// Stand-in for MarqueeView's ItemViewDelegate (com.xj.marqueeview, not served).
package com.xj.marqueeview.base;

/** Builds the view of the items it accepts. */
public interface ItemViewDelegate<T> {
    /** Whether this delegate shows the item. */
    boolean isForViewType(T item, int position);

    /** Fills the item's view. */
    void convert(ViewHolder holder, T item, int position);

    /** Layout of the item's view. */
    int getItemViewLayoutId();
}
