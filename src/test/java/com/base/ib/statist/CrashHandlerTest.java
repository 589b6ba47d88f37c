package com.base.ib.statist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.Jobs;
import com.base.http.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;
import stubserver.BaseApi;

/**
 * A crash: CrashHandler (installed at the start) writes the report to a file and passes the crash
 * on to the system's handler; on the next start the statistics thread reads the file and sends the
 * report to the collector as a "crash_exception_info" event, and the file is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private ApiServer server;
    private Thread.UncaughtExceptionHandler before;
    private final List<Throwable> passedOn = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Jobs.signIn(null);
        before = Thread.getDefaultUncaughtExceptionHandler();
        // the system's handler (it would end the process); CrashHandler comes before it at the start
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StatisticDispatcher.getInstance().stop();
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    private static File[] crashFiles() {
        Application app = RuntimeEnvironment.getApplication();
        File[] files = app.getCacheDir().listFiles((dir, name) -> name.endsWith("_crash.log"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void crashReportIsWrittenThenSentOnTheNextStart() throws Exception {
        PreferenceUtils.saveInt("bi_sendcrash", 0);
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("not kept"));
        assertEquals("reports are off: none written", 0, crashFiles().length);

        PreferenceUtils.saveInt("bi_sendcrash", 1);
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(),
                new IllegalStateException("cart total below zero"));
        assertEquals(2, passedOn.size());
        assertEquals(1, crashFiles().length);
        String report = new String(Files.readAllBytes(crashFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("crashName::java.lang.IllegalStateException: cart total below zero"));

        StatistTest.policy("1", 300, "1");
        StatisticDispatcher.getInstance().start();
        Jobs.waitFor("the crash report at the collector",
                () -> !BaseApi.logs(server.store, "activityname", "crash_exception_info").isEmpty());
        List<JSONObject> sent = BaseApi.logs(server.store, "activityname", "crash_exception_info");
        JSONObject crash = new JSONObject(sent.get(sent.size() - 1).getString("zg_json"));
        assertTrue(crash.toString(), crash.toString().contains("cart total below zero"));
        assertEquals(0, crashFiles().length);
    }
}
