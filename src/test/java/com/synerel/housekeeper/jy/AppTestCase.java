package com.synerel.housekeeper.jy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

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
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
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
        for (ActivityController<?> controller : launched) {
            controller.pause().stop().destroy();
        }
        MyApplication.exitAllActivity();
        server.shutdown();
    }

    /**
     * Opens the activity as Android would (created, started, resumed, visible); it is destroyed
     * after the test, so its fragments leave EventBus.
     */
    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        launched.add(controller);
        return controller.get();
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
