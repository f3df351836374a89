// Stand-in for ImmersionBar (com.gyf.barlibrary, not served): status bar colour, alpha and dark font
// set through the activity's Window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Collects status bar settings for one activity; {@link #init()} applies them to its window.
 */
public class ImmersionBar {

    private final Activity activity;
    private boolean fitsSystemWindows;
    private boolean darkFont;
    private int color = Color.TRANSPARENT;
    private float alpha;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Lets the content start below the status bar instead of under it. */
    public ImmersionBar fitsSystemWindows(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }

    /** Dark status bar icons and text (for a light bar colour). */
    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /** Status bar colour, a colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        this.color = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** Share of black laid over the bar colour (0 none, 1 black). */
    public ImmersionBar statusBarAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int a = Math.round(alpha * 255);
        window.setStatusBarColor(Color.argb(Color.alpha(color),
                (Color.red(color) * (255 - a)) / 255, (Color.green(color) * (255 - a)) / 255,
                (Color.blue(color) * (255 - a)) / 255));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!fitsSystemWindows) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        ViewGroup root = window.findViewById(android.R.id.content);
        View content = root == null ? null : root.getChildAt(0);
        if (content != null) {
            content.setFitsSystemWindows(fitsSystemWindows);
        }
    }
}
