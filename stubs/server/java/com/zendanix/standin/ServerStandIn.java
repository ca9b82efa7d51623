/*
 * Stand-in for the servers the SDK calls, which cannot be had here: the account server's
 * phone-number endpoints (ApiConfig.AUTH_URL, AUTH_MEM_URL, VERIFY_URL), the carrier gateway that
 * AUTH_URL redirects to, the statistics endpoint (Constants.EVENT_RECORD) and the account cache
 * upload (Constants.UPLOAD_CACHE_INFO). It listens on 127.0.0.1 and is reached as the JVM's HTTP
 * and HTTPS proxy, so the code's own URLs stay as they are: an HTTPS request's CONNECT tunnel ends
 * at a TLS server of its own, whose certificate for those hosts keytool makes at the first start
 * and which the JVM's HTTPS connections are set to trust. POST bodies and their replies go through
 * CryptoUtils; every request must carry sign = SignUtil.sign(device_code + time + SIGN_SALT).
 */
package com.zendanix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.veldezo.zendanix.sdk.phone.ApiConfig;
import com.veldezo.zendanix.sdk.phone.util.CryptoUtils;
import com.veldezo.zendanix.sdk.phone.util.SignUtil;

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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import mobi.zendanix.integrate.game.Constants;

public class ServerStandIn {
    /** The carrier gateway: it knows the phone of each IMSI the stand-in was started with. */
    public static final String GATEWAY_URL = "https://gateway.carrier.example/auth";
    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static SSLContext tls;

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnels;
    private final Map<String, String> phonesByImsi;
    private final Map<String, String> phonesByToken = new ConcurrentHashMap<>();
    private final Map<String, String> phonesByKey = new ConcurrentHashMap<>();
    /** Every request line it answered, in order, as "METHOD url". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The statistics events and the account caches it received. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public final List<JSONObject> caches = new CopyOnWriteArrayList<>();

    private ServerStandIn(Map<String, String> phonesByImsi) throws IOException {
        this.phonesByImsi = phonesByImsi;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::acceptTunnels);
    }

    /**
     * Starts the stand-in and points the JVM's HTTP and HTTPS proxies at it.
     */
    public static ServerStandIn start(Map<String, String> phonesByImsi) throws IOException {
        ServerStandIn standIn = new ServerStandIn(phonesByImsi);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(standIn.tunnels.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        return standIn;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        try {
            tunnels.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
        tlsServer.stop(0);
    }

    /**
     * A key and a certificate for the hosts it plays, made once by the JDK's keytool; the context
     * serves them and trusts only them.
     */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            StringBuilder hosts = new StringBuilder();
            for (String url : new String[]{ApiConfig.AUTH_URL, GATEWAY_URL, Constants.EVENT_RECORD, Constants.UPLOAD_CACHE_INFO}) {
                hosts.append(hosts.length() == 0 ? "SAN=" : ",").append("dns:").append(URI.create(url).getHost());
            }
            File store = File.createTempFile("stand-in", ".p12");
            store.delete();
            store.deleteOnExit();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
                        "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "1",
                        "-dname", "CN=stand-in", "-ext", hosts.toString()).inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, PASSWORD);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, PASSWORD);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagers.init(keys);
                tls = SSLContext.getInstance("TLS");
                tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return; // stopped
            }
        }
    }

    /**
     * Answers a client's CONNECT, then passes the bytes both ways between it and the TLS server
     * until either side closes.
     */
    private void tunnel(Socket client) {
        try (client; Socket target = new Socket("127.0.0.1", tlsServer.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int matched = 0; matched < 4; ) { // the request head ends with an empty line
                int c = in.read();
                if (c < 0) {
                    return;
                }
                matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(client, target));
            pipe(target, client);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    public long count(String url) {
        return requests.stream().filter(r -> r.endsWith(" " + url)).count();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String url = (exchange instanceof HttpsExchange ? "https://" : "http://") + host + uri.getPath();
        requests.add(exchange.getRequestMethod() + " " + url);
        try {
            if (url.equals(ApiConfig.AUTH_URL)) {
                JSONObject query = query(uri.getRawQuery());
                if (!signed(query)) {
                    reply(exchange, 200, "{\"result\":-1,\"code\":\"sign_error\",\"msg\":\"bad sign\"}");
                } else {
                    exchange.getResponseHeaders().set("Location", GATEWAY_URL + "?imsi=" + query.optString("imsi"));
                    reply(exchange, 302, "");
                }
            } else if (url.equals(GATEWAY_URL)) {
                String phone = phonesByImsi.get(query(uri.getRawQuery()).optString("imsi"));
                if (phone == null) {
                    reply(exchange, 200, "{\"result\":1,\"code\":\"U_101\",\"msg\":\"unknown subscriber\"}");
                } else {
                    String token = UUID.randomUUID().toString();
                    phonesByToken.put(token, phone);
                    reply(exchange, 200, new JSONObject().put("result", 0).put("code", "0").put("data", token).toString());
                }
            } else if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject request = new JSONObject(CryptoUtils.decrypt(read(exchange.getRequestBody())));
                reply(exchange, 200, CryptoUtils.encrypt(post(url, request).toString()));
            } else {
                reply(exchange, 404, "");
            }
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }

    private JSONObject post(String url, JSONObject request) throws Exception {
        if (!signed(request)) {
            return new JSONObject().put("result", -1).put("code", "sign_error").put("message", "bad sign");
        }
        String key = request.optString("key");
        if (url.equals(ApiConfig.AUTH_MEM_URL)) {
            return phoneReply(phonesByKey.get(key), key, "no phone for this key");
        } else if (url.equals(ApiConfig.VERIFY_URL)) {
            String phone = phonesByToken.remove(request.optString("auth_result"));
            if (phone != null) {
                phonesByKey.put(key, phone);
            }
            return phoneReply(phone, key, "token not valid");
        } else if (url.equals(Constants.EVENT_RECORD)) {
            events.add(request);
        } else if (url.equals(Constants.UPLOAD_CACHE_INFO)) {
            caches.add(request);
        } else {
            return new JSONObject().put("result", -1).put("code", "404").put("message", "unknown " + url);
        }
        return new JSONObject().put("result", 0).put("code", "0");
    }

    private static JSONObject phoneReply(String phone, String key, String failure) throws Exception {
        if (phone == null) {
            return new JSONObject().put("code", "1").put("message", failure);
        }
        JSONObject data = new JSONObject().put("phone", phone).put("key", key);
        return new JSONObject().put("code", "0").put("message", "ok").put("data", data);
    }

    private static boolean signed(JSONObject request) {
        String expected = SignUtil.sign(request.optString("device_code") + request.optString("time") + ApiConfig.SIGN_SALT);
        return expected.equals(request.optString("sign"));
    }

    private static JSONObject query(String rawQuery) throws Exception {
        JSONObject query = new JSONObject();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Zips the body when the client accepts gzip, as the real servers do. */
    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (bytes.length > 0 && accepted != null && accepted.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
