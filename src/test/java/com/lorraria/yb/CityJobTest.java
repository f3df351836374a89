/*
 * Drives the city page end to end. home(city) sets a located city, launches MainActivity, and
 * waits until the loading dialog has closed and the title reads that city. cityPage taps the title
 * and follows to HomeLocActivity once a visible 进入 shows. The find and tap helpers search only
 * visible views by exact text and click the nearest clickable ancestor. One test hands the page's
 * result back to the home page by hand and checks the reload and the quote form. The other checks
 * the letter index's jump, its toast and the section letters drawn over the list.
 */
package com.lorraria.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorraria.yb.ui.activity.HomeLocActivity;
import com.lorraria.yb.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 7: pick a city on the city page. */
public class CityJobTest extends JobTest {

    /** The first shown text view under root whose text is exactly text, or null. */
    static TextView find(View root, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so text in hidden rows
        // is never matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matching is exact on the rendered text, so a label like 当前城市：深圳 must be given whole; a
        // part of it never matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth first in child index order, so the first match in that order wins when a text
            // appears twice.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView find(Activity activity, String text) {
        // Only the activity's own window is searched, so text in popups or dialogs, which live in
        // other windows, is not found.
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text as a person would: the click goes to the nearest clickable view holding it. */
    static void tap(View root, String text) {
        View view = find(root, text);
        // Fails with the searched text as the message, rather than a null pointer in the climb
        // below.
        assertNotNull(text, view);
        // A text view inside a list row is usually not clickable itself, so the click goes to the
        // first clickable ancestor, where the row's handler sits.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Every tap is followed by Screens.run(200), so callers check the screen after the click's
        // work without waiting themselves.
        Screens.run(200);
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The home page as the launcher's hand-over opens it, once it shows the located city's page. */
    static Activity home(String city) {
        locateIn(city);
        Activity main = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Both conditions must hold: the dialog closing alone could come before the title is set,
        // and the title alone could come while the load is still running.
        assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
                && city.equals(((TextView) main.findViewById(R.id.tv_left)).getText().toString())));
        return main;
    }

    private static Activity cityPage(Activity main) {
        main.findViewById(R.id.tv_left).performClick();
        Activity page = Screens.follow(main);
        assertTrue(page instanceof HomeLocActivity);
        assertTrue(Screens.waitFor(() -> find(page, "进入") != null));
        return page;
    }

    @Test
    public void pickedCityReloadsTheHomePage() {
        Activity main = home("深圳");
        Activity page = cityPage(main);
        assertNotNull(find(page, "当前城市：深圳"));
        // 宁波 is in no hot list: its letter takes the list to its section, where it is tapped.
        tap(page, "N");
        tap(page, "宁波");
        // Picking finishes the page with RESULT_OK and a result intent. Nothing delivers that
        // result to main here, so the next lines pass it on through receiveResult, keyed by the
        // page's start intent.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        shadowOf(main).receiveResult(page.getIntent(), Activity.RESULT_OK, result);
        // The title changes to 宁波 only after main has handled the result.
        assertTrue(Screens.waitFor(() -> "宁波".equals(((TextView) main.findViewById(R.id.tv_left)).getText().toString())));
        // The quote form now takes the picked city and its province from the server.
        View form = QuoteJobTest.quoteForm(main);
        // The province 浙江 is shown nowhere on the city page, so it can only come from the server's
        // answer for 宁波.
        assertEquals("浙江", QuoteJobTest.text(form, R.id.tv_province_name));
        assertEquals("宁波", QuoteJobTest.text(form, R.id.tv_city_name));
    }

    @Test
    public void letterJumpsToItsSectionOrSaysThereIsNone() {
        Activity page = cityPage(home("深圳"));
        RecyclerView list = page.findViewById(R.id.rv_home_loc);
        tap(page, "A");
        assertEquals("没有当前字母开头的城市列表", ShadowToast.getTextOfLatestToast());
        // A letter with no section leaves the list where it was, at position 0.
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        tap(page, "D");
        // The sections of the seed's cities: B C D F G H N S W, after the header row.
        assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertNotNull(find(page, "东莞"));
        // Each shown section has its letter drawn above it.
        List<String> drawn = new ArrayList<>();
        // Draws the list onto a canvas that records each drawText(String, …) call instead of
        // painting. The first two recorded texts are the letters of the top shown sections, D then
        // F.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(Arrays.asList("D", "F"), drawn.subList(0, 2));
    }
}
