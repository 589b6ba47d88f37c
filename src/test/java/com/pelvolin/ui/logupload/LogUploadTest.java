/*
 * Checks log upload against ApiServer by writing .log files into the xlog directory, triggering
 * the app and inspecting the server's log_uploads table and the .zip files left on disk. The first
 * test drives the whole path through the start configuration in ConfigureManager. The second calls
 * LogUploadManager.uploadLog directly after switching the server's upload setting off. setUp only
 * starts the server; the switch is set back in a finally block so the shared start settings are
 * restored even when an assertion fails.
 */
package com.pelvolin.ui.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.http.MapBean;
import com.base.http.utils.FileDirManager;
import com.base.ib.callback.BaseCallback;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.ui.start.manager.ConfigureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The log upload: the start configuration (setting/seed) names the upload address; the app zips
 * its older logs and sends the archive there, and keeps it when the server refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    private static File writeLog(String day, String text) throws Exception {
        // Logs are written into the same directory where the archive is later looked for.
        File dir = new File(FileDirManager.getDirPath("xlog"));
        File log = new File(dir, day + ".log");
        FileWriter w = new FileWriter(log);
        w.write(text);
        w.close();
        return log;
    }

    @Test
    public void startConfigurationSendsTheZippedLogs() throws Exception {
        writeLog("2020-01-01", "first day\n");
        writeLog("2020-01-02", "second day\n");
        final List<Map<String, Object>> uploads = server.store.table("log_uploads");
        // The count is taken before the request so the wait can tell a new upload from earlier
        // ones.
        final int before = uploads.size();
        ConfigureManager.requestSettingStartMgr();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return uploads.size() > before;
            }
        });
        Map<String, Object> up = uploads.get(uploads.size() - 1);
        assertTrue(String.valueOf(up.get("name")).endsWith("_log.zip"));
        // A positive size shows the archive that was sent held data.
        assertTrue((Integer) up.get("size") > 0);
        assertFalse(String.valueOf(up.get("request_time")).isEmpty());
        // an archive the server took is deleted
        Waits.settle(300);
        assertEquals(0, new File(FileDirManager.getDirPath("xlog")).listFiles(new java.io.FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith("_log.zip");
            }
        }).length);
    }

    @Test
    public void aRefusedUploadKeepsTheArchive() throws Exception {
        ConfigureManager.requestSettingStartMgr();
        // Lets the first start request fill start_settings, whose first row is then edited.
        Waits.settle(2000);
        Map<String, Object> settings = server.store.table("start_settings").get(0);
        // With the switch at 0 the server refuses the upload, and the answer is expected to carry
        // code 2001.
        settings.put("upload_log_switch", 0);
        try {
            writeLog("2020-02-01", "kept\n");
            final MapBean[] answer = new MapBean[1];
            // The callback only stores the result; the wait below polls that slot because the
            // answer comes later.
            LogUploadManager.getInstance().uploadLog(true, new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean result) {
                    answer[0] = result;
                }
            });
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answer[0] != null;
                }
            });
            assertEquals("2001", answer[0].getCode());
            File[] zips = new File(FileDirManager.getDirPath("xlog")).listFiles(new java.io.FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith("_log.zip");
                }
            });
            // Exactly one archive stays on disk after the refusal.
            assertEquals(1, zips.length);
        } finally {
            settings.put("upload_log_switch", 1);
        }
    }
}
