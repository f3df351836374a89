// Stand-in for vlayout's GridLayoutHelper (com.alibaba.android.vlayout, not served): a section laid out
// in a fixed number of columns.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {

    private final int spanCount;
    private boolean autoExpand = true;

    public GridLayoutHelper(int spanCount) {
        this.spanCount = spanCount;
    }

    /** Whether the items of a last, short row widen to fill it. */
    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    /** Background colour behind the grid. */
    public void setBgColor(int color) {
        bgColor = color;
    }

    /** Padding around the grid. */
    public void setPadding(int left, int top, int right, int bottom) {
        edges[0] = left;
        edges[1] = top;
        edges[2] = right;
        edges[3] = bottom;
    }

    @Override
    protected int columns() {
        return spanCount;
    }

    @Override
    protected int spanSize(int index, int count, int total) {
        int rest = count % spanCount;
        if (autoExpand && rest != 0 && index >= count - rest) {
            return total / rest;
        }
        return total / spanCount;
    }
}
