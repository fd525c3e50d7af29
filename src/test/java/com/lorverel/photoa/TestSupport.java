/*
 * Shared helpers for the Robolectric tests. backend() starts one BackendServer on port 18080 for
 * the whole JVM and resets it on every call, so each test begins with empty server data. waitFor
 * and settle drive the paused main looper while real background threads post their results.
 * startNext turns a recorded start request into a running activity. visibleTexts gathers on-screen
 * text so tests can make assertions about it.
 */
package com.lorverel.photoa;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.backend.BackendServer;

/** Test-side helpers: the backend stand-in, the paused main looper and started activities. */
public final class TestSupport {
    /**
     * A single server shared by every test in the JVM; only backend() assigns it.
     */
    private static BackendServer backend;

    public interface Condition {
        boolean holds();
    }

    /** The backend stand-in on the app's port (18080), started once and emptied for each caller. */
    public static synchronized BackendServer backend() throws Exception {
        // The field is assigned only after start returns, so if start throws, the field stays null
        // and the next call tries again.
        if (backend == null) {
            BackendServer server = new BackendServer();
            server.start(18080);
            backend = server;
        }
        // Runs on every call, including the first, so callers never see data left by an earlier
        // test.
        backend.reset();
        return backend;
    }

    /** Runs the main looper until the condition holds or 8 s pass; background threads post results meanwhile. */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        // A fixed 8000 ms budget. The looper is idled before each check, so a result posted from a
        // background thread is delivered before the condition reads it. If the condition holds on
        // the third pass, the method returns after about 40 ms of sleeping.
        long deadline = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            // The pause gives background threads time to post before the next idle.
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the main looper for the given time (delayed messages included). */
    public static void settle(long millis) throws InterruptedException {
        // The loop runs in real time and only runs messages that are already due.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Afterwards the looper clock is moved forward by the same span, so delayed messages also
        // run. For example, a 150 ms postDelayed issued during settle(200) runs here.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The intent of the last activity started, or null. */
    public static Intent nextStarted() {
        // Each call consumes one recorded start request, which is why AlbumActivityTest can drain
        // the queue by calling this until it returns null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts (as the system would) the activity that the app asked for last. */
    @SuppressWarnings("unchecked")
    public static Activity startNext() throws ClassNotFoundException {
        Intent intent = nextStarted();
        // Fails with a clear message when nothing was started, rather than with a
        // NullPointerException on the next line.
        assertNotNull("no activity was started", intent);
        // The class is loaded by the component's name, so the intent must name an explicit
        // component.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static void visibleTexts(View view, List<String> out) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so nothing beneath it is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text add no entry, so blank labels do not shift the positions that
        // tests compare.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private TestSupport() {
    }
}
