/*
 * Checks the OkHttpClient that AppApiModule provides. An in-process JDK HttpServer on a free port
 * echoes the Cookie header it receives, which shows the client keeps a cookie per host name and
 * sends it back only to the host that set it. The test also reads the client's log lines under
 * AppApi.TAG and checks that the application component's AppApi is the instance AppApi.getInstance
 * returns for this client.
 */
package com.galtatix.calendar.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galtatix.calendar.crash.CrashApplication;
import com.galtatix.calendar.module.AppApiModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class AppHttpClientTest {

    private static String get(OkHttpClient client, String url) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void clientKeepsEachHostsCookiesAndLogsTheExchange() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 uses the default queue.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /login sets a cookie, so any later cookie must come from the client's store.
            if (exchange.getRequestURI().getPath().equals("/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "session=abc; Path=/");
            }
            // String concatenation turns a missing header into "cookie null".
            byte[] body = ("cookie " + exchange.getRequestHeaders().getFirst("Cookie")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = new AppApiModule().provideOkHttpClient();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("cookie null", get(client, base + "/login"));
            assertEquals("cookie session=abc", get(client, base + "/me"));
            assertEquals("cookie null", get(client, "http://localhost:" + server.getAddress().getPort() + "/me"));

            // Stream.toList needs Java 16 or later.
            List<String> logged = ShadowLog.getLogsForTag(AppApi.TAG).stream().map(item -> item.msg).toList();
            assertTrue(logged.contains("http : --> GET " + base + "/me"));
            assertTrue(logged.contains("http : cookie session=abc"));

            CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
            assertSame(app.getAppComponent().getAppApi(), AppApi.getInstance(client));
        } finally {
            // stop(0) closes the server at once, even if an assertion failed.
            server.stop(0);
        }
    }
}
