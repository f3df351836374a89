/*
 * Reserves a bar of height pixels above every row whose adapter position maps to an entry in
 * sections, and paints that bar grey with the entry's letters. sectionAt turns an adapter position
 * into a list index, skipping a BaseQuickAdapter's header rows. getItemOffsets and onDraw both use
 * it, so the space reserved and the bars drawn always match.
 */
package com.lorraria.yb.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorraria.yb.bean.SortBean;
import com.lorraria.yb.util.DensityUtil;

import java.util.List;

/**
 * Draws each city section's letter in a grey bar above the section's row. The list is read on
 * every draw, so it may be refilled in place; the adapter's header rows get no bar.
 */
public class LetterHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Kept by reference, not copied; its order must match the adapter's data rows.
     */
    private final List<SortBean> sections;
    private final int height;
    private final int padding;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterHeaderDecoration(Context context, List<SortBean> sections) {
        this.sections = sections;
        height = DensityUtil.dp2px(context, 30);
        padding = DensityUtil.dp2px(context, 15);
        bgPaint.setColor(Color.parseColor("#F5F5F5"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(DensityUtil.dp2px(context, 14));
    }

    /** The section of the row at this adapter position, or null for header/footer rows. */
    private SortBean sectionAt(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With two header rows, position 2 becomes index 0, and positions 0 and 1 go negative and
        // get null.
        int index = adapter instanceof BaseQuickAdapter
                ? position - ((BaseQuickAdapter) adapter).getHeaderLayoutCount() : position;
        // Out-of-range indexes, including the -1 RecyclerView gives a view with no adapter
        // position, yield null rather than throwing.
        return index >= 0 && index < sections.size() ? sections.get(index) : null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (sectionAt(parent, parent.getChildAdapterPosition(view)) != null) {
            // Only top is set; RecyclerView clears the rect before each decoration, so rows
            // without a section get no offset.
            outRect.top = height;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The metrics are fetched once per draw, since every bar uses the same text size.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            SortBean section = sectionAt(parent, parent.getChildAdapterPosition(child));
            if (section == null) {
                continue;
            }
            // onDraw paints beneath the rows, into the gap that getItemOffsets left above the
            // child.
            int top = child.getTop() - height;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), child.getTop(), bgPaint);
            // Centres the text's top-to-bottom box in the bar. With height 90, fm.top -40 and
            // fm.bottom 10, the baseline is top + 60, so the glyphs span top + 20 to top + 70
            // around the middle at 45.
            float baseline = top + (height - fm.bottom - fm.top) / 2;
            c.drawText(section.getLetters(), parent.getPaddingLeft() + padding, baseline, textPaint);
        }
    }
}
