/*
 * Tests that MiniProgramTransferActivity, started with userName, path and ptype extras, asks
 * WeChat to open a mini program and then finishes. The tests that expect a request first register
 * a package named com.tencent.mm with Robolectric's package manager so that WeChat counts as
 * installed. Each test then builds and sets up the activity and reads the next started activity
 * from the application shadow. A request shows up as an intent to WXEntryActivity that carries the
 * launch-mini-program command. The last test covers the two cases in which nothing is started.
 */
package com.pelvolin.ui.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.base.http.Controller;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/**
 * Route 118: the transfer screen asks WeChat to open a mini program and closes; WeChat's answer
 * (the stand-in answers "cancelled") is addressed to WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramTransferActivityTest {

    /**
     * Builds an explicit intent with a fixed goods path; only userName and ptype differ between
     * tests.
     */
    private static Intent intent(String userName, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniProgramTransferActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("path", "pages/goods?id=8003506");
        intent.putExtra("ptype", type);
        return intent;
    }

    @Test
    public void asksWeChatToOpenTheMiniProgramAndCloses() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Without this package registered, the activity makes no request, as the last test shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        MiniProgramTransferActivity activity = Robolectric.buildActivity(MiniProgramTransferActivity.class,
                intent("gh_shop", "2")).setup().get();
        // The activity is already finishing right after setup, so it closes during creation
        // without waiting for WeChat's answer.
        assertTrue(activity.isFinishing());
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        // The default of -1 makes a missing command key fail the check instead of matching by
        // chance.
        assertEquals(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM, answer.getIntExtra(BaseResp.KEY_COMMAND, -1));
    }

    @Test
    public void aRouteWithoutProgramTypeStillOpensTheMiniProgram() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // The route URI has type=118, and its content is URL-encoded JSON with userName and path
        // but no ptype key.
        Intent route = Controller.createIntent("qimi://pelvolin?type=118&content=" + URLEncoder.encode(
                new JSONObject().put("userName", "gh_shop").put("path", "pages/goods?id=8003506").toString(), "UTF-8"));
        // Checks the routing first, so a failure here points at Controller rather than at the
        // activity.
        assertEquals(MiniProgramTransferActivity.class.getName(), route.getComponent().getClassName());

        MiniProgramTransferActivity activity = Robolectric.buildActivity(MiniProgramTransferActivity.class,
                route).setup().get();
        assertTrue(activity.isFinishing());
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.wxapi.WXEntryActivity", answer.getComponent().getClassName());
    }

    @Test
    public void withoutWeChatOrProgramNameNothingIsAsked() {
        // WeChat is not registered yet in this test, so nothing is started even though a program
        // name is given.
        Robolectric.buildActivity(MiniProgramTransferActivity.class, intent("gh_shop", "1")).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        MiniProgramTransferActivity activity = Robolectric.buildActivity(MiniProgramTransferActivity.class,
                intent("", "1")).setup().get();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
