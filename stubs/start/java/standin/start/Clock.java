/* Part of the start harness: Robolectric's Android clock, moved to the real time and then kept
 * moving with it while the app runs (its threads sleep in real time). */
package standin.start;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public final class Clock {
    private static long last;

    private Clock() {
    }

    /** Sets the Android clock (which starts at 1970 here) to the real time; call it first. */
    public static void sync() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - SystemClock.uptimeMillis()));
        last = System.currentTimeMillis();
    }

    /** Runs the main looper as far as real time has moved since the last step. */
    public static void step() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
        last = now;
    }

    /** Lets the app run for ms of real time. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }
}
