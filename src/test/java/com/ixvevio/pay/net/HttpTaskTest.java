/*
 * Runs HttpTask subclasses against a StubServer rooted in a temporary folder, and against a JDK
 * HttpServer for replies with chosen headers and status. The stub is started before each test and
 * stopped after it. TextTask turns any reply text into a success, so the assertions see either the
 * decoded body or the error code HttpTask sets. The tests cover a GET with no params, a form POST,
 * and the error codes for a missing file, a refused connection, an unparsable URL and a 401.
 */
package com.ixvevio.pay.net;

import static org.junit.Assert.*;


import com.sun.net.httpserver.HttpServer;
import com.zjkp.sfw.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

    /** A caller's task: the reply's text is its result. */
    static class TextTask extends HttpTask {
        /**
         * A null map sends no body; getWithoutBody shows the stub then records no post.
         */
        private final Map<String, String> params;

        TextTask(String url, Map<String, String> params) {
            super(url);
            this.params = params;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Result createResult(String contentType, String content) {
            // The content type is ignored; the text already decoded by HttpTask becomes the
            // result.
            return Result.success(content);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and port() reports the one chosen.
        server = new StubServer(tmp.getRoot(), 0);
        base = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static HttpTask.Result run(String url, Map<String, String> params) throws Exception {
        // Blocks on get() until the task has produced its result.
        return new TextTask(url, params).execute().get();
    }

    @Test
    public void getWithoutBody() throws Exception {
        Files.write(new File(tmp.getRoot(), "hello.txt").toPath(), "hello, 世界".getBytes("UTF-8"));
        HttpTask.Result result = run(base + "/files/hello.txt", null);
        assertNull(result.error);
        assertEquals("hello, 世界", result.data);
        assertTrue(server.posts.isEmpty());
    }

    @Test
    public void postWithFormBody() throws Exception {
        HttpTask.Result result = run(base + "/pay", Collections.singletonMap("name", "a b&c"));
        assertEquals("{\"code\":0}", result.data);
        // The space is encoded as +, the & as %26, and each pair ends with &.
        assertEquals(Collections.singletonList("name=a+b%26c&"), server.posts);
    }

    @Test
    public void errorCodes() throws Exception {
        assertEquals(3, run(base + "/files/missing.txt", null).error.code);
        // Binding and then closing gives a port with nothing listening, so the connection fails
        // with code 1; a missing file gives 3 and an unparsable URL gives 0.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        assertEquals(1, run("http://127.0.0.1:" + socket.getLocalPort() + "/", null).error.code);
        assertEquals(0, run("no url", null).error.code);
    }

    @Test
    public void replyCharsetGzipAndAuthError() throws Exception {
        HttpServer replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        replies.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (path.equals("/gzip")) {
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                GZIPOutputStream zip = new GZIPOutputStream(body);
                zip.write("été".getBytes("UTF-8"));
                zip.close();
            } else {
                // These bytes read as the same text only if the charset named in the header is
                // used to decode them.
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
                body.write("été".getBytes("ISO-8859-1"));
            }
            // A fixed body length is sent; /denied gets 401, which HttpTask reports as code 5.
            exchange.sendResponseHeaders(path.equals("/denied") ? 401 : 200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        replies.start();
        String at = "http://127.0.0.1:" + replies.getAddress().getPort();
        assertEquals("été", run(at + "/latin", null).data);
        assertEquals("été", run(at + "/gzip", null).data);
        assertEquals(5, run(at + "/denied", null).error.code);
        replies.stop(0);
    }
}
