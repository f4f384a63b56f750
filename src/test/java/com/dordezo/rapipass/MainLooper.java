/*
 * Helpers that run the Robolectric main looper so that work posted from background threads runs
 * during a test. idle moves the paused looper's clock forward 200 ms, and waitUntil alternates
 * short real sleeps with idle until its condition holds.
 */
package com.dordezo.rapipass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper for the tests whose balance answers come back from the query threads. */
public final class MainLooper {

    private MainLooper() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Lets the main looper run the answers that the query threads post, until done. */
    public static void waitUntil(BooleanSupplier done) {
        // At most 500 rounds of a 10 ms sleep plus idle, roughly 5 s of real time, run before the
        // final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
