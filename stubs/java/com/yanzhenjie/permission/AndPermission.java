// Stand-in for AndPermission (com.yanzhenjie.permission, not served): checks the platform's permission
// state and asks for what is missing; grants or denials reach the callbacks.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AndPermission {

    private final FragmentActivity activity;

    private AndPermission(FragmentActivity activity) {
        this.activity = activity;
    }

    public static AndPermission with(FragmentActivity activity) {
        return new AndPermission(activity);
    }

    /** True when every permission is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        return denied(context, permissions).isEmpty();
    }

    private static List<String> denied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    public Request runtime() {
        return new Request(activity);
    }

    /** One runtime permission request. */
    public static final class Request {
        private final FragmentActivity activity;
        private String[] permissions = new String[0];
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        Request(FragmentActivity activity) {
            this.activity = activity;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public Request onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        /** Grants at once when nothing is missing, else asks the user through a headless fragment. */
        public void start() {
            if (denied(activity, permissions).isEmpty()) {
                deliver();
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "AndPermission")
                    .commitNowAllowingStateLoss();
            fragment.requestPermissions(permissions, 1);
        }

        void deliver() {
            List<String> missing = denied(activity, permissions);
            if (missing.isEmpty()) {
                if (granted != null) {
                    granted.onAction(Arrays.asList(permissions));
                }
            } else if (denied != null) {
                denied.onAction(missing);
            }
        }
    }

    /** Receives the platform's answer and hands it to the request. */
    public static final class RequestFragment extends Fragment {
        Request request;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                @NonNull int[] grantResults) {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (request != null) {
                request.deliver();
            }
        }
    }
}
