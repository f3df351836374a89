/*
 * Drives the account screens end to end under Robolectric. Each test launches a screen, types into
 * fields and dispatches real touch events, then checks toasts, started activities, SessionManager
 * state and values from EventManager. Replies arrive asynchronously, so results are awaited with
 * Screens.waitFor and time is advanced with Screens.run. The helpers share an order rule: a
 * captcha must be shown before requestSms reads its text from server. toast() also clears the last
 * toast, so each assertion sees only the next one.
 */
package com.lorraria.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorraria.yb.account.SessionManager;
import com.lorraria.yb.account.UserInfo;
import com.lorraria.yb.event.EventListener;
import com.lorraria.yb.event.EventManager;
import com.lorraria.yb.ui.activity.ForgotPswActivity;
import com.lorraria.yb.ui.activity.LoginActivity;
import com.lorraria.yb.ui.activity.MainActivity;
import com.lorraria.yb.ui.activity.OrderActivity;
import com.lorraria.yb.ui.activity.RegisterActivity;
import com.lorraria.yb.ui.activity.RegisterProtocolActivity;
import com.lorraria.yb.ui.activity.RestPswActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Issue 10: register, log in by password or SMS code, reset a forgotten password, log out. */
public class AccountJobTest extends JobTest {

    /**
     * Full registration: follow the link from the login screen, pick a province and a city from
     * popups, request a code, check the agreement link's target, tick the agreement and submit.
     * Success is the screen finishing.
     */
    @Test
    public void register() {
        Activity login = launchLogin();
        tapLink(login, R.id.tv_register);
        Activity screen = Screens.follow(login);
        assertTrue(screen instanceof RegisterActivity);
        // The captcha area shows only once a captcha has loaded, which requestSms needs.
        assertTrue(Screens.waitFor(() -> screen.findViewById(R.id.ly_verify).isShown()));
        tap(screen, R.id.tv_province_name);
        pick("广东");
        tap(screen, R.id.tv_city_name);
        pick("深圳");
        // Both pick() calls must have updated the fields on screen.
        assertEquals("广东 深圳", text(screen, R.id.tv_province_name) + " " + text(screen, R.id.tv_city_name));
        type(screen, R.id.et_user_phone, "13900001234");
        requestSms(screen, "13900001234");
        // The agreement link opens the agreement page.
        tapLink(screen, R.id.tv_protocol);
        // getNextStartedActivity takes the intent off the queue, so only the agreement page is
        // examined here.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegisterProtocolActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/index.html", next.getStringExtra("EXTRA_URL"));
        // Ticking the agreement lets bt_send act, as registerRefusals shows.
        tap(screen, R.id.cb_protocol);
        tap(screen, R.id.bt_send);
        assertTrue(Screens.waitFor(screen::isFinishing));
    }

    /**
     * A password login replaces the kept users: the earlier user can no longer be made current,
     * exactly one event with value 0 fires, and the orders screen starts.
     */
    @Test
    public void passwordLogin() {
        SessionManager session = SessionManager.getInstance();
        UserInfo earlier = new UserInfo("earlier", "13800000001");
        session.addUser(earlier);
        session.setCurrentUser(earlier);
        // Listening starts before the login, so its event is recorded.
        List<Integer> events = listen();
        Activity login = passwordLogin("13800000000", "123456");
        assertTrue(Screens.waitFor(login::isFinishing));
        assertEquals("深圳美家装饰", session.getCurrentUser().getName());
        // Setting the earlier user again leaves no current user, which shows that user was
        // removed.
        session.setCurrentUser(earlier);
        assertNull("the earlier user is no longer kept", session.getCurrentUser());
        assertEquals(Collections.singletonList(0), events);
        assertStarted(login, OrderActivity.class);
    }

    /**
     * Code login: the phone number and the SMS code sent to it are enough, and the session's user
     * then has the name the server gives for that number.
     */
    @Test
    public void smsLogin() {
        Activity login = smsTab();
        type(login, R.id.et_user_phone, "13800000001");
        requestSms(login, "13800000001");
        tap(login, R.id.tv_login);
        assertTrue(Screens.waitFor(login::isFinishing));
        assertEquals("北京居然装饰", SessionManager.getInstance().getCurrentUser().getName());
        assertStarted(login, OrderActivity.class);
    }

    /**
     * Forgot-password leads to the reset screen after a code check; afterwards only the new
     * password is accepted.
     */
    @Test
    public void forgotAndResetPassword() {
        Activity login = launchLogin();
        tap(login, R.id.tv_forget_psw);
        Activity forgot = Screens.follow(login);
        assertTrue(forgot instanceof ForgotPswActivity);
        assertTrue(Screens.waitFor(() -> forgot.findViewById(R.id.ly_verify).isShown()));
        type(forgot, R.id.et_user_phone, "13800000000");
        requestSms(forgot, "13800000000");
        tap(forgot, R.id.bt_send);
        assertTrue(Screens.waitFor(forgot::isFinishing));
        // The reset screen is the one forgot started before it finished.
        Activity reset = Screens.follow(forgot);
        assertTrue(reset instanceof RestPswActivity);
        type(reset, R.id.et_password, "newpass1");
        type(reset, R.id.et_confirm_password, "newpass1");
        tap(reset, R.id.bt_send);
        // Success is reported by a toast, and the screen is already finishing, with no wait.
        assertEquals("修改成功", toast());
        assertTrue(reset.isFinishing());

        // The old password is now refused.
        passwordLogin("13800000000", "123456");
        assertEquals("用户名或密码错误", toast());
        // The new password logs in, shown by that login screen finishing.
        assertTrue(Screens.waitFor(passwordLogin("13800000000", "newpass1")::isFinishing));
    }

    /**
     * Logout asks for confirmation. The negative button keeps the user and the screen; the
     * positive one clears the session, fires one event with value 1 and starts MainActivity.
     */
    @Test
    public void logout() {
        Activity login = passwordLogin("13800000000", "123456");
        assertTrue(Screens.waitFor(login::isFinishing));
        Activity orders = Screens.follow(login);
        // Lets the orders screen settle before listening, so the list holds only the logout's
        // event.
        Screens.run(500);
        List<Integer> events = listen();
        tap(orders, R.id.iv_logout);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Gives the dialog's outcome time to take effect before checking that nothing changed.
        Screens.run(500);
        assertFalse(orders.isFinishing());
        assertEquals("深圳美家装饰", SessionManager.getInstance().getCurrentUser().getName());

        tap(orders, R.id.iv_logout);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Screens.waitFor(orders::isFinishing));
        assertNull(SessionManager.getInstance().getCurrentUser());
        assertEquals(Collections.singletonList(1), events);
        assertStarted(orders, MainActivity.class);
    }

    /**
     * Registration checks run in a fixed order, each with its own toast: agreement, phone, SMS
     * code, province, city. Then come a wrong captcha and a province without cities.
     */
    @Test
    public void registerRefusals() throws IOException {
        // useServer supplies the province list this test picks from; 香港 has an empty city list.
        useServer("{\"provinces\": [{\"id\": \"19\", \"name\": \"广东\", \"cities\": [{\"id\": \"1901\", \"name\": \"深圳\"}]},"
                + " {\"id\": \"81\", \"name\": \"香港\", \"cities\": []}]}");
        Activity screen = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        assertTrue(Screens.waitFor(() -> screen.findViewById(R.id.ly_verify).isShown()));
        tap(screen, R.id.bt_send);
        // Without the tick, bt_send shows no toast at all.
        assertNull("off until the agreement is ticked", ShadowToast.getTextOfLatestToast());
        // Asking for a code checks the phone even before the agreement is ticked.
        tap(screen, R.id.bt_get_code);
        assertEquals("请输入您的手机号", toast());
        tap(screen, R.id.cb_protocol);
        tap(screen, R.id.bt_send);
        assertEquals("请输入您的手机号", toast());
        type(screen, R.id.et_user_phone, "13900001234");
        tap(screen, R.id.bt_send);
        assertEquals("请输入短信验证码", toast());
        type(screen, R.id.et_code, "123456");
        tap(screen, R.id.bt_send);
        assertEquals("请选择省份", toast());
        tap(screen, R.id.tv_province_name);
        pick("广东");
        tap(screen, R.id.bt_send);
        assertEquals("请选择城市", toast());
        assertWrongCaptchaRenews(screen);

        // A province without cities needs none; picking it clears the city.
        tap(screen, R.id.tv_city_name);
        pick("深圳");
        // Choosing another province afterwards must empty the city already picked.
        tap(screen, R.id.tv_province_name);
        pick("香港");
        assertEquals("", text(screen, R.id.tv_city_name));
        // With a city-less province and no city chosen, requesting a code and submitting still
        // succeed.
        requestSms(screen, "13900001234");
        tap(screen, R.id.bt_send);
        assertTrue(Screens.waitFor(screen::isFinishing));
    }

    /**
     * Login refusals: empty fields, a wrong password and an unreachable server; then, on the code
     * tab, a missing code, a wrong captcha and a wrong SMS code. No user is logged in at the end.
     */
    @Test
    public void loginRefusals() {
        Activity login = passwordLogin("", "");
        assertEquals("用户名或密码为空", toast());
        passwordLogin("13800000000", "12345678");
        assertEquals("用户名或密码错误", toast());
        // Points requests at localhost port 1, where no server from this test listens, to get the
        // network-failure toast.
        System.setProperty("yb.api.base_url", "http://localhost:1/");
        passwordLogin("13800000000", "123456");
        assertEquals("登录失败，请重试", toast());
        // Set back to server's address so the requests below reach it.
        System.setProperty("yb.api.base_url", server.baseUrl());
        // None of the refused attempts closed the first login screen.
        assertFalse(login.isFinishing());

        Activity sms = smsTab();
        tap(sms, R.id.tv_login);
        assertEquals("请输入正确的手机号和短信验证码", toast());
        type(sms, R.id.et_user_phone, "13800000001");
        assertWrongCaptchaRenews(sms);
        requestSms(sms, "13800000001");
        type(sms, R.id.et_code, "0000000");
        // Remembered so the wait below can tell when a new captcha arrives.
        String captcha = server.lastCaptchaText();
        tap(sms, R.id.tv_login);
        assertEquals("短信验证码错误", toast());
        // A wrong SMS code also makes the screen fetch a fresh captcha and clear the captcha
        // field.
        assertTrue(Screens.waitFor(() -> !captcha.equals(server.lastCaptchaText())));
        assertEquals("", text(sms, R.id.et_verify));
        assertNull(SessionManager.getInstance().getCurrentUser());
    }

    /**
     * Reset refusals: the forgot screen's own checks, then the reset screen's password rules,
     * tried from a table.
     */
    @Test
    public void resetRefusals() {
        Activity forgot = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ForgotPswActivity.class));
        tap(forgot, R.id.bt_get_code);
        assertEquals("请输入您的手机号", toast());
        tap(forgot, R.id.bt_send);
        assertEquals("请输入您的手机号和短信验证码", toast());
        type(forgot, R.id.et_user_phone, "13800000000");
        type(forgot, R.id.et_code, "0000000");
        tap(forgot, R.id.bt_send);
        assertEquals("短信验证码错误", toast());
        assertFalse(forgot.isFinishing());

        // Launched directly with both extras set to "ended"; the test expects the last, valid pair
        // to draw the expired-verification toast.
        Activity reset = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), RestPswActivity.class)
                .putExtra(RestPswActivity.authKeyExtra, "ended").putExtra(RestPswActivity.tokenExtra, "ended"));
        // Each row is password, confirmation and expected toast: empty, 5 characters, 19
        // characters, a mismatch, then a valid pair. Lengths 6 to 18 pass the length check.
        String[][] refused = {{"", "", "新密码和旧密码为空"}, {"12345", "12345", "密码长度必须6-18之间"},
                {"123456", "1234567890123456789", "密码长度必须6-18之间"}, {"123456", "654321", "输入两次密码不同，重新输入"},
                {"123456", "123456", "验证已失效，请重新获取短信验证码"}};
        for (String[] entry : refused) {
            type(reset, R.id.et_password, entry[0]);
            type(reset, R.id.et_confirm_password, entry[1]);
            tap(reset, R.id.bt_send);
            assertEquals(entry[2], toast());
        }
        // No refusal closes the screen.
        assertFalse(reset.isFinishing());
    }

    // ------------------------------------------------------------ helpers

    private Activity launchLogin() {
        // Each call launches a fresh login screen.
        return Screens.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * Returns the screen without waiting; the caller decides what to await.
     */
    private Activity passwordLogin(String user, String password) {
        Activity login = launchLogin();
        type(login, R.id.et_user_name, user);
        type(login, R.id.et_psw, password);
        tap(login, R.id.tv_login);
        return login;
    }

    /** The login screen on its 验证码登录 tab, its captcha shown. */
    private Activity smsTab() {
        Activity login = launchLogin();
        TabLayout tabs = login.findViewById(R.id.tab_layout);
        // Taps the second child of the tab strip, the code-login tab.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        assertTrue(Screens.waitFor(() -> login.findViewById(R.id.ly_verify).isShown()));
        return login;
    }

    /** Types the captcha as read from its image, asks for the code, sees the countdown and types the code received. */
    private void requestSms(Activity screen, String mobile) {
        // The captcha text is taken from server.lastCaptchaText().
        type(screen, R.id.et_verify, server.lastCaptchaText());
        tap(screen, R.id.bt_get_code);
        assertEquals("已发送", toast());
        // Two seconds into the countdown, the button shows a value from 50s to 59s.
        Screens.run(2000);
        assertTrue(text(screen, R.id.bt_get_code).matches("5[0-9]s"));
        // During the countdown the button refuses taps.
        assertFalse(screen.findViewById(R.id.bt_get_code).isClickable());
        // Typed after the request, so the code is the one server holds for this number once it has
        // been sent.
        type(screen, R.id.et_code, server.lastSmsCode(mobile));
    }

    /** A wrong captcha is refused by the server; the input is cleared and a new captcha shown. */
    private void assertWrongCaptchaRenews(Activity screen) {
        // Read before the wrong attempt, so a newer captcha can be told apart.
        String captcha = server.lastCaptchaText();
        type(screen, R.id.et_verify, "0000");
        tap(screen, R.id.bt_get_code);
        assertEquals("图片验证码错误", toast());
        assertTrue(Screens.waitFor(() -> !captcha.equals(server.lastCaptchaText())));
        assertEquals("", text(screen, R.id.et_verify));
    }

    private static List<Integer> listen() {
        List<Integer> events = new ArrayList<>();
        // Nothing here unregisters the listener, so it keeps appending every event value for the
        // rest of the test.
        EventManager.<EventListener>getInstance().register(events::add);
        return events;
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // Consumes the next intent the screen started; an earlier start left unchecked would be
        // compared instead.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks the row of the open popup list that shows name. */
    private static void pick(String name) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Waits until a popup window is showing.
        assertTrue(Screens.waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing()));
        View content = app.getLatestPopupWindow().getContentView();
        RecyclerView list = content.findViewById(R.id.rv);
        // Gives the list time to lay out its rows before they are scanned.
        Screens.run(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are expected to be TextViews themselves; only rows currently laid out are
            // searched.
            if (name.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError(name + " not in the popup");
    }

    /** The text of the toast shown next (waits for it), then forgets it. */
    private static String toast() {
        // If no toast comes, the wait's result is ignored and null is returned, which fails the
        // caller's assertEquals.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Clearing makes the next toast() wait for a new toast rather than reread this one.
        ShadowToast.reset();
        return text;
    }

    /** Taps the link in the text view's text. */
    private static void tapLink(Activity screen, int id) {
        // Clicks the first ClickableSpan directly; text with no span throws
        // ArrayIndexOutOfBoundsException.
        TextView view = screen.findViewById(id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** A finger's tap: down and up on the view's middle (a view that is not clickable ignores it). */
    private static void tap(View view) {
        // Both events share the down time t, and the up comes 50 ms later, well short of a long
        // press.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click and any work it posts run before the caller checks the results.
        Screens.run(150);
    }
}
