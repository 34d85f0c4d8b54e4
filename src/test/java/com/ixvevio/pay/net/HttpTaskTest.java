package com.ixvevio.pay.net;

import static org.junit.Assert.*;


import com.zjkp.sfw.StubServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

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
            return Result.success(content);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(tmp.getRoot(), 0);
        base = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static HttpTask.Result run(String url, Map<String, String> params) throws Exception {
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
        assertEquals(Collections.singletonList("name=a+b%26c&"), server.posts);
    }

    @Test
    public void errorCodes() throws Exception {
        assertEquals(3, run(base + "/files/missing.txt", null).error.code);
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        assertEquals(1, run("http://127.0.0.1:" + socket.getLocalPort() + "/", null).error.code);
        assertEquals(0, run("no url", null).error.code);
    }
}
