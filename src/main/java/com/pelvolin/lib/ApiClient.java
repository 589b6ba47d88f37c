package com.pelvolin.lib;

import com.base.http.DownloadHttpClient;

import java.util.Map;

/**
 * The HTTP client of the modules: DownloadHttpClient (its answers, proxy and HttpDns switch are
 * the same), with a client-wide interceptor that may change each request's headers.
 */
public class ApiClient extends DownloadHttpClient {

    /**
     * The network settings of the client: the proxy to use (null for a direct connection).
     */
    public interface ClientConfig extends ProxyProvider {
    }

    /**
     * Sees each request before it goes out and returns the headers to send with it (headers may be
     * null).
     */
    public interface Interceptor {
        Map<String, String> intercept(String path, Map<String, String> headers);
    }

    /**
     * Download progress: type 0 start, 1 loading, 2 done, 3 failed; total is -1 when unknown.
     */
    public interface ProgressListener extends DownloadCallback {
    }

    private static Interceptor interceptor;

    public ApiClient(String serverUrl) {
        super(serverUrl);
    }

    public ApiClient(String serverUrl, int timeOut) {
        super(serverUrl, timeOut);
    }

    public static void setClientConfig(ClientConfig config) {
        setProxyProvider(config);
    }

    public static void setInterceptor(Interceptor apiInterceptor) {
        interceptor = apiInterceptor;
    }

    public static void setUseHttpDns(boolean enabled) {
        setHttpDnsEnabled(enabled);
    }

    public void setHeader(String key, String value) {
        addHeader(key, value);
    }

    private static Map<String, String> intercept(String path, Map<String, String> headers) {
        return interceptor != null ? interceptor.intercept(path, headers) : headers;
    }

    @Override
    public HttpResponse get(String path, Map<String, String> httpHeader) {
        return super.get(path, intercept(path, httpHeader));
    }

    @Override
    public HttpResponse post(String path, byte[] body, Map<String, String> httpHeader) {
        return super.post(path, body, intercept(path, httpHeader));
    }
}
