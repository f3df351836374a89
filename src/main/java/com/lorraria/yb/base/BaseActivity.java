/*
 * Drives every screen through one fixed start-up order and gives subclasses shared tools.
 * Subscriptions added with addDisposable and the lazily built loading dialog are both released in
 * onDestroy. initKeyboardListener tracks whether the soft keyboard is open, and keepInputVisible
 * uses that state to scroll a field into view. onKeyboardChanged is the point where a subclass
 * reacts to the change.
 */
package com.lorraria.yb.base;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.lorraria.yb.R;
import com.lorraria.yb.account.SessionManager;
import com.lorraria.yb.account.UserInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Every screen's base: content from getLayoutId(), ButterKnife binding, then the hooks
 * initImmersionBar, initView and initData in that order. Keeps the current user, a loading dialog
 * and the screen's subscriptions (cleared in onDestroy).
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ImmersionBar immersionBar;
    /** The logged-in user, read again each time the screen comes to the front, or null. */
    protected UserInfo currentUser;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Dialog loadingDialog;
    /**
     * Last state seen by the layout listener. It stays false until initKeyboardListener is called
     * and sees a change.
     */
    private boolean keyboardShown;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding comes after setContentView so the views exist, and before the hooks so bound
        // fields are set when they run.
        ButterKnife.bind(this);
        currentUser = SessionManager.getInstance().getCurrentUser();
        initImmersionBar();
        initView();
        initData();
    }

    /** Status bar hook. */
    protected void initImmersionBar() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again so that a login or logout done on another screen shows here once this one
        // resumes.
        currentUser = SessionManager.getInstance().getCurrentUser();
    }

    @Override
    protected void onDestroy() {
        // Clearing first disposes pending subscriptions so their results no longer reach a screen
        // being torn down. The dialog is dismissed so it does not outlive its window.
        disposables.clear();
        hideLoading();
        super.onDestroy();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    protected void showLoading() {
        // Built once and reused; later calls only show it again.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** A load failed: the loading state ends (the caller tells the user). */
    protected void showLoadFailed() {
        hideLoading();
    }

    /**
     * Fills the layout's title bar: tv_title shows the title, iv_left (back, finishes the screen)
     * and iv_kf (the right icon) are shown or hidden.
     */
    protected void initTitleBar(String title, boolean showBack, boolean showRight) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        View back = findViewById(R.id.iv_left);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_kf).setVisibility(showRight ? View.VISIBLE : View.GONE);
    }

    /**
     * Watches the content view's layout and calls onKeyboardChanged when the soft keyboard opens
     * or closes (it hides more than a quarter of the screen while open).
     */
    protected void initKeyboardListener() {
        final View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int height = content.getRootView().getHeight();
                // Example: a 2000 px root whose visible frame ends at 1200 hides 800 px, more than
                // 500, so the keyboard counts as shown.
                boolean shown = height - visible.bottom > height / 4;
                // Global layout fires on every layout pass, so the hook is called only when the
                // state actually changes.
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    onKeyboardChanged(shown);
                }
            }
        });
    }

    /** Keyboard-changed hook, called by the listener of initKeyboardListener. */
    protected void onKeyboardChanged(boolean isShow) {
    }

    /**
     * While the keyboard is open, scrolls root up until input's bottom is above the keyboard;
     * otherwise (or with no input) scrolls root back.
     */
    protected void keepInputVisible(View root, View input) {
        // keyboardShown changes only after initKeyboardListener has been called; without it this
        // always scrolls back to 0.
        if (!keyboardShown || input == null) {
            root.scrollTo(0, 0);
            return;
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        input.getLocationOnScreen(location);
        // Example: input top at 1100 px, height 150, visible bottom at 1200 gives overlap 50, so
        // root scrolls up by 50 px.
        int overlap = location[1] + input.getHeight() - visible.bottom;
        if (overlap > 0) {
            root.scrollBy(0, overlap);
        }
    }
}
