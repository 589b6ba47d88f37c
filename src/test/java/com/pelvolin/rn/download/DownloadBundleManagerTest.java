/*
 * Tests the bundle pre-download of DownloadBundleManager against a stub API server, with RxJava's
 * computation scheduler swapped for a TestScheduler so the ten-second delay is stepped by hand.
 * setUp starts the server, clears the manager's static instance by reflection so getInstance
 * builds a new one in this test's app folder, and installs the scheduler hook; tearDown removes
 * the hook and calls exit on the manager. The first test queues three bundles, one of which the
 * server lacks, and checks the timing, the file placement and the recorded version. The second
 * unpacks a hand-built zip that has a file inside a folder.
 */
package com.pelvolin.rn.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvolin.rn.bean.DownloadInfoBean;
import com.pelvolin.rn.util.RNVersionPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import stubserver.ApiServer;
import stubserver.RnwebApi;

/**
 * The bundles that the start configuration lists ("react_native_upgrade") are downloaded ten
 * seconds after start, one after another, unpacked under files/rn_bundle and remembered by version,
 * so a later React Native screen starts at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBundleManagerTest {

    /**
     * Virtual time: work delayed on this scheduler runs only when advanceTimeBy moves the clock
     * past its due time.
     */
    private final TestScheduler clock = new TestScheduler();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // the manager keeps the files folder of the app it was made in; each test has its own app folder
        java.lang.reflect.Field single = DownloadBundleManager.class.getDeclaredField("manager");
        // setAccessible lets the reflective write reach the field whatever its access modifier.
        single.setAccessible(true);
        // The null receiver works only because the field is static; the second null drops the
        // cached manager.
        single.set(null, null);
        // From here on every request for the computation scheduler gets clock, so the manager's
        // start delay waits on virtual time and not real time.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return clock;
            }
        });
    }

    @After
    public void tearDown() {
        // Puts back the real schedulers so later tests are not left on the virtual clock.
        RxJavaHooks.reset();
        DownloadBundleManager.getInstance().exit();
    }

    /**
     * The version goes in as a string, and the download URL asks the stub for that module and
     * version, e.g. "?module=Pintuan&version=12".
     */
    private static DownloadInfoBean info(String module, int version) throws Exception {
        return new DownloadInfoBean(new JSONObject().put("module", module).put("version", String.valueOf(version))
                .put("download_url", RnwebApi.BUNDLE_URL + "?module=" + module + "&version=" + version));
    }

    @Test
    public void listedBundlesAreFetchedAfterTenSecondsAndOnlyWhenNew() throws Exception {
        synchronized (server.store) {
            RnwebApi.addModule(server.store, "Pintuan", 12, "pintuan bundle");
            RnwebApi.addModule(server.store, "Sign", 4, "sign bundle");
        }
        ArrayList<DownloadInfoBean> list = new ArrayList<>();
        list.add(info("Pintuan", 12));
        // Gone is never added to the server's store, and it sits between the two real modules, so
        // its failed download comes before Sign's.
        list.add(info("Gone", 3));
        list.add(info("Sign", 4));
        DownloadBundleManager manager = DownloadBundleManager.getInstance();
        manager.preDownloadBundle(list);

        // At 9 of the 10 seconds nothing has been fetched, so the first bundle is not yet
        // recorded.
        clock.advanceTimeBy(9, TimeUnit.SECONDS);
        assertFalse(manager.checkIsDownloadSuccess("Pintuan", 12));

        // The tenth second releases the downloads, which then run in real time, so the loop polls
        // every 50 ms for up to 15 s until Sign, last in the list, is recorded.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 15000;
        while (!manager.checkIsDownloadSuccess("Sign", 4) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Each bundle is unpacked to rn_bundle/<module>_<version>/<module>.bundle under the app's
        // files folder.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertEquals("pintuan bundle", new String(Files.readAllBytes(
                new File(files, "rn_bundle/Pintuan_12/Pintuan.bundle").toPath()), StandardCharsets.UTF_8));
        assertTrue("a bundle the server lacks does not stop the next", manager.checkIsDownloadSuccess("Sign", 4));
        assertFalse(manager.checkIsDownloadSuccess("Gone", 3));
        // The version stored for a module is the listed number, 12 here, read back as an int.
        assertEquals(12, RNVersionPreferences.getInt("Pintuan"));
    }

    @Test
    public void bundleWithFilesInFoldersIsUnpacked() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // A zip that is built locally, so unZipFolder is tested without the server.
        File zipFile = new File(files, "Sign_5.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            zip.putNextEntry(new ZipEntry("Sign.bundle"));
            zip.write("sign bundle".getBytes(StandardCharsets.UTF_8));
            // The second entry sits inside a folder, so unpacking has to create drawable-mdpi
            // under the target.
            zip.putNextEntry(new ZipEntry("drawable-mdpi/icon.png"));
            zip.write(new byte[]{1, 2, 3});
        }
        File out = new File(files, "rn_bundle/Sign_5");
        // The target folder must exist before unzipping, and mkdirs returning true shows it was
        // not there already.
        assertTrue(out.mkdirs());
        DownloadBundleManager.getInstance().unZipFolder(zipFile.getPath(), out.getPath());
        // Length 3 is the three bytes written to the nested entry.
        assertEquals(3, new File(out, "drawable-mdpi/icon.png").length());
        assertEquals("sign bundle", new String(Files.readAllBytes(new File(out, "Sign.bundle").toPath()), StandardCharsets.UTF_8));
    }
}
