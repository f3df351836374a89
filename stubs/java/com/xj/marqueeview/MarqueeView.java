// Stand-in for MarqueeView (com.xj.marqueeview, not served): cycles its adapter's item views, each
// sliding up in turn.
package com.xj.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.xj.marqueeview.base.MultiItemTypeAdapter;

public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(500);
        return a;
    }

    /** Shows the adapter's items, one view each. */
    public void setAdapter(MultiItemTypeAdapter<?> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.createView(this, i);
            if (view != null) {
                addView(view);
            }
        }
    }

    /** Whether the items are cycling. */
    public boolean isStart() {
        return isFlipping();
    }

    /** Starts cycling the items. */
    public void startFlip() {
        startFlipping();
    }
}
