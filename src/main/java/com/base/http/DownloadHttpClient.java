/*
 * Sends HTTP GET and POST requests and downloads files over HttpURLConnection, returning GET/POST
 * results as an in-memory HttpResponse instead of throwing. Each request builds its URL from a
 * base address and a path, opens a connection, applies the shared headers and then the per-call
 * headers, and reads the whole body. Two static settings, the proxy provider and the HttpDns
 * switch, affect every instance; the HttpDns lookup is used by get and post only, while download
 * goes straight through openConnection. A static block runs once at class load and, when debugging
 * is on, installs process-wide TLS defaults.
 */
package com.base.http;

import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DownloadHttpClient {

    /**
     * Result of one get or post; when the request fails before a response arrives, statusCode
     * stays 0 and body stays null, so callers must check both.
     */
    public static class HttpResponse {
        public int statusCode = 0;
        public byte[] body = null;
        public Map<String, List<String>> headers;

        @Override
        public String toString() {
            // The body bytes are decoded with the platform default charset, for logging only.
            return "Response [statusCode=" + statusCode + ",\nheaders=" + headers + ",\nbody=" + (body != null ? new String(body) : "null") + "]";
        }
    }

    static {
        // Runs once, when the class is first loaded, and only if debugging is on. The trust
        // manager and hostname verifier it installs pass every check to the platform defaults
        // captured here. They become the defaults for every HttpsURLConnection created afterwards
        // in the process. If setup throws, the trace is printed and the existing defaults stay.
        if (LogUtils.debugEnabled) {
            try {
                //调试模式下使用系统默认的证书和主机名校验
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                // Only the first trust manager from the default factory is wrapped.
                final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
                final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, new TrustManager[]{new X509TrustManager() {

                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        defaultTm.checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        defaultTm.checkServerTrusted(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return defaultTm.getAcceptedIssuers();
                    }

                }}, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return defaultVerifier.verify(hostname, session);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Static, so one switch covers every instance; createConnection reads it on each call.
     */
    private static boolean httpDnsEnabled = false;

    /**
     * 是否使用HttpDns请求，默认关闭
     *
     * @param enabled
     */
    public static void setHttpDnsEnabled(boolean enabled) {
        DownloadHttpClient.httpDnsEnabled = enabled;
    }

    /**
     * Prefix for relative paths, joined by buildUrl.
     */
    private String baseUrl;
    /**
     * Milliseconds, used as both the connect and the read timeout.
     */
    private int timeout;
    /**
     * Created on the first addHeader call and sent with every get and post, but not with download.
     */
    private Map<String, String> headers;

    /**
     * The address that relative paths are appended to.
     */
    public void setBaseUrl(String serverUrl) {
        baseUrl = serverUrl;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    /**
     * Uses DEFAULT_TIMEOUT, 15000 ms.
     */
    public DownloadHttpClient(String serverUrl) {
        this(serverUrl, DEFAULT_TIMEOUT);
    }

    public DownloadHttpClient(String serverUrl, int timeOut) {
        LogUtils.logVerbose("HttpRequest", threadTag() + "HttpRequest#serverUrl=" + serverUrl + ", timeOut=" + timeOut);
        baseUrl = serverUrl;
        timeout = timeOut;
    }

    public static interface ProxyProvider {
        Proxy getProxy();
    }

    /**
     * Static and shared; openConnection asks it for a proxy on each call, and a null provider or
     * null proxy means a direct connection.
     */
    private static ProxyProvider proxySupplier;

    public static void setProxyProvider(ProxyProvider resolver) {
        proxySupplier = resolver;
    }

    /**
     * The thread id tags log lines so those from one request can be matched up.
     */
    private String threadTag() {
        return "[TID:" + Thread.currentThread().getId() + "]";
    }

    public HttpResponse get() {
        return get(null, null);
    }

    /** Requests the client's own address (a GET without headers). */
    public HttpResponse execute() {
        return get();
    }

    /**
     * A null or empty path requests baseUrl itself. Any exception is logged and swallowed; for
     * example, a 404 sets statusCode and headers, then getInputStream throws, leaving body null.
     * If createConnection returned null, the first setter throws and the response stays at
     * statusCode 0.
     */
    public HttpResponse get(String path, Map<String, String> httpHeader) {
        String connectionUrl = buildUrl(path);
        LogUtils.logWarning("HttpRequest", threadTag() + "startGet#connectionUrl=" + connectionUrl);
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            // 根据连接地址，初始化链接对象
            conn = createConnection(connectionUrl);

            // 设置请求类型为“GET”,此方法的默认请求方法为get,因此，不设置也可以
            conn.setRequestMethod("GET");
            // 设置允许输入数据
            conn.setDoInput(true);
            // 设置连接的超时时间
            conn.setConnectTimeout(timeout);
            // 设置读取的超时时间
            conn.setReadTimeout(timeout);
            // 设置配置的固定的header信息
            applyHeaders(conn, headers);
            // 设置动态参数的header信息
            applyHeaders(conn, httpHeader);
            // 连接至服务器
            conn.connect();

            // 下面填写输出流入、读取缓存流及处理服务器响应，本方法是将服务器端返回的数据以流的形式保存至数据缓冲区，客户端直接存取数据缓冲区即可获得返回数据（当然，也可以将数据保存至本地）
            // 获取http请求响应编码 200 302 404等
            response.statusCode = conn.getResponseCode();
            LogUtils.logWarning("HttpRequest", threadTag() + "startGet#httpCode=" + response.statusCode);
            response.headers = conn.getHeaderFields();
            // 读取返回结果
            InputStream instream = new BufferedInputStream(conn.getInputStream());
            response.body = readStream(instream);
        } catch (Exception e) {
            LogUtils.logError("HttpRequest", threadTag() + "startGet#net error, Exception=", e);
        } finally {
            // 读完后，断开连接，释放资源
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Full responses, bodies included, are logged only in debug mode.
        if (LogUtils.debugEnabled) {
            LogUtils.logWarning("HttpRequest", threadTag() + "startGet#result=" + response);
        }
        return response;
    }

    public HttpResponse post(String path, String body, Map<String, String> httpHeader) {
        // The String is encoded with the platform default charset.
        return post(path, body.getBytes(), httpHeader);
    }

    public HttpResponse post(String path, byte[] body, Map<String, String> httpHeader) {
        String connectionUrl = buildUrl(path);
        LogUtils.logWarning("HttpRequest", threadTag() + "startPost#connectionUrl=" + connectionUrl);
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            // 根据连接地址，初始化链接对象
            conn = createConnection(connectionUrl);

            // 设置请求类型为“post”,此方法的默认请求方法为get,因此，不设置也可以
            conn.setRequestMethod("POST");
            // 设置允许输入数据
            conn.setDoOutput(true);
            // 设置允许读取数据
            conn.setDoInput(true);
            // 设置连接的超时时间
            conn.setConnectTimeout(timeout);
            // 设置读取的超时时间
            conn.setReadTimeout(timeout);
            // 设置请求数据的格式
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // 设置配置的固定的header信息
            applyHeaders(conn, headers);
            // 设置动态参数的header信息
            applyHeaders(conn, httpHeader);
            // 连接至服务器
            conn.connect();
            // 向HttpURLConnection对象中写入数据,通常是提交数据,写入成功
            if (body != null) {
                BufferedOutputStream outStr = new BufferedOutputStream(conn.getOutputStream());
                outStr.write(body);
                outStr.flush();
            }

            // 下面填写输出流入、读取缓存流及处理服务器响应，本方法是将服务器端返回的数据以流的形式保存至数据缓冲区，客户端直接存取数据缓冲区即可获得返回数据（当然，也可以将数据保存至本地）
            // 获取http请求响应编码 200 302 404等
            response.statusCode = conn.getResponseCode();
            LogUtils.logWarning("HttpRequest", threadTag() + "startPost#httpCode=" + response.statusCode);
            response.headers = conn.getHeaderFields();
            // 读取返回结果
            InputStream instream = new BufferedInputStream(conn.getInputStream());
            response.body = readStream(instream);
        } catch (Exception e) {
            LogUtils.logError("HttpRequest", threadTag() + "startPost#net error, Exception=", e);
        } finally {
            // 读完后，断开连接，释放资源
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (LogUtils.debugEnabled) {
            LogUtils.logWarning("HttpRequest", threadTag() + "startPost#result=" + response);
        }
        return response;
    }

    public boolean download(String connectionUrl, String downloadPath) {
        return download(connectionUrl, downloadPath, null);
    }

    public static interface DownloadCallback {
        /**
         * 回调并传入相关参数
         *
         * @param type  0开始
         *              1下载中
         *              2下载完成
         *              3下载出错
         * @param total 总大小，未知时为-1
         * @param count 已下载的字节数
         */
        void call(int type, int total, int count);
    }

    /**
     * 下载
     *
     * @param savePath 保存路径
     * @return 是否成功
     */
    public boolean download(String path, String savePath, DownloadCallback callback) {
        String connectionUrl = buildUrl(path);
        LogUtils.logWarning("HttpRequest", threadTag() + "download#connectionUrl=" + connectionUrl + ", downloadPath=" + savePath);
        // 返回结果
        boolean result = false;
        HttpURLConnection conn = null;
        BufferedOutputStream bos = null;
        //记录总大小
        int totalSize = -1;
        int count = 0;
        try {
            if (callback != null) {
                callback.call(0, totalSize, count);
            }
            // 根据连接地址，初始化链接对象
            conn = openConnection(connectionUrl);
            // 设置请求类型为“GET”,此方法的默认请求方法为get,因此，不设置也可以
            conn.setRequestMethod("GET");
            // 设置允许输入数据
            conn.setDoInput(true);
            // 设置连接的超时时间
            conn.setConnectTimeout(timeout);
            // 设置读取的超时时间
            conn.setReadTimeout(timeout);
            // 连接至服务器
            conn.connect();
            // 获取http请求响应编码 200 302 404等
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // -1 when the server sends no Content-Length.
                totalSize = conn.getContentLength();
                InputStream bis = new BufferedInputStream(conn.getInputStream());
                // The file is opened only after a 200 response, so other status codes leave the
                // save path untouched.
                bos = new BufferedOutputStream(new FileOutputStream(savePath));
                byte[] buff = new byte[1024 * 10];
                //每次的读取长度
                int len = -1;
                while ((len = bis.read(buff)) != -1) {
                    bos.write(buff, 0, len);
                    count += len;
                    if (callback != null) {
                        callback.call(1, totalSize, count);
                    }
                }
                bos.flush();
                if (callback != null) {
                    callback.call(2, totalSize, count);
                }
                result = true;
            } else if (callback != null) {
                callback.call(3, totalSize, count);
            }
        } catch (Exception e) {
            LogUtils.logError("HttpRequest", "downloadPlugin#net error, Exception=", e);
            if (callback != null) {
                callback.call(3, totalSize, count);
            }
        } finally {
            // 读完后，断开连接，释放资源
            if (conn != null) {
                conn.disconnect();
            }
            // Closing bos in finally also flushes any buffered bytes after a mid-read failure.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e2) {
                    //ignore
                }
            }
        }
        return result;
    }

    private String buildUrl(String path) {
        String connectionUrl = baseUrl;
        if (!TextUtils.isEmpty(path)) {
            if (!path.startsWith("http://") && !path.startsWith("https://")) {
                connectionUrl += path;
            } else {
                connectionUrl = path;
            }
        }
        return connectionUrl;
    }

    /**
     * 15 seconds.
     */
    private static final int DEFAULT_TIMEOUT = 15000;

    /**
     * A proxy from the provider is used when present; otherwise the default openConnection is
     * called.
     */
    public static HttpURLConnection openConnection(String connectionUrl) throws IOException {
        Proxy proxy = null;
        if (proxySupplier != null) {
            proxy = proxySupplier.getProxy();
        }
        if (proxy != null) {
            return (HttpURLConnection) new URL(connectionUrl).openConnection(proxy);
        }
        return (HttpURLConnection) new URL(connectionUrl).openConnection();
    }

    /**
     * A null map does nothing; setRequestProperty replaces any value already set for the same key,
     * so a later call wins.
     */
    private void applyHeaders(HttpURLConnection conn, Map<String, String> header) {
        // 设置header
        if (header != null) {
            for (String key : header.keySet()) {
                conn.setRequestProperty(key, header.get(key));
            }
        }
    }

    /**
     * Collects the whole stream in memory in 10 KB reads until end of stream.
     */
    private byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 10];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        return outSteam.toByteArray();
    }

    /**
     * With HttpDns off, this is just openConnection. With it on, a connection to the hostname is
     * opened first and kept as the fallback. If the lookup returns an IP, it is replaced by a
     * connection to that IP, opened without the proxy, with the Host header set to the original
     * name. Any exception is printed and the connection made so far, possibly null, is returned.
     */
    public static HttpURLConnection createConnection(String connectionUrl) {
        HttpURLConnection conn = null;
        try {
            if (httpDnsEnabled) {
                // 获取实例化httpdns服务
                HttpDnsService httpdns = HttpDns.getService(AppEngine.getApplication(), HTTPDNS_ACCOUNT_ID);
                URL url = new URL(connectionUrl);
                // Any protocol other than https takes the plain HTTP branch.
                if (url.getProtocol().equals("https")) {
                    // httpsUrl
                    conn = DownloadHttpClient.openConnection(connectionUrl);
                    // 告知SDK获取域名对应的IP
                    String httpsIp = httpdns.getIpByHostAsync(url.getHost());
                    // SDK返回IP
                    if (httpsIp != null) {
                        LogUtils.logWarning("HttpRequest", "HTTPS Get IP: " + httpsIp + " for host: " + url.getHost() + " from HTTPDNS successfully!");

                        // Only the first occurrence of the host text is replaced, so scheme, port,
                        // path and query stay as they were.
                        String ip_url = connectionUrl.replaceFirst(url.getHost(), httpsIp);
                        conn = (HttpsURLConnection) new URL(ip_url).openConnection();
                        // 设置HTTP请求头Host域
                        conn.setRequestProperty("Host", url.getHost());

                        final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) conn;

                        // The certificate is checked against the Host header, the original name,
                        // rather than the IP the socket connected to.
                        httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                            // 由于连接使用IP建立，所以证书验证需要手动指定主机名
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                String host = httpsURLConnection.getRequestProperty("Host");
                                if (null == host) {
                                    // With no Host header, the URL host is the IP, so verification
                                    // is done against that.
                                    host = httpsURLConnection.getURL().getHost();
                                }
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                            }

                        });
                    }
                } else {
                    // httpUrl
                    conn = DownloadHttpClient.openConnection(connectionUrl);
                    // 告知SDK获取域名对应的IP
                    String httpIp = httpdns.getIpByHostAsync(url.getHost());
                    // SDK返回IP
                    if (httpIp != null) {
                        LogUtils.logWarning("HttpRequest", "HTTP Get IP: " + httpIp + " for host: " + url.getHost() + " from HTTPDNS successfully!");
                        String ip_url = connectionUrl.replaceFirst(url.getHost(), httpIp);
                        conn = (HttpURLConnection) new URL(ip_url).openConnection();
                        // 设置HTTP请求头Host域
                        conn.setRequestProperty("Host", url.getHost());
                    }
                }
            } else {
                conn = DownloadHttpClient.openConnection(connectionUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }


    // 申请配置的accountId
    private static final String HTTPDNS_ACCOUNT_ID = "YOUR_HTTPDNS_ACCOUNT_ID";
}
