/*
 * Drives the home menu, the menu without the loan tile and the web page screen under Robolectric.
 * Every tile check goes through tapTile: it scrolls the menu's recycler to the tile, runs the
 * looper so the row gets bound, taps the tile by its title and reads the next recorded start from
 * the shadow activity. A null from tapTile means the tap started nothing. menuIntent captures the
 * intent the home page itself builds, so the menus get the same extras as in the app. page builds
 * the URL a tile is expected to pass as EXTRA_URL.
 */
package com.lorraria.yb;

import static com.lorraria.yb.CityJobTest.home;
import static com.lorraria.yb.CityJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.lorraria.yb.config.AppConstants;
import com.lorraria.yb.ui.activity.CustomerServiceActivity;
import com.lorraria.yb.ui.activity.HomeMenuActivity;
import com.lorraria.yb.ui.activity.HomeMenuNoLoanActivity;
import com.lorraria.yb.ui.activity.LoginActivity;
import com.lorraria.yb.ui.activity.MainActivity;
import com.lorraria.yb.ui.activity.OrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Issue 8: the full menu, the menu without the loan tile, and the web page. */
public class MenuJobTest extends JobTest {

    /** The intent with which the home page of 深圳 opens its menu from the menu icon. */
    private Intent menuIntent() {
        Activity main = home("深圳");
        main.findViewById(R.id.iv_menu).performClick();
        // Robolectric records a started activity without launching it, so the intent can be
        // checked and then launched by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeMenuActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the menu's tile of that title (scrolled to first) and returns the intent it started, or null. */
    private static Intent tapTile(Activity menu, int position, String title) {
        RecyclerView list = menu.findViewById(R.id.rv_menu);
        // RecyclerView only creates views for positions near the screen, so a tile further down is
        // not found by tap until the list has been scrolled to it.
        list.scrollToPosition(position);
        Screens.run(100);
        tap(menu, title);
        // getNextStartedActivity removes the intent it returns, so each call reports only what the
        // latest tap started.
        return shadowOf(menu).getNextStartedActivity();
    }

    private String page(String link) {
        // For example, link "loan" gives baseUrl + "page/1901/loan" + AppConstants.sysQuery.
        return server.baseUrl() + "page/1901/" + link + AppConstants.sysQuery;
    }

    @Test
    public void fullMenuOpensLinksAndTheHomePage() throws PackageManager.NameNotFoundException {
        Activity menu = Screens.launch(menuIntent());
        Intent web = tapTile(menu, 12, "装修贷");
        assertEquals(CustomerServiceActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page("loan"), web.getStringExtra("EXTRA_URL"));
        // 首页 returns to the home page that is open (its one instance), not a second one on top.
        Intent home = tapTile(menu, 0, "首页");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The manifest's launch mode is checked, not the back stack, because Robolectric does not
        // reorder tasks when an activity is started.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(home.getComponent(), 0).launchMode);

        // With no links given, a tile does nothing.
        Activity bare = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), HomeMenuActivity.class));
        // A menu launched with an intent that carries no extras has no links, so the tap records
        // no start.
        assertNull(tapTile(bare, 1, "效果图"));
    }

    @Test
    public void menuWithoutLoanTileOpensFromItsIntent() {
        // Keeps the extras the home page put on its intent and retargets only the class.
        Intent intent = menuIntent().setClass(RuntimeEnvironment.getApplication(), HomeMenuNoLoanActivity.class);
        // A controller is used instead of Screens.launch so that the test can pause, stop, restart
        // and resume this same instance around the login.
        ActivityController<HomeMenuNoLoanActivity> screen = Robolectric.buildActivity(HomeMenuNoLoanActivity.class, intent);
        Activity menu = screen.setup().get();
        assertTrue(CityJobTest.find(menu, "装修贷") == null);
        Intent web = tapTile(menu, 12, "招商加盟");
        assertEquals(page("topic_investment"), web.getStringExtra("EXTRA_URL"));
        // Nobody is logged in: 我的订单 opens login; back on the menu once the merchant has logged in, the orders.
        assertEquals(LoginActivity.class.getName(), tapTile(menu, 15, "我的订单").getComponent().getClassName());
        // The menu is stopped while the login screen runs and is brought back afterwards, the
        // order a real user would go through.
        screen.pause().stop();
        OrderListJobTest.login();
        screen.restart().resume();
        // After that restart, the same tile opens the orders screen instead of the login screen.
        assertEquals(OrderActivity.class.getName(), tapTile(menu, 15, "我的订单").getComponent().getClassName());
    }

    @Test
    public void webPageBackGoesBackInItsHistoryBeforeClosing() {
        // Built the same way as page("server").
        String url = server.baseUrl() + "page/1901/server" + AppConstants.sysQuery;
        Activity web = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class)
                .putExtra("EXTRA_URL", url));
        ShadowWebView view = shadowOf((WebView) web.findViewById(R.id.webview));
        assertEquals(url, view.getLastLoadedUrl());
        // The page and a link followed on it: back returns to the first page, and then closes.
        view.pushEntryToHistory(url);
        view.pushEntryToHistory(server.baseUrl() + "page/1901/index");
        web.findViewById(R.id.iv_left).performClick();
        // Lets the click handling posted by the first tap run before the counts are checked.
        Screens.run(100);
        assertEquals(1, view.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.iv_left).performClick();
        // With only one page left in the history, back closes the screen at once, so no looper run
        // is needed here.
        assertTrue(web.isFinishing());
    }
}
