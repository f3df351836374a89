/*
 * Tests the order details screen against the stub server. open launches the details with the
 * extras a list row passes (id, time-out flag and state), reading them from the server's copy of
 * the order, and then waits until the order number is shown. text and messages read only what is
 * visible. state reads communicate_state back from the server after an action, so each check
 * covers the server and not just the screen. Most actions end in assertClosedWithOk, because the
 * details screen reports RESULT_OK to the list that opened it.
 */
package com.lorraria.yb;

import static com.lorraria.yb.OrderListJobTest.dialog;
import static com.lorraria.yb.OrderListJobTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonObject;
import com.lorraria.yb.ui.activity.OrderDetailsActivity;
import com.lorraria.yb.ui.activity.OrderSignChangeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Issue 12: an order's details, its feedback and its actions, from the order list after login. */
public class OrderDetailsJobTest extends JobTest {

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // isShown needs every ancestor to be visible, so a field on a hidden tab page reads as
        // null and the assertions also cover which part is shown.
        return view.isShown() ? view.getText().toString() : null;
    }

    /** The feedback list's messages: "> sent", "< received". */
    private static List<String> messages(Activity details) {
        RecyclerView list = details.findViewById(R.id.rv_feedback);
        List<String> out = new ArrayList<>();
        // Only attached children are read, that is, the rows currently bound on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Each row holds both a sent and a received layout; the visibility of the sent layout
            // decides the prefix and which text view is read.
            boolean sent = item.findViewById(R.id.layout_send).getVisibility() == View.VISIBLE;
            out.add((sent ? "> " : "< ") + ((TextView) item.findViewById(
                    sent ? R.id.tv_send_content : R.id.tv_received_content)).getText());
        }
        return out;
    }

    /** Opens the order's details as its row in the list would, and waits for them. */
    private Activity open(String id) {
        // get(0) throws IndexOutOfBoundsException when the server has no order with that id.
        JsonObject order = server.findOrders(id).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("id", id).putExtra("time_out", order.get("is_timeout").getAsString())
                .putExtra("state", order.get("communicate_state").getAsString());
        Activity details = Screens.launch(intent);
        // The order number is filled only after the server answers, so until waits for it.
        assertTrue(until(() -> id.equals(text(details, R.id.tv_order_number))));
        return details;
    }

    private String state(String id) {
        return server.findOrders(id).get(0).get("communicate_state").getAsString();
    }

    private static void assertClosedWithOk(Activity details) {
        assertTrue(until(details::isFinishing));
        // Finishing alone is not enough: the list relies on the result code to reload, so
        // RESULT_OK is checked as well.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    @Test
    public void opensAnOrderAndSendsFeedback() {
        Activity orders = OrderListJobTest.login();
        OrderListJobTest.search(orders, "10007");
        assertTrue(until(() -> OrderListJobTest.rows(orders).size() == 1 && OrderListJobTest.row(orders, "10007") != null));
        OrderListJobTest.row(orders, "10007").performClick();
        // follow gives the activity that the row's click started from the list.
        Activity details = Screens.follow(orders);
        assertTrue(until(() -> "10007".equals(text(details, R.id.tv_order_number))));

        assertEquals("已接单", text(details, R.id.tv_state_name));
        assertEquals("广东 深圳 南山区", text(details, R.id.tv_order_addres));
        assertEquals("王经理", text(details, R.id.tv_city_maneger));
        assertEquals("杨先生", text(details, R.id.tv_order_account));
        assertEquals("30万以上", text(details, R.id.tv_budget));
        assertEquals("四室两厅", text(details, R.id.tv_unit_structure));
        assertEquals("13612340007", text(details, R.id.tv_phone));
        assertEquals("龙华壹号", text(details, R.id.tv_community));
        assertEquals("新房装修 全包", text(details, R.id.tv_type));
        assertEquals("欧式", text(details, R.id.tv_style));
        assertEquals("160㎡", text(details, R.id.tv_area));
        assertEquals("请与商务联系具体需求", text(details, R.id.tv_demand));
        // dateline is in seconds, so it is multiplied by 1000 for Date. The expected text is
        // computed from the server's value with the same pattern, not written out by hand.
        long dateline = server.findOrders("10007").get(0).get("dateline").getAsLong();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(dateline * 1000)),
                text(details, R.id.tv_time));
        assertEquals("量房/到店", text(details, R.id.tv_bottom_left));
        assertEquals("联系业主", text(details, R.id.tv_bottom_right));

        ((TabLayout) details.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Screens.run(100);
        assertFalse(details.findViewById(R.id.sv_details_info).isShown());
        assertTrue(details.findViewById(R.id.ly_feedback_buttom).isShown());
        assertEquals(List.of("> 已加业主微信，发送了方案", "< 请尽快安排量房"), messages(details));

        ((EditText) details.findViewById(R.id.et_feedback)).setText("已量房，下周出方案");
        details.findViewById(R.id.tv_feedback_send).performClick();
        // A third row appears only after the server accepts the message.
        assertTrue(until(() -> messages(details).size() == 3));
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals("> 已量房，下周出方案", messages(details).get(2));
        // A successful send empties the input box and leaves the input bar visible.
        assertEquals("", ((EditText) details.findViewById(R.id.et_feedback)).getText().toString());
        assertTrue(details.findViewById(R.id.ly_feedback_buttom).isShown());
        // The new entry in trackingMsgs carries the merchant's name as its userName.
        assertEquals("深圳美家装饰", ((OrderDetailsActivity) details).trackingMsgs.get(2).userName);
        // On the server, the order's tracking_list has 2 entries after the send, while the screen
        // shows 3 messages.
        assertEquals(2, server.findOrders("10007").get(0).getAsJsonArray("tracking_list").size());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // Sending feedback sets RESULT_OK but keeps the screen open, unlike the state actions
        // below.
        assertFalse(details.isFinishing());
    }

    @Test
    public void eachStateOffersItsActions() {
        OrderListJobTest.login();
        // 0: hidden tabs; refuse with a reason (accepting is in OrderListJobTest, through the list).
        Activity details = open("10002");
        assertFalse(details.findViewById(R.id.tab_layout).isShown());
        assertEquals("未承接", text(details, R.id.tv_state_name));
        // dialog() is called again for each step, so every call returns the latest MaterialDialog,
        // here the refusal form.
        details.findViewById(R.id.tv_bottom_left).performClick();
        ((EditText) dialog().findViewById(R.id.et_content)).setText("不在服务范围");
        dialog().findViewById(R.id.bt_sure).performClick();
        assertClosedWithOk(details);
        // A refusal with a reason moves the order to state 5 on the server.
        assertEquals("5", state("10002"));
        // Reopening reads the order again, so the refused state and its reason come from the
        // server.
        details = open("10002");
        assertEquals("已拒接", text(details, R.id.tv_state_name));
        assertEquals("不在服务范围", text(details, R.id.tv_refuse));


        // 1: visit after the confirm; 联系业主 dials the owner; the service number lists the managers.
        details = open("10005");
        assertTrue(details.findViewById(R.id.tab_layout).isShown());
        // The permission is granted before the tap, so the dial intent is started with no prompt
        // in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        details.findViewById(R.id.tv_bottom_right).performClick();
        assertEquals("tel:13612340005", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.tv_customer_service_tel).performClick();
        // The managers' dialog appears only after a wait, hence until.
        assertTrue(until(() -> dialog() != null));
        assertEquals("13900000001", ((TextView) dialog().findViewById(R.id.tv_city_manager_tel)).getText().toString());
        // The dialog is dismissed before the visit action, whose confirm dialog then becomes the
        // one dialog() returns.
        dialog().dismiss();
        details.findViewById(R.id.tv_bottom_left).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertClosedWithOk(details);
        // Confirming the visit moves the order from state 1 to state 3.
        assertEquals("3", state("10005"));

        // 3 and 4: the contract screen, for requests 0 and 1; its RESULT_OK closes the details with RESULT_OK.
        for (String[] each : new String[][]{{"10009", "签单", "0"}, {"10011", "合同", "1"}}) {
            details = open(each[0]);
            assertEquals(each[1], text(details, R.id.tv_bottom_left));
            details.findViewById(R.id.tv_bottom_left).performClick();
            // getNextStartedActivityForResult gives both the intent and the request code, so the
            // two requests can be told apart.
            ShadowActivity.IntentForResult contract = shadowOf(details).getNextStartedActivityForResult();
            assertEquals(OrderSignChangeActivity.class.getName(), contract.intent.getComponent().getClassName());
            assertEquals(Integer.parseInt(each[2]), contract.requestCode);
            // receiveResult feeds RESULT_OK back into the details screen's onActivityResult, as
            // the contract screen would on success.
            shadowOf(details).receiveResult(contract.intent, Activity.RESULT_OK, null);
            assertClosedWithOk(details);
        }

        // 5: only the city manager's number.
        details = open("10013");
        assertEquals("未承接", text(details, R.id.tv_state_name));
        // A state 5 order has no bottom action buttons; only the city manager's number can be
        // tapped.
        assertFalse(details.findViewById(R.id.ly_order_br_bl).isShown());
        details.findViewById(R.id.tv_call_city_manager).performClick();
        assertEquals("tel:13900000001", shadowOf(details).getNextStartedActivity().getDataString());
    }
}
