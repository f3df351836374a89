/*
 * Shows the splash layout and asks for the location permission group if it is not already held.
 * Whatever the user answers, it opens the main screen two seconds later and finishes itself. The
 * delayed jump is posted to a Handler owned by the activity, and onDestroy removes it.
 */
package com.lorraria.yb.ui.activity;

import android.os.Handler;

import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.lorraria.yb.R;
import com.lorraria.yb.base.BaseActivity;

import java.util.List;

public class SplashActivity extends BaseActivity{

    /**
     * Created along with the activity on the main thread, so runnables posted here run on the main
     * thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData() {
        checkPermissionsAndProceed();
    }

    private void checkPermissionsAndProceed() {
        // When the permission is already held, the delay starts at once from initData; otherwise
        // it starts from the user's answer.
        if (!AndPermission.hasPermissions(this, Permission.Group.LOCATION)) {
            // Continue to the main screen whether the permissions are granted or denied
            AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.LOCATION)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            scheduleGotoMain();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            scheduleGotoMain();
                        }
                    })
                    .start();
        } else {
            scheduleGotoMain();
        }
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    private void scheduleGotoMain(){
        // Each call posts its own runnable; none is cancelled except by onDestroy.
        handler.postDelayed(() -> gotoMain(), 2000L);

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before then opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void gotoMain(){
        MainActivity.start(this);
        // Zero animation ids turn off the transition between the splash and the main screen.
        overridePendingTransition(0, 0);
        finish();
    }

}
