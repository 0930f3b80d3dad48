/*
 * Stand-in server for the app's portal (Constants.HOST_URL, https://portal.example/) and for the
 * outside services the app calls by fixed URLs (the weather services, WeChat's OAuth API). None
 * of them can be had here, so this small server, written with the JDK alone, does their work from
 * its own data files under stubs/server/data and from what it is sent while it runs.
 *
 * The app's URLs stay as they are: the JVM's proxy settings point them here.
 *   http.proxyHost/http.proxyPort   -> the plain HTTP server, which sees absolute URIs
 *   https.proxyHost/https.proxyPort -> a CONNECT tunnel to the server's own TLS port, whose
 *                                      certificate (made by the build with keytool) names the
 *                                      https hosts; javax.net.ssl.trustStore trusts it.
 * Each API module registers its routes by host and path; the reply is JSON unless it says else.
 */
package com.sydevo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {
    public static final String PORTAL = "portal.example";

    /** A request as the modules see it: host without port, path, and query and form fields merged. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public Map<String, String> params = new HashMap<>();

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A reply: status, content type and body. */
    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public final File dataDir;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, String> savedProxy = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;

    public final PortalData data;
    public final ChannelApi channelApi;
    public final NewsApi newsApi;
    public final UserApi userApi;
    public final WeChatApi weChatApi;
    public final SettingApi settingApi;
    public final WeatherApi weatherApi;

    public PortalServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        data = new PortalData(dataDir);
        channelApi = new ChannelApi(this);
        newsApi = new NewsApi(this);
        userApi = new UserApi(this);
        weChatApi = new WeChatApi(this);
        settingApi = new SettingApi(this);
        weatherApi = new WeatherApi(this);
    }

    /** Routes a host and path ("portal.example", "/api/channel.php"); a path ending in / takes all below it. */
    public void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    /** The data folder: stub.data, else stubs/server/data below the working directory. */
    public static File defaultDataDir() {
        return new File(System.getProperty("stub.data", "stubs/server/data"));
    }

    public static PortalServer start() throws Exception {
        PortalServer server = new PortalServer(defaultDataDir());
        server.startListening();
        return server;
    }

    public void startListening() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        String keystore = System.getProperty("stub.keystore");
        if (keystore != null && new File(keystore).exists()) {
            char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::serve);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();

            tunnel = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(this::acceptTunnels, "stub-connect");
            accept.setDaemon(true);
            accept.start();
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's http and https proxies at this server; restoreProxy() undoes it. */
    public void useAsProxy() {
        String[][] settings = {
            {"http.proxyHost", "127.0.0.1"}, {"http.proxyPort", String.valueOf(httpPort())},
            {"https.proxyHost", tunnel == null ? null : "127.0.0.1"},
            {"https.proxyPort", tunnel == null ? null : String.valueOf(tunnel.getLocalPort())}};
        for (String[] setting : settings) {
            if (!savedProxy.containsKey(setting[0])) {
                savedProxy.put(setting[0], System.getProperty(setting[0]));
            }
            if (setting[1] != null) {
                System.setProperty(setting[0], setting[1]);
            }
        }
    }

    public void restoreProxy() {
        for (Map.Entry<String, String> saved : savedProxy.entrySet()) {
            if (saved.getValue() == null) {
                System.clearProperty(saved.getKey());
            } else {
                System.setProperty(saved.getKey(), saved.getValue());
            }
        }
        savedProxy.clear();
    }

    public void stop() {
        restoreProxy();
        http.stop(0);
        if (https != null) {
            https.stop(0);
            try {
                tunnel.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request();
            URI uri = exchange.getRequestURI();
            request.method = exchange.getRequestMethod();
            // Unlike a real proxy, which forwards an absolute-form request to the host it names,
            // this server answers the request itself and uses the host only to pick the route.
            // Requests that come through the TLS tunnel carry origin-form URIs, so their host is
            // taken from the Host header instead.
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            request.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            request.path = uri.getRawPath();
            parseForm(uri.getRawQuery(), request.params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);
            Handler handler = findRoute(request.host + request.path);
            reply = handler == null ? Reply.notFound() : handler.handle(request);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Handler findRoute(String key) {
        Handler handler = routes.get(key);
        for (int cut = key.lastIndexOf('/'); handler == null && cut > 0; cut = key.lastIndexOf('/', cut - 1)) {
            handler = routes.get(key.substring(0, cut + 1));
        }
        return handler;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(name, value);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** CONNECT host:443 -> the TLS server; bytes are piped both ways until either side closes. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Thread t = new Thread(() -> openTunnel(client), "stub-tunnel");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void openTunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    client.close();
                    return;
                }
                head.append((char) c);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            // Unlike a real proxy, this never reads the CONNECT target: every tunnel goes to this
            // server's own TLS port, whatever host and port were asked for. The client's TLS check
            // therefore passes only for hosts that the keystore certificate names.
            Socket server = new Socket("127.0.0.1", https.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread up = new Thread(() -> pipe(in, server), "stub-tunnel-up");
            up.setDaemon(true);
            up.start();
            pipe(server.getInputStream(), client);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = from.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                to.close();
            } catch (IOException ignored) {
            }
        }
    }
}
