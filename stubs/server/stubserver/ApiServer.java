// Stand-in for the app's API server: the JDK HTTP server and proxy front that the app's hosts reach (stubs/, see README).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's API server (the *.example hosts): a JDK HTTP server on this machine.
 * The app reaches it through the JVM's standard proxy settings (http.proxyHost/https.proxyHost,
 * see README): plain requests arrive in absolute form, https ones as CONNECT tunnels that this
 * server ends with its own certificate. Each part registers its endpoints in {@link #API};
 * the state they read and change lives in {@link Store}.
 */
public class ApiServer {

    /** One API endpoint: answers a request from its parameters and the store. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** The endpoints of each part, registered by path (the host is not part of the key). */
    public interface Api {
        void register(ApiServer server);
    }

    /** The parts' endpoint classes, new ones (with their counters at start) for each server. */
    private static Api[] parts() {
        return new Api[]{
                new BaseApi(), new CoreApi(), new StartApi(), new GoodslistApi(), new GoodsdetailApi(),
                new CartApi(), new OrderpayApi(), new OrdersApi(), new AccountApi(), new PointsApi(),
                new ImApi(), new RnwebApi(),
        };
    }

    public static class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        /** The raw request body (a multipart form's parts are not in params). */
        public final byte[] body;

        Request(String host, String path, Map<String, String> params, Map<String, String> headers, byte[] body) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** An answer with a code other than 1000, e.g. a refused login. */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String code, String info) {
            super(info);
            this.code = code;
        }
    }

    private static volatile ApiServer running;

    private final Map<String, Endpoint> endpoints = new TreeMap<>();
    private HttpServer http;
    private ServerSocket proxy;
    private SSLContext tls;
    public final Store store = new Store();

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /**
     * Starts the server once per JVM and points the JVM's http and https proxy settings at it.
     * Returns the proxy's port.
     */
    public static synchronized ApiServer start() throws Exception {
        if (running == null) {
            ApiServer server = new ApiServer();
            for (Api api : parts()) {
                api.register(server);
            }
            server.listen();
            running = server;
        }
        // each Robolectric sandbox has its own server: the JVM talks to the one of the caller
        running.useThis();
        return running;
    }

    /**
     * A fresh server in place of the running one, as a test starts (FreshGlide): the tables, seed
     * data and counters as at start; the ports, proxy and certificate stay.
     */
    public static synchronized void reset() throws Exception {
        if (running != null) {
            ApiServer server = new ApiServer();
            for (Api api : parts()) {
                api.register(server);
            }
            server.http = running.http;
            server.proxy = running.proxy;
            server.tls = running.tls;
            running = server;
        }
    }

    public int proxyPort() {
        return proxy.getLocalPort();
    }

    private void listen() throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(local, 0), 50);
        http.createContext("/", ex -> running.handle(ex));
        http.start();
        proxy = new ServerSocket(0, 50, local);
        File ks = File.createTempFile("stubserver-" + ProcessHandle.current().pid() + "-", ".p12");
        ks.delete();
        ks.deleteOnExit();
        tls = tlsContext(ks);
        brokerTls();
        Thread t = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket s = proxy.accept();
                    new Thread(() -> tunnel(s, tls), "stub-proxy").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-proxy-accept");
        t.setDaemon(true);
        t.start();
    }

    /** Points the JVM's http and https proxy settings at this server and trusts its certificate. */
    private void useThis() {
        InetAddress local = InetAddress.getLoopbackAddress();
        String port = String.valueOf(proxy.getLocalPort());
        System.setProperty("http.proxyHost", local.getHostAddress());
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", local.getHostAddress());
        System.setProperty("https.proxyPort", port);
        // trust this server's own certificate for the *.example hosts, and nothing else changes
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.endsWith(".example"));
    }

    /**
     * The push broker as the app reaches it: TLS on the app's broker port at 127.0.0.2 (where
     * stubs/server/hosts puts the push hosts), ended with a certificate of this JVM, which the MQTT
     * client trusts through javax.net.ssl.trustStore, and piped to the broker at
     * {@link CoreApi#BROKER_URL}. The first sandbox of the JVM holds it; the others share it.
     */
    private static void brokerTls() throws Exception {
        File ks = new File(System.getProperty("java.io.tmpdir"), "stubserver-mqtt-" + ProcessHandle.current().pid() + ".p12");
        ks.deleteOnExit();
        SSLContext ctx = ks.exists() ? null : tlsContext(ks);
        System.setProperty("javax.net.ssl.trustStore", ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        if (ctx == null) {
            return;
        }
        URI broker = URI.create(CoreApi.BROKER_URL);
        ServerSocket front;
        try {
            front = ctx.getServerSocketFactory().createServerSocket(3579, 50, InetAddress.getByName("127.0.0.2"));
        } catch (java.net.BindException e) {
            return; // another JVM's stand-in holds the port, with its own certificate
        }
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket c = front.accept();
                    new Thread(() -> {
                        try (Socket s = c; Socket back = new Socket(broker.getHost(), broker.getPort())) {
                            Thread up = new Thread(() -> pipe(s, back), "stub-mqtt-pipe");
                            up.start();
                            pipe(back, s);
                            up.join();
                        } catch (Exception e) {
                            // the client or the broker went away
                        }
                    }, "stub-mqtt").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-mqtt-accept");
        t.setDaemon(true);
        t.start();
    }

    /** A key pair made on this machine by the JDK's keytool (kept in ks), for the TLS fronts. */
    private static SSLContext tlsContext(File ks) throws Exception {
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=*.example", "-ext", "SAN=dns:*.example,dns:*.shop.example,dns:*.mall.example,dns:mqtt-push.example,dns:pushtcp.example,dns:pushreg.example",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "stubpass")
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "stubpass".toCharArray());
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("stub", store.getCertificate("stub"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    /** Proxy front: CONNECT tunnels end here in TLS; everything then goes to the HTTP server. */
    private void tunnel(Socket client, SSLContext tls) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String first = readLine(in);
            Socket front = c;
            byte[] replay;
            if (first.startsWith("CONNECT ")) {
                while (!readLine(in).isEmpty()) {
                    // drop the CONNECT headers
                }
                OutputStream out = c.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(c, null, c.getPort(), false);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                front = ssl;
                replay = new byte[0];
            } else {
                replay = (first + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
            }
            try (Socket back = new Socket(http.getAddress().getAddress(), http.getAddress().getPort())) {
                OutputStream toBack = back.getOutputStream();
                toBack.write(replay);
                toBack.flush();
                Socket f = front;
                Thread up = new Thread(() -> pipe(f, back), "stub-pipe");
                up.start();
                pipe(back, front);
                up.join();
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        host = host.replaceAll(":\\d+$", "");
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(uri.getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!contentType.startsWith("multipart/")) {
            parseQuery(body.toString(StandardCharsets.UTF_8), params);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        Endpoint e = endpoints.get(uri.getPath());
        int status = 200;
        Object answer;
        if (e == null) {
            status = 404;
            answer = envelope("404", "no such endpoint: " + uri.getPath(), null);
        } else {
            try {
                Object data;
                synchronized (store) {
                    data = e.answer(new Request(host, uri.getPath(), params, headers, body.toByteArray()));
                }
                answer = data instanceof byte[] ? data : envelope("1000", "", data);
            } catch (ApiError err) {
                answer = envelope(err.code, err.getMessage(), null);
            } catch (Exception err) {
                status = 500;
                answer = envelope("5000", String.valueOf(err), null);
            }
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answer's frame that NetEngine.parseResponse reads: code, info and data. */
    static JSONObject envelope(String code, String info, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("info", info);
            if (data != null) {
                o.put("data", data);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
