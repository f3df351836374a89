/*
 * Tests the merchant's order list and provides helpers the other job tests share. login signs the
 * seed merchant in and returns the filled list. until retries Screens.waitFor. rows, row and text
 * read the bound rows, dialog returns the latest MaterialDialog and search drives the search box.
 * Checks cover both the screen and the server, since state reads the order's communicate_state as
 * the stub server holds it. pull builds drag gestures on the refresh layout to trigger refresh
 * (dragging down) or load more (dragging up).
 */
package com.lorraria.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorraria.yb.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 11: the merchant's order list, from the login screen. */
public class OrderListJobTest extends JobTest {

    /** Logs the seed merchant in through the login screen and returns the order list it opens, filled. */
    static Activity login() {
        Activity login = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_user_name)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_psw)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishes once the server accepts the credentials, and then starts the
        // order list.
        assertTrue(until(login::isFinishing));
        Activity orders = Screens.follow(login);
        // The list is filled only after its first request is answered, so login returns only once
        // a row is bound.
        assertTrue(until(() -> !rows(orders).isEmpty()));
        return orders;
    }

    /** Runs the app until the condition holds (the first answers take a while on a busy machine). */
    static boolean until(BooleanSupplier condition) {
        // Five rounds of Screens.waitFor. When all of them fail it returns false, so the caller's
        // assertTrue fails instead of the test hanging.
        for (int i = 0; i < 5; i++) {
            if (Screens.waitFor(condition)) {
                return true;
            }
        }
        return false;
    }

    /** The shown rows of the list. */
    static List<View> rows(Activity orders) {
        RecyclerView list = orders.findViewById(R.id.rv_order);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without an order number view are skipped, so items that are not orders
            // never count as rows.
            if (list.getChildAt(i).findViewById(R.id.tv_order_number) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static View row(Activity orders, String id) {
        for (View row : rows(orders)) {
            // The number is shown with an "ID:" prefix, so id "10001" matches the text "ID:10001".
            if (text(row, R.id.tv_order_number).equals("ID:" + id)) {
                return row;
            }
        }
        return null;
    }

    static String text(View view, int id) {
        TextView text = view.findViewById(id);
        // Only the view's own visibility counts here, unlike isShown in the details test:
        // INVISIBLE and GONE both read as null.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    private String state(String id) {
        return server.findOrders(id).get(0).get("communicate_state").getAsString();
    }

    static MaterialDialog dialog() {
        // Returns null when there is no dialog yet or when the latest one is another kind of
        // dialog.
        return ShadowDialog.getLatestDialog() instanceof MaterialDialog ? (MaterialDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** For each tab, 1 when it shows a badge, else 0. */
    private static String badges(Activity orders) {
        TabLayout tabs = orders.findViewById(R.id.tab_layout);
        StringBuilder out = new StringBuilder();
        // Index 2 of the compound drawables is the one on the right of the title, used here as the
        // badge. For example, "1100" means only the first two tabs show a badge.
        for (int i = 0; i < 4; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_title);
            out.append(title.getCompoundDrawables()[2] == null ? 0 : 1);
        }
        return out.toString();
    }

    private static int count(Activity orders) {
        // One adapter item is not an order, so it is subtracted; an empty list gives 0.
        return ((RecyclerView) orders.findViewById(R.id.rv_order)).getAdapter().getItemCount() - 1;
    }

    /** Drags the list's refresh layout by dy pixels (positive: down) and lets go. */
    private static void pull(Activity orders, float dy) {
        View layout = orders.findViewById(R.id.smart_refresh);
        // Loading more needs the list scrolled to its last item first; otherwise the upward drag
        // would only scroll the list.
        if (dy < 0) {
            RecyclerView list = orders.findViewById(R.id.rv_order);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Screens.run(100);
        }
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px from the top when pulling down and 10 px above the bottom when
        // pulling up, so the whole gesture stays inside the layout.
        float y = dy > 0 ? 10 : layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Ten moves, each 1 ms later and dy/10 further. For dy = -400, y goes from height-10 to
        // height-410 in steps of 40 px.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
        }
        // Letting go at the final position is what releases the refresh or load-more.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    @Test
    public void loginShowsTheOrdersAndAnOrderIsAccepted() {
        Activity orders = login();
        View first = rows(orders).get(0);
        assertEquals("ID:10001", text(first, R.id.tv_order_number));
        assertEquals("联系人:张先生", text(first, R.id.tv_owner));
        assertEquals("面积:120㎡", text(first, R.id.tv_area));
        assertEquals("万科城", text(first, R.id.tv_home_name));
        assertEquals("预算:15-20万", text(first, R.id.tv_budget));
        assertEquals("类别:三室两厅", text(first, R.id.tv_house_type_name));
        assertEquals("未承接", text(first, R.id.tv_sign));
        assertEquals("拒接", text(first, R.id.tv_order_left));
        assertEquals("承接", text(first, R.id.tv_order_right));
        // All four tabs show a badge for the seed's orders.
        assertEquals("1111", badges(orders));

        first.findViewById(R.id.tv_order_right).performClick();
        // Accepting asks for confirmation first; the positive button sends the request.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(until(() -> "已接单".equals(text(row(orders, "10001"), R.id.tv_sign))));
        assertEquals("承接成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", state("10001"));
        assertEquals("呼叫业主", text(row(orders, "10001"), R.id.tv_order_left));
        row(orders, "10001").findViewById(R.id.tv_order_left).performClick();
        // Answers the runtime permission prompt that the call button raised, after which the dial
        // intent is started.
        Screens.answerPermissions(orders, true);
        assertEquals("tel:13612340001", shadowOf(orders).getNextStartedActivity().getDataString());
        row(orders, "10001").findViewById(R.id.tv_order_right).performClick();
        ((EditText) dialog().findViewById(R.id.et_content)).setText("已约业主周六量房");
        dialog().findViewById(R.id.bt_sure).performClick();
        assertTrue(until(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("已约业主周六量房", server.findOrders("10001").get(0)
                .getAsJsonArray("tracking_list").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void pagesToTheEndSearchesAndRefreshes() {
        Activity orders = login();
        // The first page holds 10 orders. One load-more brings the count to 14, and a second one
        // adds nothing but the 没有更多 toast.
        assertEquals(10, count(orders));
        pull(orders, -400);
        assertTrue(until(() -> count(orders) == 14));
        pull(orders, -400);
        assertTrue(until(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(14, count(orders));

        search(orders, "华润");
        // The keyword matches the community name, leaving the single order 10002.
        assertTrue(until(() -> count(orders) == 1 && row(orders, "10002") != null));
        search(orders, "无此小区");
        assertTrue(until(() -> count(orders) == 0));
        // When the search finds no order, the empty tip is shown in place of the list.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.ly_notips).getVisibility());

        // Pulling down reloads the first page of 10 orders and also clears the search box.
        pull(orders, 400);
        assertTrue(until(() -> count(orders) == 10));
        assertEquals("", ((EditText) orders.findViewById(R.id.et_search)).getText().toString());
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tabs 1 and 2 filter the orders, giving 4 and 8 of them.
        assertTrue(until(() -> count(orders) == 4));
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(2).select();
        assertTrue(until(() -> count(orders) == 8));
    }

    @Test
    public void refusedActionsAndStateFiveRows() throws IOException {
        // The patch replaces the seed's orders with three: 10001 in state 0, and 10013 and 10014
        // in state 5, with the time-out flag set only on 10013.
        useServer("{orders: [" + order("10001", 0, "0", 2) + "," + order("10013", 5, "1", 400) + ","
                + order("10014", 5, "0", 500) + "]}");
        Activity orders = login();
        // With these orders, only the first two tabs show a badge.
        assertEquals("1100", badges(orders));
        // A refusal with no reason is refused by the server; the list stays.
        rows(orders).get(0).findViewById(R.id.tv_order_left).performClick();
        // The reason box is left empty, and the server's refusal is shown as a toast while the
        // order stays in state 0.
        dialog().findViewById(R.id.bt_sure).performClick();
        assertTrue(until(() -> "请填写拒接原因".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("0", state("10001"));

        // The row opens its details; an order accepted there comes back with RESULT_OK, which reloads the list.
        rows(orders).get(0).performClick();
        // The row opens the details for a result; Robolectric only records that start, so the test
        // launches the intent itself.
        ShadowActivity.IntentForResult open = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals("10001", open.intent.getStringExtra("id"));
        Activity details = Screens.launch(open.intent);
        assertTrue(until(() -> "承接".equals(((TextView) details.findViewById(R.id.tv_bottom_right)).getText().toString())));
        details.findViewById(R.id.tv_bottom_right).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(until(details::isFinishing));
        // The result of the details screen is passed back to the list, which then reloads.
        shadowOf(orders).receiveResult(open.intent, shadowOf(details).getResultCode(), null);
        assertTrue(until(() -> "已接单".equals(text(row(orders, "10001"), R.id.tv_sign))));
        // After the accept, the badges change from "1100" to "1011".
        assertEquals("1011", badges(orders));

        search(orders, "10013");
        assertTrue(until(() -> count(orders) == 1 && row(orders, "10013") != null));
        View timedOut = rows(orders).get(0);
        assertEquals("未承接", text(timedOut, R.id.tv_sign));
        assertEquals("联系城市经理", text(timedOut, R.id.tv_order_left));
        // null means the right button is hidden for this state 5 order.
        assertNull(text(timedOut, R.id.tv_order_right));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        timedOut.findViewById(R.id.tv_order_left).performClick();
        assertEquals("tel:13900000001", shadowOf(orders).getNextStartedActivity().getDataString());
        search(orders, "10014");
        assertTrue(until(() -> count(orders) == 1 && row(orders, "10014") != null));
        assertEquals("已拒接", text(rows(orders).get(0), R.id.tv_sign));

        // The manager numbers dialog dials what it shows.
        orders.findViewById(R.id.iv_call).performClick();
        assertTrue(until(() -> dialog() != null));
        TextView afterSale = (TextView) dialog().findViewById(R.id.tv_after_sale_tel);
        afterSale.performClick();
        // The dial intent uses exactly the number the dialog shows.
        assertEquals("tel:" + afterSale.getText(), shadowOf(orders).getNextStartedActivity().getDataString());
    }

    private static String order(String id, int state, String timeout, int ageHours) {
        // Builds one seed entry with single quotes and unquoted keys. The mobile number is
        // "136123" followed by the id, and the other fields are passed through as given.
        return "{id: '" + id + "', uid: '1', name: '业主', mobile: '136123" + id + "', city_id: '1901', state: " + state
                + ", is_timeout: '" + timeout + "', age_hours: " + ageHours + "}";
    }

    /** Types the keyword into the search box and presses the keyboard's search action. */
    static void search(Activity orders, String keyword) {
        EditText search = orders.findViewById(R.id.et_search);
        search.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH runs the box's editor action listener, as pressing
        // the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
