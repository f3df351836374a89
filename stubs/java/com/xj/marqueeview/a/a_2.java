// Stand-in for MarqueeView's item view delegate (com.xj.marqueeview, not served), under the name the
// app calls it by.
package com.xj.marqueeview.a;

/** Builds the view of the items it accepts. */
public interface a_2<T> {
    /** Whether this delegate shows the item. */
    boolean a(T item, int position);

    /** Fills the item's view. */
    void a(d_2 holder, T item, int position);

    /** Layout of the item's view. */
    int a();
}
