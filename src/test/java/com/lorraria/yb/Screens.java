/*
 * Static helpers that let a Robolectric test drive screens from outside. launch builds an activity
 * up to its resumed, visible state, and follow does the same for the next screen an activity
 * started. run and waitFor move the main looper's clock in 50 ms steps with short real sleeps in
 * between, so background threads get wall time and the work they post to the main thread gets run.
 * Tests launch first and then call run or waitFor before reading state, because the app's results
 * arrive asynchronously; answerPermissions and texts then act on what the screen holds.
 */
package com.lorraria.yb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives screens under Robolectric as a person would: launch, let time pass, answer, read. */
public final class Screens {

    private Screens() {
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity launch(Intent intent) {
        try {
            // The intent must name a component whose class loads here and is an Activity; an
            // unknown class becomes an IllegalStateException.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so its decor view exists for texts.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper and the app's background work run for about the given time. */
    public static void run(long millis) {
        // Time is counted in whole 50 ms steps, rounded up: 120 ms gives steps at 0, 50 and 100,
        // so 150 ms pass; zero or less does nothing.
        for (long t = 0; t < millis; t += 50) {
            // idleFor moves the main looper's clock on by 50 ms and runs the tasks that come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // This real pause gives background threads time to run; 2500 ms of looper time
                // costs about half a second of wall time.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the app until the condition holds, for up to ten seconds of its time and of real time; true when it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Each round costs 50 ms of looper time and about 50 ms of real sleep, so 200 rounds give
        // roughly ten seconds of each.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            run(50);
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Runs tasks that background threads posted during the sleep, without moving the
            // clock, before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** The screen that the activity started last, launched; null when it started none. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's list, so each call moves on
        // to the next started screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        // An intent without a component, such as an implicit view intent, gives null rather than a
        // launch.
        return next == null || next.getComponent() == null ? null : launch(next);
    }

    /** Answers the activity's pending permission request as a person would, allowing or denying all. */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting in the application shadow first lets permission checks inside the callback
            // succeed; a denial revokes nothing granted earlier.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The texts of the shown text views under the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view skips its whole subtree, even children marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
