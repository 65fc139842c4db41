package com.melnolio;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.melnolio.stub.AppStart;
import com.melnolio.stub.SchoolServer;
import com.melnolio.utils.APIClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the school server stand-in on a free port and the libraries' host part, as a device would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer(SchoolServer.DATA);
        APIClient.BASE_URL = "http://127.0.0.1:" + server.start(0) + "/";
        AppStart.startHost();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (server answers arrive through it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs in through the login screen as a user would, and returns the home screen it opens. */
    public static <T extends Activity> T loginAs(String token, String password, Class<T> home) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtToken)).setText(token);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, home);
    }

    /** The activity that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", started != null);
        assertTrue("started " + started.getComponent(), started.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started).setup().get();
    }
}
