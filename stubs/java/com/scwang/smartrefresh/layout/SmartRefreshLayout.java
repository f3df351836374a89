// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): a pull down at the top of its
// content calls the refresh listener, a pull up at the end the load-more listener; the finish calls
// end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one scrolling child. The child follows the finger at half speed; released beyond the
 * threshold it stays pulled out while the listener works, until {@link #finishRefresh} or
 * {@link #finishLoadMore}.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean busy;
    private boolean dragging;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** Sets the refresh listener. */
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Sets the load-more listener. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Allows or stops pulling up to load more. */
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    /** Ends a refresh (success or not). */
    public SmartRefreshLayout finishRefresh(boolean success) {
        // success is ignored: no header is drawn, so where the library shows a finished or failed
        // state, this only slides the content back.
        return finish();
    }

    /** Ends a load-more (success or not). */
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finish();
    }

    private SmartRefreshLayout finish() {
        busy = false;
        View content = getChildAt(0);
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null || busy) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && loadMoreEnabled && loadMoreListener != null
                        && !content.canScrollVertically(1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (!dragging && !onInterceptTouchEvent(ev)) {
            return content != null && !busy;
        }
        float offset = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= threshold) {
                    busy = true;
                    content.setTranslationY(threshold);
                    refreshListener.onRefresh(this);
                } else if (offset <= -threshold && loadMoreEnabled) {
                    busy = true;
                    content.setTranslationY(-threshold);
                    loadMoreListener.onLoadMore(this);
                } else {
                    finish();
                }
                return true;
            default:
                return true;
        }
    }
}
