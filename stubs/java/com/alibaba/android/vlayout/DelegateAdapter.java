// Stand-in for vlayout's DelegateAdapter (com.alibaba.android.vlayout, not served): joins section
// adapters into one RecyclerView adapter, each section laid out by its LayoutHelper; view types and
// positions of the sections are kept apart.
package com.alibaba.android.vlayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A section's adapter; its layout helper places its items. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final List<Adapter> adapters = new ArrayList<>();
    /** Global view type -> {section index, the section's own view type}. */
    private final List<int[]> types = new ArrayList<>();
    private final Decoration decoration = new Decoration();
    /**
     * In this stub, every change in a section, whatever its range, becomes notifyDataSetChanged.
     * vlayout's own adapter forwards ranged notifications shifted by the section's start position.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    /** View types of different sections are always kept apart, whatever hasConsistItemType says. */
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int[] at = locate(position);
                // Here onCreateLayoutHelper is called again for every span lookup, offset and
                // background pass. vlayout calls it once per section when the adapters are set, so
                // the two agree only if a section returns alike helpers each time.
                return adapters.get(at[0]).onCreateLayoutHelper().spanSize(at[1], at[2], VirtualLayoutManager.SPANS);
            }
        });
    }

    /** Replaces the sections, in screen order. */
    public void setAdapters(List<Adapter> sections) {
        for (Adapter a : adapters) {
            a.unregisterAdapterDataObserver(observer);
        }
        adapters.clear();
        adapters.addAll(sections);
        for (Adapter a : adapters) {
            a.registerAdapterDataObserver(observer);
        }
        notifyDataSetChanged();
    }

    /** {section index, position in the section, the section's item count} for a global position. */
    private int[] locate(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < count) {
                return new int[]{i, position, count};
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (Adapter a : adapters) {
            total += a.getItemCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        int local = adapters.get(at[0]).getItemViewType(at[1]);
        for (int t = 0; t < types.size(); t++) {
            if (types.get(t)[0] == at[0] && types.get(t)[1] == local) {
                return t;
            }
        }
        types.add(new int[]{at[0], local});
        return types.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] type = types.get(viewType);
        return adapters.get(type[0]).onCreateViewHolder(parent, type[1]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        adapters.get(at[0]).onBindViewHolder(holder, at[1]);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(decoration);
        recyclerView.addItemDecoration(decoration);
    }

    /** Gives each item its section's edges and paints section backgrounds. */
    private class Decoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
                outRect.setEmpty();
                return;
            }
            int[] at = locate(position);
            adapters.get(at[0]).onCreateLayoutHelper().itemOffsets(outRect, at[1], at[2]);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
                    continue;
                }
                int color = adapters.get(locate(position)[0]).onCreateLayoutHelper().bgColor;
                if (color != 0) {
                    paint.setColor(color);
                    c.drawRect(lm.getDecoratedLeft(child), lm.getDecoratedTop(child),
                            lm.getDecoratedRight(child), lm.getDecoratedBottom(child), paint);
                }
            }
        }
    }
}
