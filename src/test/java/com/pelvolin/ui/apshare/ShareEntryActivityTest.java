/*
 * Checks the Alipay share round trip on Robolectric's shadow package manager and activity stack.
 * With the Alipay package installed, ZFBShareManager starts an intent aimed at ShareEntryActivity,
 * and building that activity from the intent gives a toast, one result bundle and a finishing
 * screen. Without the package, nothing starts and a bare intent gives no result. Listener
 * registration on the ShareManager singleton is shared state, so each test registers a fresh
 * ShareResults and removes it afterwards.
 */
package com.pelvolin.ui.apshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.pelvolin.ui.share.ShareResults;
import com.pelvolin.ui.share.ShownToast;
import com.pelvolin.ui.share.bean.ShareBean;
import com.pelvolin.ui.share.manager.ZFBShareManager;
import com.pelvolin.ui.webview.manager.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An Alipay share: ZFBShareManager hands the page to Alipay, and Alipay's answer (the stand-in
 * answers "cancelled") comes back through ShareEntryActivity, which reports it as a share result.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareEntryActivityTest {

    /**
     * Collects the bundles ShareManager delivers; a new instance is made for each test, so counts
     * start at zero.
     */
    private ShareResults results;

    @Before
    public void setUp() {
        results = new ShareResults();
        // The singleton keeps its listeners between tests, so this registration is paired with the
        // unRegister in tearDown.
        ShareManager.getInstance().register(results);
    }

    @After
    public void tearDown() {
        // Without this, an earlier test's ShareResults would also receive later tests' results.
        ShareManager.getInstance().unRegister(results);
    }

    /**
     * Both tests share the same web-page bean, so the installed package is the only thing that
     * differs between them.
     */
    private static ShareBean bean() {
        ShareBean bean = new ShareBean(RuntimeEnvironment.getApplication(), "活动", "好物",
                "https://s2.cdn.example/a.png", "https://m.shop.example/h5/activity");
        bean.setShare_action("web_share");
        return bean;
    }

    @Test
    public void alipayAnswerIsReported() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // A package with this name in the shadow package manager is what lets ZFBShareManager send
        // the share at all.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);

        new ZFBShareManager(RuntimeEnvironment.getApplication()).shareWebPage(bean());
        // The start is recorded, not performed; the recorded intent is what the next step builds
        // the entry screen from.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareEntryActivity.class.getName(), answer.getComponent().getClassName());

        ShareEntryActivity entry = Robolectric.buildActivity(ShareEntryActivity.class, answer).setup().get();
        assertEquals("分享取消", ShownToast.text());
        assertEquals(1, results.bundles.size());
        // The single bundle carries share_extra -1 for the answer that produced the toast above.
        assertEquals(-1, results.bundles.get(0).getInt("share_extra"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutAlipayNothingIsSentOrReported() {
        new ZFBShareManager(RuntimeEnvironment.getApplication()).shareWebPage(bean());
        // Null means the manager started no activity at all when the package is missing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // An intent that carries no answer is not taken for one.
        ShareEntryActivity entry = Robolectric.buildActivity(ShareEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareEntryActivity.class)).setup().get();
        assertTrue(results.bundles.isEmpty());
        // The screen stays open here, unlike the answered case, where it finishes right after
        // reporting.
        assertFalse(entry.isFinishing());
    }
}
