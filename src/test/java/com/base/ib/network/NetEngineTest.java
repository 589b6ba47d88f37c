package com.base.ib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.Jobs;
import com.base.http.MapBean;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.DeviceInfo;
import com.base.ib.invite.net.InviteCodeRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/**
 * The request layer as the app uses it: NetEngine merges the common parameters that JPAPP's
 * start gave it, signs the whole set, sends it with DownloadHttpClient and parses the answer
 * into a MapBean; the server checks the signature and reads the common parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class NetEngineTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Jobs.signIn("1001");
    }

    private Map<String, Object> lastCheck() {
        List<Map<String, Object>> checks = server.store.table("invite_checks");
        return checks.get(checks.size() - 1);
    }

    @Test
    public void signedPostWithCommonParametersIsAnsweredAndParsed() {
        MapBean known = InviteCodeRequest.sendCheck("JP8866");
        assertEquals(200, known.getHttpCode());
        assertEquals("1000", known.getCode());
        assertEquals("1001", lastCheck().get("uid"));
        assertEquals(DeviceInfo.getInstance().getDeviceId(), lastCheck().get("did"));

        MapBean unknown = InviteCodeRequest.sendCheck("NOPE42");
        assertEquals("2002", unknown.getCode());
        assertEquals("邀请码不存在", unknown.getMsg());
        assertFalse(unknown.isCodeSuccess());
    }

    /** A caller's value replaces the common one of the same name, and the signature covers it. */
    @Test
    public void callerParameterOverridesCommonOneBeforeSigning() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("invite_code", "qm2024");
        params.put("jpUid", "77");
        MapBean bean = NetEngine.post2(ApiUrls.buildUrl("register/inviteCodeCheck"), params);
        assertEquals("1000", bean.getCode());
        assertEquals("77", lastCheck().get("uid"));
        assertEquals("阿杰", bean.popJson().getJSONObject("data").getString("inviter"));
        assertNull(bean.popJson());
    }

    /**
     * A GET url's ${name} values come from the parameters, the caller's own ones are then left
     * out, and apisign signs the sorted unencoded pairs before they are encoded.
     */
    @Test
    public void getUrlFillsPlaceholdersAndSignsSortedPairs() throws Exception {
        Map<String, String> merged = new HashMap<>();
        merged.put("jpUid", "5");
        merged.put("jpAppVersion", "5.2.0");
        Map<String, String> caller = new HashMap<>();
        caller.put("page", "2");
        String url = NetEngine.buildGetUrl("https://api.shop.example/x?v=${jpAppVersion}&uid=${jpUid}&q=a b", caller, merged);
        String sign = md5("q=a b&uid=5&v=5.2.0");
        assertEquals("https://api.shop.example/x?apisign=" + sign + "&q=a+b&uid=5&v=5.2.0", url);

        String plain = NetEngine.buildGetUrl("https://api.shop.example/x", caller, merged);
        assertEquals("https://api.shop.example/x?apisign=" + md5("page=2") + "&page=2", plain);
    }

    /** Answers that are not the API's frame leave the bean's code empty, with the HTTP status kept. */
    @Test
    public void answersOutsideTheFrameGiveNoCode() {
        MapBean page = NetEngine.request(NetEngine.HttpMethod.GET, "https://m.shop.example/base/help", null);
        assertEquals(200, page.getHttpCode());
        assertNull(page.getCode());

        Map<String, String> params = new HashMap<>();
        params.put("id", "3");
        MapBean missing = NetEngine.request(NetEngine.HttpMethod.GET, "https://api.shop.example/base/no-such-api", params);
        assertEquals(404, missing.getHttpCode());
        assertFalse(missing.isHttpCodeSuccess());
        assertTrue(missing.getString("key_absolute_url").startsWith("https://api.shop.example/base/no-such-api?apisign="));
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
