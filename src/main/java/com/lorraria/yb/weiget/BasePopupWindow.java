/*
 * Builds a focusable PopupWindow around a layout inflated once, then lets subclasses fill it and
 * react to each showing. The constructor inflates the layout and configures the window, and only
 * then calls onContentReady. showAtAnchor places the window in screen coordinates taken from the
 * anchor, then calls onShow.
 */
package com.lorraria.yb.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.lorraria.yb.util.DensityUtil;

/**
 * A focusable PopupWindow around an inflated layout; a tap outside closes it. Subclasses set up
 * the content in {@link #onContentReady()} (called from the constructor) and react to each
 * showing in {@link #onShow()}.
 */
public abstract class BasePopupWindow {

    /**
     * Where {@link #showAtAnchor} measures its offsets from: 128 (drop-down) from the anchor's
     * bottom-left corner, any other mode such as 32 from its top-left corner.
     */
    public static class PopupAnchorConfig {
        /**
         * Read as a bit flag: any mode with the 128 bit set counts as drop-down.
         */
        final int mode;

        public PopupAnchorConfig(int mode) {
            this.mode = mode;
        }
    }

    private final View contentView;
    private final PopupWindow popupWindow;

    public BasePopupWindow(Context context, int layoutId, int width, int height) {
        // Inflated without a parent, so the layout root's own width and height params are dropped;
        // the width and height passed here size the window instead.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height, true);
        // A background is set so the outside-touch setting takes effect, and a tap outside
        // dismisses the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // This runs inside the base constructor, before a subclass's field initializers and
        // constructor body, so it must not depend on them.
        onContentReady();
    }

    /** Called once the layout is inflated, before the popup is first shown. */
    protected abstract void onContentReady();

    /** Called each time the popup has been shown. */
    protected abstract void onShow();

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Shows the popup with its top-left corner at the anchor's corner that the config names,
     * moved by x and y pixels.
     */
    public void showAtAnchor(View anchor, PopupAnchorConfig config, int x, int y) {
        int[] location = DensityUtil.getLocationOnScreen(anchor);
        // For an anchor at screen position (40, 200) that is 60 px high, mode 128 gives a top of
        // 260 + y and mode 32 gives 200 + y.
        int top = (config.mode & 128) != 0 ? location[1] + anchor.getHeight() : location[1];
        // With START|TOP gravity the coordinates are absolute screen positions; the anchor only
        // supplies the window to attach to.
        popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, location[0] + x, top + y);
        // onShow runs after the window is already on screen.
        onShow();
    }
}
