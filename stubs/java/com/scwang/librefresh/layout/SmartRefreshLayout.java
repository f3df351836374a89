// Stand-in for SmartRefreshLayout (com.scwang.librefresh, not served): a pull down at the top of its
// content calls the refresh listener, a pull up at the end the load-more listener; the finish calls
// end them. Members under the names the app calls.
package com.scwang.librefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.librefresh.layout.a.h;
import com.scwang.librefresh.layout.d.a_2;
import com.scwang.librefresh.layout.d.c_2;

/**
 * Wraps one scrolling child. The child follows the finger at half speed; released beyond the
 * threshold it stays pulled out while the listener works, until {@link #e} or {@link #f}.
 */
public class SmartRefreshLayout extends FrameLayout implements h {

    private final int touchSlop;
    private final int threshold;
    private c_2 refreshListener;
    private a_2 loadMoreListener;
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
    public SmartRefreshLayout a(c_2 listener) {
        refreshListener = listener;
        return this;
    }

    /** Sets the load-more listener. */
    public SmartRefreshLayout a(a_2 listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Allows or stops pulling up to load more. */
    public SmartRefreshLayout a(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    /** Ends a refresh (success or not). */
    public SmartRefreshLayout e(boolean success) {
        return finish();
    }

    /** Ends a load-more (success or not). */
    public SmartRefreshLayout f(boolean success) {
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
                    refreshListener.a_(this);
                } else if (offset <= -threshold && loadMoreEnabled) {
                    busy = true;
                    content.setTranslationY(-threshold);
                    loadMoreListener.a(this);
                } else {
                    finish();
                }
                return true;
            default:
                return true;
        }
    }
}
