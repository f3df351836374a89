/*
 * Tests the contract screen that an order's details open. login() stores a server session, and
 * details() opens an order in a given state and waits for its bottom button. openContract() taps
 * that button and launches the screen it requested, checking the request code. The other helpers
 * drive the type and style popups, the image grid (header, add cell, images, footer button) and
 * the camera or gallery chooser. Picked files are answered as content Uris registered with the
 * shadow content resolver. Each test ends by reading the stored order back through
 * server.findOrders. The calls must come in order: login before details, and the grid's first load
 * before any tap.
 */
package com.lorraria.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.lorraria.yb.account.SessionManager;
import com.lorraria.yb.account.UserInfo;
import com.lorraria.yb.bean.UserBean;
import com.lorraria.yb.network.ApiClient;
import com.lorraria.yb.ui.activity.ContractLookActivity;
import com.lorraria.yb.ui.activity.OrderDetailsActivity;
import com.lorraria.yb.ui.activity.OrderSignChangeActivity;
import com.lorraria.yb.util.crypto.encode.HexUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job: sign or change an order's contract (OrderSignChangeActivity, from the order's details). */
public class ContractJobTest extends JobTest {

    @Test
    public void signsOrderWithPickedImage() throws IOException {
        login();
        Activity details = details("10009", "3");
        // A state 3 order opens the contract screen with request code 0 and signs it. State 4
        // orders open it with request code 1 and change an existing contract.
        Activity sign = openContract(details, 0);

        sign.findViewById(R.id.ly_select_type).performClick();
        popupRow(sign, 1).performClick(); // 全包 (id 1)
        sign.findViewById(R.id.ly_select_style).performClick();
        popupRow(sign, 2).performClick(); // 北欧 (id 2)
        // Submitting with no money yet is refused with a toast, and the screen stays open.
        submit(sign);
        assertTrue(Screens.waitFor(() -> "请填写正确的合同金额".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(sign.isFinishing());
        ((TextView) sign.findViewById(R.id.et_money)).setText("150000");
        // The same photo picked twice is sent once.
        File signed = image("signed");
        pick(sign, signed);
        // The same file gives the same content Uri, which the screen keeps once, so the server
        // ends with one image.
        pick(sign, signed);
        submit(sign);

        assertTrue(Screens.waitFor(sign::isFinishing));
        assertEquals("签单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        // findOrders looks up orders by the customer's phone. The ids 1 and 2 chosen in the popups
        // come back as type and style, and the money is stored as the string typed.
        JsonObject order = server.findOrders("13612340009").get(0);
        assertEquals("已签单", order.get("state_name").getAsString());
        JsonObject hetong = order.getAsJsonObject("hetong_info");
        assertEquals("1", hetong.get("type").getAsString());
        assertEquals("2", hetong.get("style").getAsString());
        assertEquals("150000", hetong.get("hetong_money").getAsString());
        assertEquals(1, order.getAsJsonArray("hetong_list").size());
        // The uploaded image is stored at a URL under the server's uploads path.
        assertTrue(order.getAsJsonArray("hetong_list").get(0).getAsString().startsWith(server.baseUrl() + "uploads/"));
        // The contract screen's OK result makes the details screen finish with RESULT_OK as well.
        shadowOf(details).receiveResult(sign.getIntent(), Activity.RESULT_OK, null);
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    @Test
    public void readOnlyContractTakesOnlyNewImages() throws IOException {
        login();
        Activity details = details("10012", "4");
        Activity sign = openContract(details, 1);
        // The saved values arrive after the screen's first load, so the test waits for the money
        // before reading all texts.
        assertTrue(Screens.waitFor(() -> Screens.texts(sign).contains("68000")));
        List<String> texts = Screens.texts(sign);
        assertTrue(texts.toString(), texts.contains("半包") && texts.contains("日式") && texts.contains("68000"));

        // A server image opens full screen and has no delete mark.
        String first = server.findOrders("13612340012").get(0).getAsJsonArray("hetong_list").get(0).getAsString();
        // Position 2 is the first server image, after the header at 0 and the add cell at 1.
        assertEquals(View.GONE, cell(sign, 2).findViewById(R.id.iv_del).getVisibility());
        cell(sign, 2).findViewById(R.id.ly_upload_img).performClick();
        // Tapping a server image starts ContractLookActivity with the image's URL in EXTRA_URL,
        // rather than offering to remove it.
        Intent look = shadowOf(sign).getNextStartedActivity();
        assertEquals(ContractLookActivity.class.getName(), look.getComponent().getClassName());
        assertEquals(first, look.getStringExtra("EXTRA_URL"));

        // A photo that is deleted again leaves nothing new to send.
        chooseSource(sign, "拍照");
        Intent camera = shadowOf(sign).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes where the FileProvider's "cache" root maps its Uri.
        String shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        assertTrue(shot, shot.startsWith("/cache/"));
        // substring(7) drops the seven characters of /cache/, so the PNG is written in the cache
        // dir where the Uri points.
        try (OutputStream out = new FileOutputStream(new File(sign.getCacheDir(), shot.substring(7)))) {
            Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera answers OK with no data, having written to EXTRA_OUTPUT. The new photo then
        // sits at position 4, after the two server images at 2 and 3.
        shadowOf(sign).receiveResult(camera, Activity.RESULT_OK, null);
        Screens.run(200);
        // Local images carry a delete mark, unlike server ones.
        assertEquals(View.VISIBLE, cell(sign, 4).findViewById(R.id.iv_del).getVisibility());
        cell(sign, 4).findViewById(R.id.iv_del).performClick();
        Screens.run(200);
        submit(sign);
        // With every local image deleted, submitting is refused: for this order only newly added
        // images are sent.
        assertEquals("请选择本地要增加的合同", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());

        // Two on the server leave room for seven; past nine the add cell refuses.
        File[] eight = new File[8];
        for (int i = 0; i < eight.length; i++) {
            eight[i] = image("page" + i);
        }
        // Eight files meet seven free slots. The server ends with 2 + 7 = 9, so only seven of the
        // eight are kept.
        pick(sign, eight);
        chooseSource(sign, "相册");
        // With nine images, the add cell toasts the limit and starts no picker.
        assertEquals("最多上传9张合同", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sign).getNextStartedActivity());

        submit(sign);
        assertTrue(Screens.waitFor(sign::isFinishing));
        assertEquals("合同已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        assertEquals(9, server.findOrders("13612340012").get(0).getAsJsonArray("hetong_list").size());
    }

    @Test
    public void anEditableContractWhoseOptionsFailedToLoadKeepsItsSavedValues() throws IOException {
        login();
        Activity details = details("10011", "4");
        // The options' request reaches no answer.
        System.setProperty("yb.api.base_url", server.baseUrl() + "gone/");
        Activity sign = openContract(details, 1);
        assertEquals("获取家装类型失败，请重试", ShadowToast.getTextOfLatestToast());
        System.setProperty("yb.api.base_url", server.baseUrl());

        // Submit loads the saved values first; sent again, they stay.
        submit(sign);
        // The first submit only reloads the saved type, style and money, and does not finish the
        // screen.
        assertTrue(Screens.waitFor(() -> Screens.texts(sign).containsAll(Arrays.asList("全包", "北欧", "128000"))));
        assertFalse(sign.isFinishing());
        submit(sign);
        assertTrue(Screens.waitFor(sign::isFinishing));
        assertEquals("合同已修改", ShadowToast.getTextOfLatestToast());
        JsonObject hetong = server.findOrders("13612340011").get(0).getAsJsonObject("hetong_info");
        // The saved values 1, 2 and 128000 go back unchanged on the second submit.
        assertEquals("1", hetong.get("type").getAsString());
        assertEquals("2", hetong.get("style").getAsString());
        assertEquals("128000", hetong.get("hetong_money").getAsString());
    }

    /** Logs the seed's 深圳 merchant in at the server and keeps the session as LoginActivity does. */
    private static void login() {
        // blockingFirst runs the password login on the test thread. The user is then built from
        // the answer's token, authkey and name, with the hex of the phone as its key.
        UserBean bean = ApiClient.getInstance().createApi().loginByPassword("13800000000", "123456").blockingFirst();
        UserInfo user = new UserInfo(HexUtil.encode("13800000000"), "13800000000");
        user.setToken(bean.token);
        user.setAuthKey(bean.authkey);
        user.setName(bean.info.name);
        SessionManager.getInstance().addUser(user);
        SessionManager.getInstance().setCurrentUser(user);
    }

    private static Activity details(String id, String state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("id", id).putExtra("time_out", "0").putExtra("state", state);
        Activity details = Screens.launch(intent);
        // The bottom-left button is shown with a label only once the order's details have loaded.
        assertTrue(Screens.waitFor(() -> details.findViewById(R.id.tv_bottom_left).isShown()
                && ((TextView) details.findViewById(R.id.tv_bottom_left)).getText().length() > 0));
        return details;
    }

    /** Taps the details' contract button; the contract screen must come for the given request code. */
    private static Activity openContract(Activity details, int requestCode) {
        details.findViewById(R.id.tv_bottom_left).performClick();
        // The for-result record gives the request code. Robolectric also keeps the intent in the
        // plain started list, so the next call removes it there, and later getNextStartedActivity
        // calls see only newer starts.
        ShadowActivity.IntentForResult next = shadowOf(details).getNextStartedActivityForResult();
        shadowOf(details).getNextStartedActivity();
        assertEquals(OrderSignChangeActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        Activity sign = Screens.launch(next.intent);
        // A person taps once the loading dialog of the screen's first load has gone: its answer resets the choices.
        assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return sign;
    }

    /** The grid's item view at the adapter position (0 header, 1 add cell, then images). */
    private static View cell(Activity sign, int position) {
        RecyclerView rv = sign.findViewById(R.id.rv);
        // Waits until the list has laid out that position and bound a holder to it.
        Screens.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the grid's footer button. */
    private static void submit(Activity sign) {
        RecyclerView rv = sign.findViewById(R.id.rv);
        // The footer holding bt_sure is the last adapter item and has no view until it is scrolled
        // into view.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        assertTrue(Screens.waitFor(() -> sign.findViewById(R.id.bt_sure) != null));
        sign.findViewById(R.id.bt_sure).performClick();
    }

    /** The shown popup list's row at the adapter position (0 is the "please choose" row). */
    private static View popupRow(Activity activity, int position) {
        // The popup is added to the window manager as its own window, not into the activity's
        // views, so the list is taken from the last added view.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        assertTrue(Screens.waitFor(() -> {
            List<View> views = windows.getViews();
            RecyclerView rv = views.get(views.size() - 1).findViewById(R.id.rv);
            return rv != null && rv.findViewHolderForAdapterPosition(position) != null;
        }));
        List<View> views = windows.getViews();
        RecyclerView rv = views.get(views.size() - 1).findViewById(R.id.rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the add cell and the given choice of its dialog. */
    private static void chooseSource(Activity sign, String choice) {
        // The add cell is always adapter position 1.
        cell(sign, 1).findViewById(R.id.ly_add).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.getRecyclerView();
        // The chooser lists exactly two sources, 拍照 and 相册.
        assertTrue(Screens.waitFor(() -> items.getChildCount() == 2));
        // Clicks each row whose subtree shows the wanted choice.
        for (int i = 0; i < items.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            items.getChildAt(i).findViewsWithText(found, choice, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                items.getChildAt(i).performClick();
            }
        }
        Screens.run(100);
    }

    /** Picks the files through the gallery picker, answered as the platform would: with a content Uri each. */
    private static void pick(Activity sign, File... files) throws IOException {
        chooseSource(sign, "相册");
        Intent picker = shadowOf(sign).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri[] uris = new Uri[files.length];
        for (int i = 0; i < files.length; i++) {
            // Each Uri ends in the file's name, so picking the same file twice gives the same Uri.
            uris[i] = Uri.parse("content://media/external/images/media/" + files[i].getName());
            byte[] bytes = Files.readAllBytes(files[i].toPath());
            // The bytes are read once, and every open gets a fresh stream, so the screen can read
            // a Uri more than once.
            shadowOf(sign.getContentResolver()).registerInputStreamSupplier(uris[i], () -> new ByteArrayInputStream(bytes));
        }
        Intent data = new Intent();
        // A single file comes as the intent's data and several as ClipData, as a multi-select
        // gallery answers.
        if (files.length == 1) {
            data.setData(uris[0]);
        } else {
            // newRawUri holds the first Uri, and the loop adds the rest in order.
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            data.setClipData(clip);
        }
        shadowOf(sign).receiveResult(picker, Activity.RESULT_OK, data);
        Screens.run(200);
    }

    private static File image(String name) throws IOException {
        // A 4×6 PNG in the app's files dir. Its name gives its Uri, so distinct names give
        // distinct images.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
