// Stand-in for MarqueeView's MultiItemTypeAdapter (com.xj.marqueeview, not served).
package com.xj.marqueeview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The items of a MarqueeView, each shown by the first delegate that accepts it. */
public class MultiItemTypeAdapter<T> {
    private final Context context;
    private final List<T> items;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /** Adds an item view delegate. */
    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public int getCount() {
        return items.size();
    }

    /** The view of the item at position, or null when no delegate accepts it. */
    public View createView(ViewGroup parent, int position) {
        T item = items.get(position);
        for (ItemViewDelegate<T> delegate : delegates) {
            if (delegate.isForViewType(item, position)) {
                View view = LayoutInflater.from(context).inflate(delegate.getItemViewLayoutId(), parent, false);
                delegate.convert(new ViewHolder(view), item, position);
                return view;
            }
        }
        return null;
    }

}
