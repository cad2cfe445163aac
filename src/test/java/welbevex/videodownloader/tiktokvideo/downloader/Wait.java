/*
 * Polls a condition for at most ten seconds. Each round sleeps 20 ms and then runs the main
 * looper's queued work, and the helper fails with "timed out" if the condition never holds.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the app's background threads finish, running what they post to the main thread. */
final class Wait {
    static void until(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10000 ms from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that became true at the deadline still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
