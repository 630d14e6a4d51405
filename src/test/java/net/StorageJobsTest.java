/*
 * Robolectric tests of a storage request run through a TaskRunnable of kind 20. Before each test,
 * a local HttpServer records each request's Authorization and X-Firebase-AppCheck headers and
 * answers 200 with a six-byte body. run() builds a storage task with fixed auth and app-check
 * tokens and calls the runnable directly on the test thread against that server's URL.
 */
package net;

import static org.junit.Assert.*;

import com.google.firebase.storage.*;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import app.tasks.TaskRunnable;
import core.AppHandle;

@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {
    private final List<String> headers = new ArrayList<>();
    private final AppHandle app = new AppHandle(RuntimeEnvironment.getApplication());
    private HttpServer server;
    private StorageRequest request;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; the request URL reads it back from the server
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            var h = exchange.getRequestHeaders();
            // Both headers are joined with "|", so one string checks both; a missing header shows
            // up as "null".
            headers.add(h.getFirst("Authorization") + "|" + h.getFirst("X-Firebase-AppCheck"));
            // 6 is the byte length of "stored".
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("stored".getBytes());
            exchange.close();
        });
        server.start();
        request = new StorageRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void run() {
        StorageTask task = new StorageTask(new StorageRef(new StorageHandle(app)), new TokenProvider("auth"), new TokenProvider("check"));
        new TaskRunnable(20, task, request).run();
    }

    @Test
    public void performsRequestWithTokens() {
        run();
        assertEquals(200, request.responseCode);
        assertEquals("stored", request.responseBody);
        // The auth token is expected with a "Firebase " prefix; the app-check token is sent as is.
        assertEquals(List.of("Firebase auth|check"), headers);
    }

    @Test
    public void deletedAppFailsBeforeRequest() {
        app.delete();
        // The failure must come before any request, so the server records no headers and
        // responseCode keeps its default 0.
        assertThrows(IllegalStateException.class, this::run);
        assertTrue(headers.isEmpty());
        assertEquals(0, request.responseCode);
    }
}
