// Stand-in for vlayout's LayoutHelper (com.alibaba.android.vlayout, not served): how one section of a
// DelegateAdapter is laid out (columns, edges, background).
package com.alibaba.android.vlayout;

import android.graphics.Rect;

public abstract class LayoutHelper {

    /** Space around the section: left, top, right, bottom, in px. */
    protected final int[] edges = new int[4];
    /** Background colour behind the section's items; 0 for none. */
    protected int bgColor;

    /** Columns of this section. */
    protected int columns() {
        return 1;
    }

    /** Spans (out of total) that the section's item at index (of count) takes. */
    protected int spanSize(int index, int count, int total) {
        return total / columns();
    }

    /** Insets of the item at index (of count): the section's edges on its outer rows and columns. */
    void itemOffsets(Rect out, int index, int count) {
        int cols = columns();
        int column = index % cols;
        out.set(column == 0 ? edges[0] : 0, index < cols ? edges[1] : 0,
                column == cols - 1 || index == count - 1 ? edges[2] : 0,
                index / cols == (count - 1) / cols ? edges[3] : 0);
    }
}
