package com.zjkp.sfw;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers that the SDKs call (the pay service open/cdn.pay-service.example and
 * the launcher's api.tvlaunch.example; stubs/hosts points those names at this machine). It works
 * from the folder it is given:
 * <ul>
 * <li>GET /api/v2/tv/sdk/down.json: the newest client APK in the folder, named client_VERSION.apk;</li>
 * <li>GET /api/v2/tv/sdk/check_version.json: the newest core jar in the folder, named EGAMETV_VERSION.jar;</li>
 * <li>GET /files/NAME: that file of the folder, 404 when it is missing;</li>
 * <li>POST to any other path: the body is kept in {@link #posts} and answered {"code":0}.</li>
 * </ul>
 */
public class StubServer implements HttpHandler {

    private static final Pattern CLIENT = Pattern.compile("client_(\\d+)\\.apk");
    private static final Pattern CORE = Pattern.compile("EGAMETV_(\\d+)\\.jar");

    public final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
    private final File folder;
    private final HttpServer server;

    /** Listens on the port given (0: any free one) of 127.0.0.1 and serves the folder. */
    public StubServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * On port 80, which the code's fixed URLs name (they have no port), retried for up to a minute
     * while another test holds it.
     */
    public static StubServer onPort80(File folder) throws IOException, InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return new StubServer(folder, 80);
            } catch (BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL of a file of the folder, under the host name given. */
    public String fileUrl(String host, String name) {
        String port = server.getAddress().getPort() == 80 ? "" : ":" + port();
        return "http://" + host + port + "/files/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "127.0.0.1" : host.replaceAll(":\\d+$", "");
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                posts.add(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                reply(exchange, 200, "{\"code\":0}".getBytes("UTF-8"));
            } else if (path.equals("/api/v2/tv/sdk/down.json")) {
                reply(exchange, 200, versionReply(CLIENT, "download_url", host));
            } else if (path.equals("/api/v2/tv/sdk/check_version.json")) {
                reply(exchange, 200, versionReply(CORE, "sdk_download_url", host));
            } else if (path.startsWith("/files/") && new File(folder, path.substring(7)).isFile()) {
                reply(exchange, 200, Files.readAllBytes(new File(folder, path.substring(7)).toPath()));
            } else {
                reply(exchange, 404, "not found".getBytes("UTF-8"));
            }
        } finally {
            exchange.close();
        }
    }

    /** {"code":0,"ext":{"new_version":V,urlKey:U}} for the newest file matching the pattern. */
    private byte[] versionReply(Pattern pattern, String urlKey, String host) throws IOException {
        int newest = -1;
        String name = null;
        String[] names = folder.list();
        for (String candidate : names == null ? new String[0] : names) {
            Matcher m = pattern.matcher(candidate);
            if (m.matches() && Integer.parseInt(m.group(1)) > newest) {
                newest = Integer.parseInt(m.group(1));
                name = candidate;
            }
        }
        String json = name == null ? "{\"code\":-1}"
                : "{\"code\":0,\"ext\":{\"new_version\":" + newest + ",\"" + urlKey + "\":\""
                        + fileUrl(host, name) + "\"}}";
        return json.getBytes("UTF-8");
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type",
                body.length > 0 && body[0] == '{' ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
