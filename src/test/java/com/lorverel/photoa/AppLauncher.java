/*
 * Runs the app from a plain main method rather than as a test. It starts a BackendServer on port
 * 18080, runs the nested Run class through JUnitCore so that Robolectric hosts the activities,
 * prints each failure's trace, and exits with 0 only when the run succeeded. Run launches
 * SplashActivity with a launcher intent and drives the main looper. If a consent dialog is
 * showing, it agrees to it. It then builds the activity the splash queued and prints that
 * activity's class and visible texts.
 */
package com.lorverel.photoa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorverel.photoa.module.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/**
 * The README's start command (not a test): starts the backend stand-in, launches SplashActivity
 * with the launcher intent under Robolectric, agrees to the consent dialog and prints the screen reached.
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer();
        // The server has to be listening before JUnitCore runs, because the app under Robolectric
        // calls this port.
        backend.start(18080);
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Stopped once the run is over and before System.exit ends the process.
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            TestSupport.settle(200);
            Dialog consent = ShadowDialog.getLatestDialog();
            // getLatestDialog returns null when no dialog was shown, so the check is guarded; an
            // existing but hidden dialog is also skipped.
            if (consent != null && consent.isShowing()) {
                System.out.println("Consent dialog: " + ((TextView) consent.findViewById(R.id.title)).getText() + " -> 同意");
                consent.findViewById(R.id.btn_confirm).performClick();
                TestSupport.settle(200);
            }
            // Robolectric records start requests without running them, so startNext builds the
            // activity that the splash asked for.
            Activity screen = TestSupport.startNext();
            TestSupport.settle(500);
            System.out.println("Screen: " + screen.getClass().getName());
            System.out.println("Texts: " + texts(screen.getWindow().getDecorView()));
        }

        private static List<String> texts(View root) {
            List<String> out = new ArrayList<>();
            TestSupport.visibleTexts(root, out);
            return out;
        }
    }
}
