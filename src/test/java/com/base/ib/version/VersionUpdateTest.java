/*
 * Drives the update path against the local stub server. A manual check with nothing published ends
 * in a toast. A published 5.3.0 row then makes checkVersion start the dialog activity, whose
 * positive button starts DownloadService. The test runs that service itself and polls the apk on
 * disk until it holds all 40000 bytes. It then waits for the file to be removed and the
 * notification to be gone. The release row is shared with the server's threads: publish adds it
 * and tearDown removes it, each under the store's lock.
 */
package com.base.ib.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.base.Jobs;
import com.base.ib.version.bean.AppVersionBean;
import com.base.ib.version.download.DownloadService;
import com.base.ib.version.gui.JPVersionDialogActivity;
import com.base.ib.version.manager.JPUpdateVersionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/**
 * The version check at the main screen's start: the server (StartApi, table app_versions) names a
 * newer release, JPVersionDialogActivity offers it, "update" hands the apk to DownloadService,
 * whose ContinueDownloadTask fetches it (resuming by Range) with a progress notification; a file
 * that is not an installable newer build of this app is deleted again.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    private ApiServer server;
    /**
     * The row publish put into app_versions, kept so tearDown can take exactly that object out
     * again.
     */
    private Map<String, Object> release;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // A mounted external storage state is set, so the download has somewhere to write the apk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // The store is also read by the server's threads, so the removal locks on it as publish
        // does. Without the removal, the next test would still see a newer release.
        synchronized (server.store) {
            server.store.table("app_versions").remove(release);
        }
    }

    /**
     * Builds one app_versions row with an update offered but not forced, pop-up on, and the given
     * version and byte size. It keeps the row in release for tearDown.
     */
    private void publish(String version, int size) {
        release = new LinkedHashMap<>();
        release.put("version", version);
        release.put("log", "1. 购物车结算更快\n2. 修复已知问题");
        release.put("link", "https://api.shop.example/start/apk/app.apk");
        release.put("update", 1);
        release.put("force", 0);
        release.put("silentdown", 0);
        release.put("pop_switch", 1);
        release.put("size", size);
        synchronized (server.store) {
            server.store.table("app_versions").add(release);
        }
    }

    @Test
    public void newerReleaseIsOfferedAndDownloaded() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        JPUpdateVersionManager.getManager().checkVersionManual();
        // With nothing published yet, a manual check must answer with the up-to-date toast.
        Jobs.waitFor("the up-to-date answer", () -> "当前为最新版本".equals(Jobs.lastToast()));
        // getNextStartedActivity also consumes the queue, so the intent read later is the dialog's
        // and not a leftover.
        assertEquals(null, app.getNextStartedActivity());

        publish("5.3.0", 40000);
        JPUpdateVersionManager.getManager().checkVersion();
        // peek does not consume, so the get on the next line returns this same intent.
        Jobs.waitFor("the update dialog's screen", () -> app.peekNextStartedActivity() != null);
        Intent offer = app.getNextStartedActivity();
        assertEquals(JPVersionDialogActivity.ACTION_UPDATE, offer.getAction());
        assertEquals("5.3.0", ((AppVersionBean) offer.getSerializableExtra("data")).getVersion());

        Robolectric.buildActivity(JPVersionDialogActivity.class, offer).setup();
        // The dialog's positive button is what turns the offer into a started DownloadService.
        ShadowDialog.getLatestDialog().findViewById(com.pelvolin.base.R.id.positiveButton).performClick();
        Intent download = app.getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

        // Robolectric only records startService, so the service is created and given a start
        // command (flags 0, startId 1) by hand.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The target file is the filePath extra joined with the fileName extra plus ".apk", the
        // same names the service was given.
        File apk = new File(download.getStringExtra("filePath"), download.getStringExtra("fileName") + ".apk");
        long end = System.currentTimeMillis() + 20000;
        // The download runs off the test thread, so the file's length is polled every 20 ms for at
        // most 20 seconds. A slow or short download then fails on the length assertion below.
        while (apk.length() < 40000 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertEquals(40000, bytes.length);
        // The expected last byte is (byte) 1239969: 1239969 mod 256 is 161, which as a signed byte
        // is -95. A shifted or partly repeated body would differ here.
        assertEquals((byte) (39999 * 31), bytes[39999]);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the finished file has been checked it is deleted, so the test waits for it to
        // disappear.
        Jobs.waitFor("the finished download checked", () -> !apk.exists());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // With the apk gone, a direct install of 5.3.0 under that file name is refused.
        assertFalse(JPUpdateVersionManager.getManager().canDirectlyInstallAPK("5.3.0", download.getStringExtra("fileName")));
        List<Map<String, Object>> checks = server.store.table("version_checks");
        // The newest row the server logged for a version check must report the app's own version
        // as 5.2.0.
        assertEquals("5.2.0", checks.get(checks.size() - 1).get("app_version"));
    }
}
