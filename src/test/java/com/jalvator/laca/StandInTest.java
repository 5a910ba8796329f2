/*
 * Runs the app's activities under Robolectric against a local HTTP server on port 8765, which is
 * launched from stubs/StandIn.java in a second JVM and reused for as long as it keeps listening.
 * start records each ActivityController, so pause, pauseAndResume and the @After hook can drive
 * the activities' lifecycles, and startNext follows the intent the app queued. waitFor and idle
 * alternate advancing the paused main looper with real sleeps, so main-thread tasks run while the
 * server takes real time to answer.
 */
package com.jalvator.laca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalvator.laca.activities.main.MainActivity;
import com.jalvator.laca.activities.main.SelectFlightActivity;
import com.jalvator.laca.model.locator.Data;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app on the stand-in (stubs/StandIn.java), which it starts once for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected static final String LAX = "{\"iata\":\"LAX\",\"name\":\"Los Angeles International Airport\"}";

    /**
     * Filled by start. JUnit builds a new test instance for each test method, so each test begins
     * with an empty list.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() throws Exception {
        // A server already on the port, whether started by an earlier class in this JVM or by
        // hand, is reused rather than launched again.
        if (!listening()) {
            // No port argument is passed, so StandIn uses its default 8765, the same port
            // listening() probes. The relative script path, like StandIn's own stubs/data.json,
            // resolves against the test JVM's working folder.
            Process standIn = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "stubs/StandIn.java").inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
        }
        // Polls every 100 ms and fails once i reaches 301, about 30 seconds without the port
        // answering.
        for (int i = 0; !listening(); i++) {
            if (i > 300) fail("the stand-in did not start");
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("localhost", 8765)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @After
    public void pauseActivities() {
        for (ActivityController<?> controller : controllers) controller.pause();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** As when another screen comes in front of the activity and closes. */
    protected void pauseAndResume(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) controller.pause().resume();
        }
    }

    /** As when another screen comes in front of the activity and stays. */
    protected void pause(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause();
                // Returning right after the removal keeps the loop from advancing over the list it
                // has just changed.
                controllers.remove(controller);
                return;
            }
        }
    }

    /** Starts the activity that the app asked for last, as Android would. */
    protected <T extends Activity> T startNext(Class<T> cls) {
        // Takes the intent off Robolectric's record of started activities, so the same intent is
        // not handed out twice.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** The main screen, once it has the company and the profile. */
    protected MainActivity startMain() {
        // Cleared first so that the wait below can't pass on values left by an earlier test.
        Data.companyInfo = null;
        Data.profile = null;
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor("company and profile", () -> Data.companyInfo != null && Data.profile != null);
        return main;
    }

    /** The flight screen for LAX, opened for the main screen's pickup. */
    protected SelectFlightActivity openFlightScreen(MainActivity main, boolean airportFilter) {
        main.findViewById(R.id.pickup_row).performClick();
        return start(SelectFlightActivity.class, new Intent(main, SelectFlightActivity.class)
                .putExtra(SelectFlightActivity.AIRPORT_JSON_KEY, LAX)
                .putExtra(SelectFlightActivity.AIRPORT_FILTER_ENABLED_BOOL_KEY, airportFilter));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main thread until the condition holds, while the stand-in answers. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Allows up to 401 rounds, each moving the looper clock 50 ms and sleeping 20 ms of real
        // time, which is about 8 seconds before the test fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 400) fail("timed out waiting for " + what);
            idle(20);
        }
    }

    protected static void idle(long millis) {
        // The looper always advances a fixed 50 ms, running the tasks due in that span; millis
        // sets only the real sleep that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
