/*
 * Gives every grid cell a margin of size pixels on its right and bottom and paints those margins
 * grey, so neighbouring cells are separated by hairlines.
 */
package com.lorraria.yb.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorraria.yb.util.DensityUtil;

/**
 * Draws a thin grey line to the right of and below every cell of a grid.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int size;
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(Context context) {
        // At least one pixel: at density 0.75, 0.5 dp rounds to 0 (0.375 + 0.5 truncates to 0),
        // and max lifts it to 1.
        size = Math.max(1, DensityUtil.dp2px(context, 0.5f));
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only right and bottom are reserved, so the first row and first column get no line above
        // or to their left.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down to bottom + size, so it also fills the corner square where
            // it meets the strip below.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
