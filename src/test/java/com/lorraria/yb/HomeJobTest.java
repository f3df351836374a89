/*
 * Tests app launch and the home page, on a 3000dp-tall screen so that every section is laid out
 * and findable by text. The launcher test walks from the splash through its permission request and
 * timed hand-over to MainActivity, then through tiles, tabs and a hot-city tag. A second test
 * denies location and expects the whole-country page. Others check that a pull-to-refresh against
 * a stopped server keeps what was shown, and that the 招标管理 tile goes through login to the orders
 * list until a login elsewhere ends the session. The file's own find matches visible views by type
 * and optional exact text, and row climbs to a list's item view.
 */
package com.lorraria.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.yb.ui.activity.CustomerServiceActivity;
import com.lorraria.yb.ui.activity.LoginActivity;
import com.lorraria.yb.ui.activity.MainActivity;
import com.lorraria.yb.ui.activity.OrderActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Issue 6: launch, and the home page of the user's city (a tall screen lays out every section). */
@Config(qualifiers = "h3000dp")
public class HomeJobTest extends JobTest {

    @Test
    public void launcherOpensTheFilledHomePageOfTheUsersCity() {
        // Set before launch so the location the app reads is 深圳.
        System.setProperty("yb.location.city", "深圳");
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        Screens.answerPermissions(splash, true);
        // The splash is still open after 1500 and has finished after another 1000, so its
        // hand-over falls between the two.
        Screens.run(1500);
        assertFalse(splash.isFinishing());
        Screens.run(1000);
        assertTrue(splash.isFinishing());
        Activity home = Screens.follow(splash);
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("深圳美家装饰")));

        assertEquals("深圳", ((TextView) home.findViewById(R.id.tv_left)).getText().toString());
        // The banner's first child is its ViewPager, whose adapter must count 3 pages.
        assertEquals(3, ((ViewPager) find(home.getWindow().getDecorView(), Banner.class).getChildAt(0))
                .getAdapter().getCount());
        assertTrue(Screens.texts(home).containsAll(Arrays.asList("深圳 张** 申请了120㎡装修报价",
                "全包套餐 每平米699元起", "深圳华艺装饰", "装修前要做哪些准备", "北京", "上海")));

        // The click handler sits on the list row, not on the label, so row climbs to it.
        row(text(home, "免费设计")).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), web.getComponent().getClassName());
        // The free-design tile opens the web screen at a server page, with from=app added.
        assertEquals(server.baseUrl() + "page/1901/free_desig?from=app", web.getStringExtra("EXTRA_URL"));

        ((View) text(home, "装修风格").getParent()).performClick();
        Screens.run(100);
        assertTrue(Screens.texts(home).contains("现代简约风格要点"));
        assertFalse(Screens.texts(home).contains("装修前要做哪些准备"));

        // A hot city tag reloads the page for that city; with no hot activities their title folds away.
        assertTrue(row(text(home, "热门活动")).getHeight() > 0);
        text(home, "上海").performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("上海沪佳装饰")));
        assertEquals("上海", ((TextView) home.findViewById(R.id.tv_left)).getText().toString());
        assertFalse(Screens.texts(home).contains("深圳华艺装饰"));
        // A height of zero rather than GONE: the title row stays in the list but folds away.
        assertEquals(0, row(text(home, "热门活动")).getHeight());
        // 上海 has no tenders: none of 深圳's is left.
        assertTrue(Screens.texts(home).stream().noneMatch(t -> t.contains("申请了")));
    }

    @Test
    public void withoutTheLocationPermissionTheHomePageIsThatOfTheWholeCountry() {
        System.setProperty("yb.location.city", "深圳");
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Screens.answerPermissions(splash, false);
        // 2500 covers the splash's hand-over time measured in the launcher test.
        Screens.run(2500);
        Activity home = Screens.follow(splash);
        assertTrue(home instanceof MainActivity);
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("深圳美家装饰")));
        // With location denied, the title reads 全国 while the seed content still loads.
        assertEquals("全国", ((TextView) home.findViewById(R.id.tv_left)).getText().toString());
    }

    @Test
    public void aFailedLoadKeepsWhatWasShown() {
        locateIn("深圳");
        Activity home = openHome();
        // Kept from the first load, to show that the refresh below does not bring this dialog
        // back.
        Dialog loading = ShadowDialog.getLatestDialog();
        server.stop();
        // Pull down at the top: a refresh, without the loading dialog.
        View refresh = home.findViewById(R.id.smart_refresh);
        long t = SystemClock.uptimeMillis();
        // A down, two moves of 200 each and an up, all at the same x, pull 400 px down from the
        // top, which starts the refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 500, 0));
        assertFalse(loading.isShowing());
        assertTrue(Screens.waitFor(() -> "加载失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("深圳", ((TextView) home.findViewById(R.id.tv_left)).getText().toString());
        assertTrue(Screens.texts(home).containsAll(Arrays.asList("深圳美家装饰", "全包套餐 每平米699元起")));
    }

    @Test
    public void theTenderTileOpensLoginAndAfterLoginTheOrdersUntilTheSessionEnds() throws IOException {
        Activity home = openHome();
        row(text(home, "招标管理")).performClick();
        Activity login = Screens.follow(home);
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_psw)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // On success, login finishes itself and home is again the screen in front.
        assertTrue(Screens.waitFor(login::isFinishing));
        row(text(home, "招标管理")).performClick();
        Intent orders = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());

        // The merchant logs in on another device: the list's answer ends this session, the list closes and
        // login opens; nobody is logged in, so the tile opens login again.
        loginElsewhere();
        Activity list = Screens.launch(orders);
        assertTrue(Screens.waitFor(list::isFinishing));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        row(text(home, "招标管理")).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Logs the same merchant in over plain HTTP, outside the app's client, as another device
     * would.
     */
    private void loginElsewhere() throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "api/login/password").openConnection();
        http.setDoOutput(true);
        // setDoOutput makes this a POST; the body is form-encoded.
        http.getOutputStream().write("username=13800000000&password=123456".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }

    private static Activity openHome() {
        Activity home = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("深圳美家装饰")));
        return home;
    }

    /** The shown text view whose text is the given one. */
    private static TextView text(Activity activity, String text) {
        // Asserts instead of returning null, so a missing label fails with its text.
        TextView found = find(activity.getWindow().getDecorView(), TextView.class, text);
        assertTrue("no " + text, found != null);
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // With text null, any visible view of the type matches. With text given, the view is cast
        // to TextView, so the type must be one.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // Climbs until the parent is a RecyclerView, which gives the item view that holds the
        // row's click listener.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
