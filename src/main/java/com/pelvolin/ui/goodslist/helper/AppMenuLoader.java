package com.pelvolin.ui.goodslist.helper;

import com.alibaba.fastjson.JSON;
import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.pelvolin.ui.start.bean.AppMenu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app menu to build the bottom bar from when the server's menu (APP_MENU) is not cached yet:
 * the menu replaced last (LAST_APP_MENU), else the menu bundled in assets/app_menu.json.
 */
public class AppMenuLoader {

    static final String ASSET = "app_menu.json";

    /** null when there is neither an earlier menu nor a bundled one. */
    public static AppMenu loadAppMenu() {
        Object last = CacheManager2.get("LAST_APP_MENU");
        if (last instanceof AppMenu) {
            return (AppMenu) last;
        }
        InputStream in = null;
        try {
            in = AppEngine.getApplication().getAssets().open(ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), "UTF-8"), AppMenu.class);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
