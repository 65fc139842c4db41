package com.melnolio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.OkHttpClient;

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

    /** Holds the named calls at the server until the returned latch opens; they then answer, or when dropped, fail. */
    protected CountDownLatch hold(boolean drop, String... calls) {
        CountDownLatch held = new CountDownLatch(1);
        for (String call : calls) {
            Function<Map<String, String>, Object> answer = server.calls.get(call);
            server.calls.put(call, p -> {
                try {
                    held.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (drop) throw new IllegalStateException("dropped");
                return answer.apply(p);
            });
        }
        return held;
    }

    /** Opens the held calls, so they fail, and runs what the app does with that. */
    public static void letFail(CountDownLatch held) throws InterruptedException {
        held.countDown();
        OkHttpClient client = (OkHttpClient) APIClient.getClient().callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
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

    /** Logs in through the login screen as a user would, and returns the home screen it opens once it has loaded (none of its progress dialogs showing). */
    public static <T extends Activity> T loginAs(String token, String password, Class<T> home) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtToken)).setText(token);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        T started = next(login, home);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && ((ContextWrapper) d.getContext()).getBaseContext() == started && d.isShowing()));
        return started;
    }

    /** Clicks the view and returns the dialog of the given type that this click showed. */
    public static <T extends Dialog> T opened(View view, Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int before = shown.size();
        view.performClick();
        for (int i = before; i < shown.size(); i++) if (type.isInstance(shown.get(i))) return type.cast(shown.get(i));
        throw new AssertionError("the click showed no " + type.getSimpleName());
    }

    /** Picks a date in the picker that clicking the field opens. */
    public static void pickDate(View field, int year, int month, int day) {
        DatePickerDialog picker = opened(field, DatePickerDialog.class);
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks a time in the picker that clicking the field opens. */
    public static void pickTime(View field, int hour, int minute) {
        TimePickerDialog picker = opened(field, TimePickerDialog.class);
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
