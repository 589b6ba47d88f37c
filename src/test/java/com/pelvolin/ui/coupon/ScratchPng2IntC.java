package com.pelvolin.ui.coupon;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.base.http.Controller;
import com.pelvolin.ui.coupon.gui.JPCouponActivity;
import com.pelvolin.ui.login.Accounts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.io.FileOutputStream;
import java.util.*;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchPng2IntC {
    @Test
    public void pngs() throws Exception {
        ApiServer server = ApiServer.start();
        Map<String, Object> u = Accounts.loggedIn(server);
        String[][] cs = {{"C-A", "10", "59", "满59元减10元", "0"}, {"C-B", "5", "0", "无门槛5元券", "0"}, {"C-C", "20", "199", "满199元减20元", "1"}};
        for (String[] x : cs) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("uid", u.get("uid")); c.put("coupon_code", x[0]); c.put("ju_id", x[0].hashCode()); c.put("money", x[1]); c.put("min", Double.parseDouble(x[2]));
            c.put("name", x[3]); c.put("scope", "全场通用"); c.put("brand_id", ""); c.put("start_time", "2024-01-01 00:00"); c.put("end_time", "2030-12-31 23:59");
            c.put("status", Integer.parseInt(x[4])); c.put("url", ""); c.put("from", "code");
            server.store.table("user_coupons").add(c);
        }
        Intent intent = Controller.getIntentFromUrl("qimi://pelvolin?type=21");
        JPCouponActivity screen = Robolectric.buildActivity(JPCouponActivity.class, intent).setup().get();
        settle(4000);
        snap(screen, "6-my-coupons");
    }
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50); }
    }
    private static void snap(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/int-c-png", name + ".png"))) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
