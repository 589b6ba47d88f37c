/*
 * Tests the start-up version check and the apk download against a local ApiServer. publish() adds
 * one release row to the server's "app_versions" table and keeps it in the release field, so
 * tearDown can remove that row again after the test. The check test reads the "version_checks"
 * table and the UPDATE_STATE_PF_KEY preference. The download test compares the written apk byte by
 * byte with a pattern it computes.
 */
package com.pelvolin.ui.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.base.http.PreferenceUtils;
import com.base.ib.version.bean.AppVersionBean;
import com.base.ib.version.gui.JPVersionDialogActivity;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.ui.version.manager.DlFileInfo;
import com.pelvolin.ui.version.manager.DlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The version check the main screen makes at its start (JPUpdateVersionManager with the app's
 * hooks, asking setting/version/check) and the apk download in parts (DlService).
 */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

    private ApiServer server;
    private Application app;
    /**
     * The row publish() added in this test, or null if it published none; tearDown removes exactly
     * this row.
     */
    private Map<String, Object> release;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // A test that never calls publish leaves release null, and there is nothing to remove.
        if (release != null) {
            server.store.table("app_versions").remove(release);
        }
    }

    /**
     * Adds one release with the given version and byte size, update flag 1 and force 0; its link
     * is the apk address the download test fetches.
     */
    private void publish(String version, int size) {
        release = new java.util.LinkedHashMap<>();
        release.put("version", version);
        release.put("title", "新版本");
        release.put("log", "修复问题");
        release.put("link", "https://api.shop.example/start/apk/app.apk");
        release.put("update", 1);
        release.put("force", 0);
        release.put("silentdown", 0);
        release.put("pop_switch", 1);
        release.put("size", size);
        server.store.table("app_versions").add(release);
    }

    @Test
    public void checkAtStartOffersANewerRelease() throws Exception {
        final List<Map<String, Object>> checks = server.store.table("version_checks");
        // Checks counted before this call; the wait below accepts only a check made after it.
        final int before = checks.size();
        JPUpdateVersionManager.getManager().checkVersion();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once a new check has been recorded and the update state preference reads 0.
                return checks.size() > before && PreferenceUtils.getInt(JPUpdateVersionManager.UPDATE_STATE_PF_KEY) == 0;
            }
        });
        // The request carries the app's own version; with no newer release stored, no update is
        // offered.
        assertEquals("5.2.0", checks.get(checks.size() - 1).get("app_version"));
        // the app is the newest release: nothing is offered
        assertNull(shadowOf(app).getNextStartedActivity());

        // 5.3.0 is newer than 5.2.0, so the second check must offer it.
        publish("5.3.0", 1000);
        JPUpdateVersionManager.getManager().checkVersion();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent in place for getNextStartedActivity below; the offer
                // may start either an activity or a service.
                return shadowOf(app).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedService() != null;
            }
        });
        // State 1 follows an offer, in contrast to the 0 seen after the first check.
        assertEquals(1, PreferenceUtils.getInt(JPUpdateVersionManager.UPDATE_STATE_PF_KEY));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        // When the offer started a service instead, no activity intent exists and only the state
        // check above applies.
        if (dialog != null) {
            assertEquals(JPVersionDialogActivity.class.getName(), dialog.getComponent().getClassName());
            assertEquals("5.3.0", ((AppVersionBean) dialog.getSerializableExtra("data")).getVersion());
        }
    }

    @Test
    public void dlServiceDownloadsTheApkInParts() throws Exception {
        // The size 50000 equals the length of want below, which the downloaded file must reach.
        publish("5.3.0", 50000);
        DlFileInfo info = new DlFileInfo();
        info.setDlurl("https://api.shop.example/start/apk/app.apk");
        info.setFilename("update");
        Intent start = new Intent(app, DlService.class).setAction(DlService.ACTION_START).putExtra("fileinfo", info);
        // Creates the service and delivers one start command (flags 0, start id 1); the download
        // continues on its own threads.
        Robolectric.buildService(DlService.class, start).create().startCommand(0, 1);
        final File apk = new File(InitManager.getApkPath() + "update.apk");
        final byte[] want = new byte[50000];
        for (int i = 0; i < want.length; i++) {
            // Byte i is the low 8 bits of i * 31; for example, byte 10 is 310 mod 256 = 54.
            want[i] = (byte) (i * 31);
        }
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The length check comes first, so the whole file is read and compared only once
                // it has reached full size.
                return apk.length() == want.length && java.util.Arrays.equals(want, Files.readAllBytes(apk.toPath()));
            }
        });
        assertArrayEquals(want, Files.readAllBytes(apk.toPath()));
    }
}
