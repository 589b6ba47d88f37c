package com.pelvolin.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.base.http.PreferenceUtils;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.ui.R;
import com.pelvolin.ui.call.manager.ClientManager;
import com.pelvolin.ui.call.service.DialService;
import com.pelvolin.ui.call.ui.VoipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import stubserver.ApiServer;

/**
 * A voice call (route 44): the call account comes from the server, DialService dials through the
 * calling SDK, which has no voice engine on this machine and reports the dial failed, so the
 * call screen shows the call ended and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @Test
    public void callGetsAnAccountDialsAndEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VoipActivity.class).putExtra("calledUid", "13800000000");
        ActivityController<VoipActivity> screen = Robolectric.buildActivity(VoipActivity.class, intent).create();
        // the call screen starts DialService, which the system creates at once
        Intent dialService = shadowOf(app).getNextStartedService();
        assertEquals(DialService.class.getName(), dialService.getComponent().getClassName());
        Robolectric.buildService(DialService.class, dialService).create();
        final VoipActivity call = screen.start().resume().visible().get();

        final TextView information = (TextView) call.findViewById(R.id.voip_information);
        Waits.until(10000, () -> "通话结束".equals(information.getText().toString()));
        String account = PreferenceUtils.getStringWithDefault(ClientManager.CLIENT_ID, "");
        synchronized (server.store) {
            Map<String, Object> client = server.store.find("ucpaas_clients", "clientNumber", account);
            assertTrue(client != null);
        }
        Waits.until(5000, call::isFinishing);
    }
}
