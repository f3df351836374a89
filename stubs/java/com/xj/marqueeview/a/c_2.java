// Stand-in for MarqueeView's multi-type adapter (com.xj.marqueeview, not served), under the name the app
// calls it by.
package com.xj.marqueeview.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The items of a MarqueeView, each shown by the first delegate that accepts it. */
public class c_2<T> {
    private final Context context;
    private final List<T> items;
    private final List<a_2<T>> delegates = new ArrayList<>();

    public c_2(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /** Adds an item view delegate. */
    public c_2<T> a(a_2<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public int getCount() {
        return items.size();
    }

    /** The view of the item at position, or null when no delegate accepts it. */
    public View createView(ViewGroup parent, int position) {
        T item = items.get(position);
        for (a_2<T> delegate : delegates) {
            if (delegate.a(item, position)) {
                View view = LayoutInflater.from(context).inflate(delegate.a(), parent, false);
                delegate.a(new d_2(view), item, position);
                return view;
            }
        }
        return null;
    }

}
