/*
 * Drives the address screens against the "addresses" table of ApiServer's store for a freshly
 * logged-in user. address() seeds rows in the shape the list reads. The tests then act through
 * NewAddressListActivity, JPMallAddressListActivity and the JPMallDeliverAddressActivity form, and
 * poll with Waits until the server's rows or the screen change. form() opens the form from the
 * list's add button and types a number and street. region() and pick() choose the region level by
 * level from the pickers' alert dialogs. mine() and countMine() read back only this user's rows,
 * so each test checks exactly what the screens sent.
 */
package com.pelvolin.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.gui.JPMallAddressListActivity;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.address.gui.NewAddressListActivity;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.personalcenter.UserCentreTab;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The user's delivery addresses (route 63): listed default first, another made the default,
 * one deleted after the confirm dialog; new ones added from the list through the form
 * (JPMallDeliverAddressActivity) with the region picked from the shipped region data.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    private ApiServer server;
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Toasts.forget();
        // The list and form requests are made as this user, whose uid tags every address row.
        user = Accounts.loggedIn(server);
    }

    /**
     * Adds one address row straight into the server's table with the fields the list shows.
     * Mobile, street and postcode are left empty. def is "1" for the default address and "0"
     * otherwise.
     */
    private void address(String id, String name, String code, String province, String city, String town, String def) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("uid", user.get("uid"));
        a.put("username", name);
        a.put("mobile", "");
        a.put("cdcode", code);
        a.put("province", province);
        a.put("city", city);
        a.put("town", town);
        a.put("addr", "");
        a.put("postcode", "");
        a.put("default", def);
        server.store.table("addresses").add(a);
    }

    /**
     * Returns a poll condition that is met once the list layout holds exactly n rows. It is used
     * after loading and after a delete.
     */
    private static Callable<Boolean> rows(final LinearLayout list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == n;
            }
        };
    }

    @Test
    public void listsMakesDefaultAndDeletes() throws Exception {
        // The uid is part of the ids, so each test's rows have their own keys.
        address("a-home-" + user.get("uid"), "张三", "110000", "北京市", "北京市", "朝阳区", "1");
        address("a-work-" + user.get("uid"), "李四", "440106", "广东省", "广州市", "天河区", "0");
        NewAddressListActivity screen = Robolectric.buildActivity(NewAddressListActivity.class).setup().get();
        LinearLayout list = (LinearLayout) screen.findViewById(R.id.address_list_ll);
        Waits.until(8000, rows(list, 2));

        // the second row is the non-default one; making it the default moves the flag on the server
        list.getChildAt(1).findViewById(R.id.address_default_btn).performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(server.store.find("addresses", "id", "a-work-" + user.get("uid")).get("default"));
            }
        });
        // Only one address keeps the flag: making the work address the default also clears the
        // home address's flag.
        assertEquals("0", server.store.find("addresses", "id", "a-home-" + user.get("uid")).get("default"));

        // Row 0 is still the home address, as the assertion at the end shows. Deleting it first
        // raises a confirm dialog.
        list.getChildAt(0).findViewById(R.id.address_delete_btn).performClick();
        // The delete request is only sent after the dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Waits.until(8000, rows(list, 1));
        // Both the server count and the missing home row show that exactly that one row was
        // removed.
        assertEquals(1, countMine());
        assertNull(server.store.find("addresses", "id", "a-home-" + user.get("uid")));
    }

    @Test
    public void pickingFromAnEmptyListTellsTheCallerThereIsNoAddress() throws Exception {
        // the address picker as an exchange's address block opens it, for a user without addresses
        Intent in = new Intent(RuntimeEnvironment.getApplication(), JPMallAddressListActivity.class)
                .putExtra("manager", false).putExtra("flag", 2).putExtra("source", 0);
        final JPMallAddressListActivity screen = Robolectric.buildActivity(JPMallAddressListActivity.class, in).setup().get();
        final ContentLayout layers = (ContentLayout) screen.findViewById(R.id.content_layout);
        // A user without addresses ends on the empty layer. The test waits for that layer before
        // pressing back.
        Waits.until(8000, () -> layers.getCurrentLayer() == ContentLayout.LAYER_EMPTY);
        // Back on the empty picker has to report result 1 so that the caller learns no address is
        // left.
        screen.onBackPressed();
        // result 1 makes the caller drop the address it holds
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    /**
     * Counts the table's rows whose uid matches this user.
     */
    private int countMine() {
        int n = 0;
        for (Map<String, Object> a : server.store.table("addresses")) {
            n += user.get("uid").equals(a.get("uid")) ? 1 : 0;
        }
        return n;
    }

    /**
     * The form as the add button of the list (route 63) opens it, with number and street typed;
     * the form asks for the location (from its own thread) through the system's permission screen.
     */
    private JPMallDeliverAddressActivity form(String tel) throws Exception {
        // Route 63 is opened through the URL, so the list is built the way a link would build it.
        NewAddressListActivity list = Robolectric.buildActivity(NewAddressListActivity.class,
                Controller.getIntentFromUrl("qimi://pelvolin?type=63")).setup().get();
        final ContentLayout layers = (ContentLayout) list.findViewById(R.id.content_layout);
        // The add button is pressed only once loading is done; before that, the list may not be
        // ready.
        Waits.until(8000, () -> layers.getCurrentLayer() != ContentLayout.LAYER_LOADING);
        list.findViewById(R.id.address_list_addbtn).performClick();
        // Takes the form activity that the add click started.
        final JPMallDeliverAddressActivity form = UserCentreTab.next(JPMallDeliverAddressActivity.class);
        // The form asks for location from another thread. The test waits until the system
        // permission request has been started, so later edits are not overwritten by the form's
        // own setup.
        Waits.until(8000, () -> {
            ShadowActivity.IntentForResult asked = shadowOf(form).peekNextStartedActivityForResult();
            return asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.intent.getAction());
        });
        ((EditText) form.findViewById(R.id.deliver_tel_text)).setText(tel);
        ((EditText) form.findViewById(R.id.deliver_addr_text)).setText("体育西路1号");
        return form;
    }

    /** Picks province, city and district in the form's region pickers. */
    private static void region(JPMallDeliverAddressActivity form, String... names) {
        form.findViewById(R.id.deliver_area_text).performClick();
        for (String name : names) {
            pick(name);
        }
    }

    /**
     * Clicks the entry whose text equals item in the newest alert dialog. Each level's choice
     * opens the next dialog, so "latest" is always the current level.
     */
    private static void pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        // Lists the missing name, so a change in the region data shows up as a clear failure.
        throw new AssertionError("no " + item + " in the picker");
    }

    /**
     * Finds this user's address by the consignee name. It returns null until the save has reached
     * the server.
     */
    private Map<String, Object> mine(String name) {
        for (Map<String, Object> a : server.store.table("addresses")) {
            if (user.get("uid").equals(a.get("uid")) && name.equals(a.get("username"))) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void savesTwoAddressesWithThePickedRegions() throws Exception {
        JPMallDeliverAddressActivity form = form("13800001234");
        region(form, "广东省", "广州市", "天河区");
        assertTrue(((TextView) form.findViewById(R.id.deliver_area_text)).getText().toString().contains("天河区"));
        // without a name the save stays off
        View save = form.findViewById(R.id.jp_title_right_text);
        // The save button stays disabled until every required field is filled; here only the name
        // is still empty.
        assertFalse(save.isEnabled());
        ((EditText) form.findViewById(R.id.deliver_name_text)).setText("王五");
        assertTrue(save.isEnabled());
        // the title bar counts taps within half a second as one
        Waits.settle(600);
        save.performClick();
        Waits.until(8000, () -> mine("王五") != null);

        form = form("13900005678");
        region(form, "浙江省", "杭州市", "西湖区");
        ((EditText) form.findViewById(R.id.deliver_name_text)).setText("赵六");
        Waits.settle(600);
        form.findViewById(R.id.jp_title_right_text).performClick();
        Waits.until(8000, () -> mine("赵六") != null);
        // Two saves give two rows: the second form did not replace the first.
        assertEquals(2, countMine());
        Map<String, Object> first = mine("王五");
        assertEquals("广东省", first.get("province"));
        assertEquals("广州市", first.get("city"));
        assertEquals("天河区", first.get("town"));
        // The district picked in the form supplies cdcode: 天河区 sends 440106.
        assertEquals("440106", first.get("cdcode"));
        // the first address of a user is the default one
        assertEquals("1", first.get("default"));
        Map<String, Object> second = mine("赵六");
        assertEquals("浙江省", second.get("province"));
        assertEquals("西湖区", second.get("town"));
        // The second address gets its own district's code, 330106 for 西湖区. This shows the code
        // follows each form's own picks.
        assertEquals("330106", second.get("cdcode"));
    }

    @Test
    public void refusesANumberThatIsNotElevenDigits() throws Exception {
        // "1380000" has 7 digits, so the check for exactly 11 digits must refuse it.
        JPMallDeliverAddressActivity form = form("1380000");
        ((EditText) form.findViewById(R.id.deliver_name_text)).setText("王五");
        // Calls the title-bar handler directly with the save button's id, instead of clicking it.
        form.disposeTitleBarBtn(R.id.jp_title_right_text);
        // The refusal is the format toast, and no request is made, so no row exists for this uid.
        assertEquals(form.getString(R.string.deliver_correct_format_tel), Toasts.shown());
        Waits.settle(300);
        assertEquals(null, server.store.find("addresses", "uid", user.get("uid")));
    }

    @Test
    public void editsAnAddressFromTheList() throws Exception {
        address("a-edit-" + user.get("uid"), "张三", "110105", "北京市", "北京市", "朝阳区", "1");
        NewAddressListActivity screen = Robolectric.buildActivity(NewAddressListActivity.class).setup().get();
        LinearLayout list = (LinearLayout) screen.findViewById(R.id.address_list_ll);
        Waits.until(8000, rows(list, 1));
        list.getChildAt(0).findViewById(R.id.address_edit_btn).performClick();
        // The edit button's start is recorded on the application. The test builds the form from
        // that same intent so that the form receives the row's data.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JPMallDeliverAddressActivity form = Robolectric.buildActivity(JPMallDeliverAddressActivity.class, next).setup().get();
        assertEquals("张三", ((EditText) form.findViewById(R.id.deliver_name_text)).getText().toString());
        ((EditText) form.findViewById(R.id.deliver_name_text)).setText("张三丰");
        // number and street come through MiscUtils.decrypt, empty on this machine (no key): typed again
        ((EditText) form.findViewById(R.id.deliver_tel_text)).setText("13800005678");
        ((EditText) form.findViewById(R.id.deliver_addr_text)).setText("建国路2号");
        // Saves the edit. The server row with the same id must take the new name.
        form.disposeTitleBarBtn(R.id.jp_title_right_text);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张三丰".equals(server.store.find("addresses", "id", "a-edit-" + user.get("uid")).get("username"));
            }
        });
        // Still one row: an edit updates the existing address and adds none.
        assertEquals(1, countMine());
    }

    @Test
    public void backFromAnUnchangedAddressLeavesWithoutAsking() throws Exception {
        // province and city of the same name: the form shows "北京市 朝阳区"
        address("a-same-" + user.get("uid"), "张三", "110105", "北京市", "北京市", "朝阳区", "1");
        NewAddressListActivity screen = Robolectric.buildActivity(NewAddressListActivity.class).setup().get();
        LinearLayout list = (LinearLayout) screen.findViewById(R.id.address_list_ll);
        Waits.until(8000, rows(list, 1));
        list.getChildAt(0).findViewById(R.id.address_edit_btn).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JPMallDeliverAddressActivity form = Robolectric.buildActivity(JPMallDeliverAddressActivity.class, next).setup().get();
        // Nothing was edited, so back finishes the form at once, with no confirm dialog in
        // between.
        form.onBackPressed();
        assertTrue(form.isFinishing());
    }

    @Test
    public void anIdCardShotIsUploadedAndReadIntoTheForm() throws Exception {
        // The credentials row holds the name and number that the server returns when it reads this
        // user's card image.
        Map<String, Object> card = new java.util.LinkedHashMap<>();
        card.put("uid", user.get("uid"));
        card.put("cardname", "李四");
        card.put("cardid", "440106199202022345");
        server.store.table("credentials").add(card);
        // Sets the config value that the card-photo block reads, and sets up mounted storage and
        // camera and storage permissions, so that taking a photo is not blocked.
        com.base.http.utils.AppConfig.getInstance(RuntimeEnvironment.getApplication()).setOpenCardImg(1);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // what the order confirm page opens for a cross-border cart (source 2)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JPMallDeliverAddressActivity.class)
                .putExtra("select", 1).putExtra("manager", false).putExtra("flag", 1).putExtra("source", 2);
        org.robolectric.android.controller.ActivityController<JPMallDeliverAddressActivity> form =
                Robolectric.buildActivity(JPMallDeliverAddressActivity.class, intent).setup();
        form.get().findViewById(R.id.add_front_image).performClick();
        TextView photo = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_textview);
        assertEquals("拍照", photo.getText().toString());
        ((android.view.View) photo.getParent()).performClick();
        Intent capture = shadowOf(form.get()).getNextStartedActivityForResult().intent;
        assertEquals(com.pelvolin.ui.address.gui.CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // the capture screen's answer: the cropped shot
        java.io.File shot = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "idcard.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(100, 60, android.graphics.Bitmap.Config.RGB_565).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns RESULT_OK with imagePath, the extra the form reads the cropped shot from, as if
        // the capture screen had answered.
        shadowOf(form.get()).receiveResult(capture, android.app.Activity.RESULT_OK, new Intent().putExtra("imagePath", shot.getPath()));
        final TextView number = (TextView) form.get().findViewById(R.id.add_id_card_no);
        // The number appears only after the upload and the server's read of the card have
        // completed.
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "440106199202022345".contentEquals(number.getText());
            }
        });
        assertEquals("李四", ((EditText) form.get().findViewById(R.id.deliver_name_text)).getText().toString());
        // The upload has to leave a non-empty front image stored for this uid.
        assertEquals(false, server.store.find("card_images", "uid", user.get("uid")).get("front").toString().isEmpty());
    }
}
