package com.synerel.housekeeper.jy;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against a MockWebServer that answers each path with the body a test puts in
 * answers (404 for a path it has none for), the way the backend answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, String> answers = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answers.get(request.getRequestUrl().encodedPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        MyApplication.BASE_URL = "http://localhost:" + server.getPort();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void settle() {
        settle(server::getRequestCount);
    }

    /**
     * Runs the main looper until the server has had no new request for a while and every answer
     * has been handed to its callback.
     */
    public static void settle(IntSupplier requestCount) {
        long quietSince = System.currentTimeMillis();
        int count = requestCount.getAsInt();
        while (System.currentTimeMillis() - quietSince < 300) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            int now = requestCount.getAsInt();
            if (now != count || !shadowOf(Looper.getMainLooper()).isIdle()) {
                count = now;
                quietSince = System.currentTimeMillis();
            }
        }
    }
}
