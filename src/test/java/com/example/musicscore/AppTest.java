package com.example.musicscore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.example.musicscore.util.ConnectServer;
import server.ScoreShopServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared steps of the job tests: the backend stand-in, waiting on the main looper, following Intents. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ScoreShopServer server;

    protected static ScoreShopServer server() throws Exception {
        if (server == null) {
            // Port 0 takes any free port. The server is started once and shared by all tests.
            server = ScoreShopServer.start(0);
            // Must be set before any request, since ConnectServer reads it on every call.
            System.setProperty("musicscore.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    protected AppTest() {
        try {
            server();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers come from worker threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of 20 ms, about 10 s. Idling the main looper delivers Handler messages
        // posted by worker threads.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Opens the screen that the given activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        // Uses the last Intent the activity started, then builds and sets up that class with it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Sends a form to the backend through the app's own client and returns the answer. */
    protected static String call(String body, int what) {
        final AtomicReference<String> answer = new AtomicReference<>();
        new ConnectServer(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer.set((String) msg.obj);
            }
        }).post(body, what);
        // A failed request answers "", which is non-null, so this also returns on failure.
        waitFor(() -> answer.get() != null);
        return answer.get();
    }
}
