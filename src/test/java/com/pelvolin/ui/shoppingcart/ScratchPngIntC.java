package com.pelvolin.ui.shoppingcart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.ui.start.manager.ConfigureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchPngIntC {
    @Test
    public void pngs() throws Exception {
        ApiServer server = ApiServer.start();
        Carts.forgetSelection();
        Map<String, Object> u = Accounts.loggedIn(server);
        Map<String, Object> a = new java.util.LinkedHashMap<>();
        a.put("id", "addr-" + u.get("uid")); a.put("uid", u.get("uid")); a.put("username", "李小满"); a.put("mobile", "");
        a.put("cdcode", "440305"); a.put("province", "广东省"); a.put("city", "深圳市"); a.put("town", "南山区");
        a.put("addr", "科技园一路8号"); a.put("postcode", "518000"); a.put("default", "1");
        server.store.table("addresses").add(a);
        Carts.put(server, u, "g1", Carts.sku(server, "g1", "39.90", 20), 1);
        Carts.put(server, u, "g3", Carts.sku(server, "g3", "59.00", 20), 2);
        Carts.put(server, u, "g2", Carts.sku(server, "g2", "89.00", 20), 1);
        Carts.put(server, u, "g5", "g5-gone", 1);
        ConfigureManager.getSettingLeaf(null);
        Waits.until(10000, new Callable<Boolean>() {
            public Boolean call() { return CacheManager2.get("APP_MENU") != null; }
        });
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.getBottomBar().getBottomBarItem(2).performClick();
        settle(4000);
        final Fragment tab = main.getSupportFragmentManager().findFragmentByTag("2");
        snap(main, "1-cart-tab");
        tab.getView().findViewById(R.id.shoppingbag_bottom_normalselect).performClick();
        settle(2000);
        snap(main, "2-cart-tab-chosen");
        tab.getView().findViewById(R.id.shoppingbg_title_right_text).performClick();
        settle(1000);
        snap(main, "3-cart-tab-edit");
        tab.getView().findViewById(R.id.shoppingbg_title_right_text).performClick();
        settle(2000);
        tab.getView().findViewById(R.id.shoppingbag_bottom_paybtn).performClick();
        settle(3000);
        Intent next = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        System.out.println("PNGDBG next=" + next);
        if (next == null) return;
        Activity confirm = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        settle(4000);
        snap(confirm, "4-order-confirm");
        confirm.findViewById(R.id.jp_orderconfirm_gopay).performClick();
        settle(4000);
        Intent res = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        while (res != null && !res.getComponent().getClassName().endsWith("PaymentResultActivity")) {
            System.out.println("PNGDBG skip " + res);
            res = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        }
        System.out.println("PNGDBG res=" + res);
        if (res == null) return;
        Activity result = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(res.getComponent().getClassName()), res).setup().get();
        settle(4000);
        snap(result, "5-pay-result");
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void snap(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/int-c-png", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
