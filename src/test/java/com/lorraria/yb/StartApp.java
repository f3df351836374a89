/*
 * Runs the app once from its launcher entry and prints where it ends up. The first screen has its
 * permission request granted and gets 2.5 s of app time; the screen it started, if any, gets 5 s
 * more. The class name and texts of whichever screen is current are then printed.
 */
package com.lorraria.yb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): launches the activity that AndroidManifest.xml names as launcher under
 * Robolectric, its host here, against the server that the setting points at; allows what the splash
 * asks, lets it hand over, and prints the texts that the screen then shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and launch then fails on
        // the missing component.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Screens.launch(launcher);
        Screens.answerPermissions(screen, true);
        Screens.run(2500);
        Activity next = Screens.follow(screen);
        if (next != null) {
            screen = next;
            Screens.run(5000);
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : Screens.texts(screen)) {
            System.out.println(text);
        }
    }
}
