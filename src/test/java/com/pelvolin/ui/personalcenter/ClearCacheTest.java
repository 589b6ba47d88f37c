/*
 * Checks the cache entry on the settings screen end to end. It registers the app package with a 5
 * MB cache size and writes a 2048-byte file into Glide's photo cache directory. It then opens the
 * settings screen, waits for the label to show the reported size, clicks clear, and waits for "0M"
 * with the file gone.
 */
package com.pelvolin.ui.personalcenter;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.bumptech.glide.Glide;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.gui.JPSettingActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

/** The settings screen shows the cache size; clearing it empties the image cache and shows 0M. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    @Test
    public void clearingEmptiesTheImageCache() throws Exception {
        ApiServer.start();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.pelvolin.ui";
        PackageStats stats = new PackageStats("com.pelvolin.ui");
        // 5 * 1024 * 1024 = 5242880 bytes, which the label is expected to show as "5.00MB", so the
        // shown size follows these stats, not the small file.
        stats.cacheSize = 5 * 1024 * 1024;
        // Without a registered package and stats, the package manager has no size to report for
        // this app.
        shadowOf(AppEngine.getApplication().getPackageManager()).addPackage(app, stats);
        final File image = new File(Glide.getPhotoCacheDir(AppEngine.getApplication()), "cached.0");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[2048]);
        }
        JPSettingActivity settings = Robolectric.buildActivity(JPSettingActivity.class).setup().get();
        final TextView label = settings.findViewById(R.id.jp_setting_clearData_label);
        // The size arrives asynchronously, so the label is polled for up to 3000 ms.
        Waits.until(3000, () -> "5.00MB".equals(label.getText().toString()));

        settings.findViewById(R.id.jp_setting_clearData).performClick();
        Waits.until(5000, () -> "0M".equals(label.getText().toString()));
        // Shows that clearing removed Glide's cached file, not just reset the label.
        assertFalse(image.exists());
    }
}
