package com.pelvolin.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.LinearLayout;

import com.pelvolin.ui.R;
import com.pelvolin.ui.address.gui.NewAddressListActivity;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The user's delivery addresses (route 63): listed default first, another made the default,
 * one deleted after the confirm dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    private ApiServer server;
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Toasts.forget();
        user = Accounts.loggedIn(server);
        address("a-home-" + user.get("uid"), "张三", "110000", "北京市", "北京市", "朝阳区", "1");
        address("a-work-" + user.get("uid"), "李四", "440106", "广东省", "广州市", "天河区", "0");
    }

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
        assertEquals("0", server.store.find("addresses", "id", "a-home-" + user.get("uid")).get("default"));

        list.getChildAt(0).findViewById(R.id.address_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Waits.until(8000, rows(list, 1));
        assertEquals(1, countMine());
        assertNull(server.store.find("addresses", "id", "a-home-" + user.get("uid")));
    }

    private int countMine() {
        int n = 0;
        for (Map<String, Object> a : server.store.table("addresses")) {
            n += user.get("uid").equals(a.get("uid")) ? 1 : 0;
        }
        return n;
    }
}
