package com.dorvano.start;

import android.app.Activity;
import android.content.Intent;

import com.dorvano.kolam.LaunchActivity;
import com.dorvano.stubs.LocalServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the local server from stubs/ with the settings pointed at it, then
 * LaunchActivity under Robolectric, following the screens that it opens and printing what each
 * shows. Not a test: `mvn -q test-compile exec:exec` runs it (README).
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        // The run goes through JUnitCore so that the Robolectric runner on Run can provide the
        // Android classes. A failed run prints each trace instead of stopping at the first.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when every step passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void start() throws Exception {
            LocalServer server = new LocalServer().useAsSettings();
            try {
                Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
                System.out.println(AppDriver.describe(launch));
                Activity home = AppDriver.start(AppDriver.nextStarted(launch));
                System.out.println(AppDriver.describe(home));
                // This is null when Home started nothing further.
                Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
                if (next != null) {
                    System.out.println(AppDriver.describe(AppDriver.start(next)));
                }
            } finally {
                // In finally, so the server stops even when a screen fails to start.
                server.stop();
            }
        }
    }
}
