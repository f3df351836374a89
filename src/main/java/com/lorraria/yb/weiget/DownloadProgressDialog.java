/*
 * Wraps a CommonDialog with progress views. show builds a new 280×150 dp dialog, looks up its bar,
 * text and button, and displays it; dismiss closes it if it is showing. The public view fields
 * stay null until show has run.
 */
package com.lorraria.yb.weiget;

import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorraria.yb.R;

/**
 * The download dialog of the update screen: a progress bar (0-100), a loaded/total text and one
 * action button whose click the caller sets. The views are there once {@link #show} has run.
 */
public class DownloadProgressDialog {
    public CommonDialog dialog;
    public ProgressBar progressBar;
    public TextView progressText;
    public Button actionButton;

    public void show(Context context) {
        dialog = new CommonDialog(context, 280, 150, R.layout.dialog_download_progress, R.style.add_dialog);
        // Taps outside do not close it, so it stays until dismiss is called or the caller's button
        // acts.
        dialog.setCanceledOnTouchOutside(false);
        progressBar = dialog.findViewById(R.id.progress_bar);
        progressText = dialog.findViewById(R.id.tv_progress);
        actionButton = dialog.findViewById(R.id.btn_action);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before show or once the dialog has closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
