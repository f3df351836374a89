/*
 * A Dialog that takes a layout and a style and sets its window to a centred size converted from
 * dp; 280 dp at density 3 is 840 px.
 */
package com.lorraria.yb.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lorraria.yb.util.DensityUtil;

/**
 * A centred Dialog showing a layout at a fixed size in dp, in the given style.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int widthDp, int heightDp, int layoutId, int style) {
        super(context, style);
        // The content is set before the window attributes are read and written.
        setContentView(layoutId);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.dp2px(context, widthDp);
        params.height = DensityUtil.dp2px(context, heightDp);
        params.gravity = Gravity.CENTER;
        // setAttributes pushes the changed parameters to the window.
        window.setAttributes(params);
    }
}
