package com.pelvolin.ui.orderpay;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;

import stubserver.ApiServer;

/** Tests that pay through the Alipay stand-in: the server, and the stand-in back to unpaid after each. */
abstract class PayTestCase {

    protected ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.server();
    }

    @After
    public void tearDown() {
        PayTask.setResultForTesting(null, null, null);
    }
}
