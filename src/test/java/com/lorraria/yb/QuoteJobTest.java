/*
 * Tests the quote form on the home page against the stub server. quoteForm scrolls the home list
 * until the phone field is bound and then climbs up to the form's row. picker and pick open the
 * province or city popup from its label and tap one of its rows. submit fills in the phone and
 * area, taps the submit button and waits for a toast. The tests check the toast shown and the
 * orders the server holds afterwards.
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
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 9: ask for a free quote on the home page. */
public class QuoteJobTest extends JobTest {

    /** The home page's quote form, scrolled into view. */
    static View quoteForm(Activity main) {
        RecyclerView list = main.findViewById(R.id.rv_home);
        // Scrolls in steps of 200 px, at most 20 times, and runs the looper after each step so
        // that newly reached rows get bound.
        for (int i = 0; i < 20 && list.findViewById(R.id.et_phone) == null; i++) {
            list.scrollBy(0, 200);
            Screens.run(50);
        }
        View form = list.findViewById(R.id.et_phone);
        // Climbs from the phone field to the recycler's direct child, which is the whole form row.
        while (form.getParent() != list) {
            form = (View) form.getParent();
        }
        return form;
    }

    static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Opens the picker from the form's label. */
    private static PopupWindow picker(View form, int label) {
        form.findViewById(label).performClick();
        Screens.run(100);
        // The popup is found through the application shadow, which records the latest PopupWindow
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Opens the picker from the form's label and taps the named row in it. */
    private static void pick(View form, int label, String row) {
        PopupWindow popup = picker(form, label);
        tap(popup.getContentView(), row);
        // Tapping a row also closes the popup.
        assertFalse(popup.isShowing());
    }

    private static void submit(Activity main, View form, String phone, String area) {
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_area)).setText(area);
        form.findViewById(R.id.tv_get).performClick();
        // The result of waitFor is ignored; callers assert the toast text themselves.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void pickedCityGetsTheQuoteAsANewOrder() {
        Activity main = home("深圳");
        View form = quoteForm(main);
        // The located city's province and city, as the server gives them.
        assertEquals("广东", text(form, R.id.tv_province_name));
        assertEquals("深圳", text(form, R.id.tv_city_name));
        pick(form, R.id.tv_province_name, "北京");
        assertEquals("北京", text(form, R.id.tv_province_name));
        // Choosing a province resets the city to its prompt, so a city has to be picked again.
        assertEquals("请选择市", text(form, R.id.tv_city_name));
        pick(form, R.id.tv_city_name, "北京");
        assertEquals("北京", text(form, R.id.tv_city_name));

        submit(main, form, "13912345678", "95");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The new order is found by the phone number just submitted, and exactly one must exist.
        List<JsonObject> orders = server.findOrders("13912345678");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        // A new order of 北京's merchant (uid 2), not yet taken.
        assertEquals("2", order.get("uid").getAsString());
        assertEquals("北京", order.get("city_name").getAsString());
        assertEquals("95", order.get("area").getAsString());
        // A new order starts in state 0.
        assertEquals("0", order.get("communicate_state").getAsString());
    }

    @Test
    public void emptyPhoneSendsNothingAndRefusalsAreShown() {
        Activity main = home("深圳");
        View form = quoteForm(main);
        // The server's order count before any submit, compared at the end to show that the refused
        // submits added nothing.
        int before = server.findOrders("").size();
        submit(main, form, "", "95");
        // An empty phone stops the submit with a toast.
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());


        // The list is scrolled to the current choice (past the header) and highlights it; the
        // header row clears the choice, and the server refuses a quote without a city.
        PopupWindow popup = picker(form, R.id.tv_province_name);
        assertNull(CityJobTest.find(popup.getContentView(), "请选择省"));
        TextView current = CityJobTest.find(popup.getContentView(), "广东");
        // The current choice has the highlight colour while other rows stay white.
        assertEquals(main.getResources().getColor(R.color.color_56C5F9), ((ColorDrawable) current.getBackground()).getColor());
        assertEquals(main.getResources().getColor(R.color.white),
                ((ColorDrawable) CityJobTest.find(popup.getContentView(), "四川").getBackground()).getColor());
        RecyclerView rows = popup.getContentView().findViewById(R.id.rv);
        // Scrolls back to the header row so it gets bound and can be tapped.
        rows.scrollToPosition(0);
        Screens.run(100);
        tap(popup.getContentView(), "请选择省");
        assertEquals("请选择省", text(form, R.id.tv_province_name));
        assertEquals("请选择市", text(form, R.id.tv_city_name));
        // Toasts are reset so that the next assertion sees only what this submit shows.
        ShadowToast.reset();
        submit(main, form, "13912345678", "95");
        assertEquals("请选择您所在的城市", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.findOrders("").size());

        // With the server stopped, the request fails and the form shows its failure toast.
        server.stop();
        ShadowToast.reset();
        submit(main, form, "13912345678", "95");
        assertEquals("提交失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
