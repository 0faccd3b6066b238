package com.youzan.sdk;

import android.os.Looper;

import com.youzan.sdk.stub.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the stand-in on loopback, the youzan.server setting pointing at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start(0);
        System.setProperty("youzan.server", standIn.origin());
    }

    @AfterClass
    public static void stopStandIn() {
        // Cleared before stopping, so later test classes don't read the origin of a stopped
        // server.
        System.clearProperty("youzan.server");
        standIn.stop();
    }

    /** Runs the main looper until the condition holds (background HTTP replies post to it). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second limit. fail() throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs the callbacks posted to the main looper. Without this, replies stay queued and
            // the condition never holds.
            shadowOf(Looper.getMainLooper()).idle();
            // A short pause lets the background HTTP threads make progress between checks.
            Thread.sleep(5);
        }
    }
}
