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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.synerel.housekeeper.jy.utils.okhttp.HttpUtilNew;

import okhttp3.OkHttpClient;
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

    /**
     * Runs the main looper until no request of the app is in flight and every answer has been
     * handed to its callback.
     */
    public static void settle() {
        try {
            Field client = HttpUtilNew.class.getDeclaredField("client");
            client.setAccessible(true);
            okhttp3.Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
                looper.idle();
                if (calls.runningCallsCount() == 0 && looper.isIdle()) {
                    return;
                }
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("the app's requests did not settle");
    }
}
