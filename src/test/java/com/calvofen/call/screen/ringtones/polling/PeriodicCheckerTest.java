package com.calvofen.call.screen.ringtones.polling;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PeriodicCheckerTest {

    private final AtomicInteger polls = new AtomicInteger();
    private final AtomicInteger satisfied = new AtomicInteger();

    private PeriodicChecker checker(final int trueFromPoll, int times) {
        return new PeriodicChecker("TEST", 10, times, new PeriodicChecker.CheckCondition() {
            @Override
            public boolean check() {
                return polls.incrementAndGet() >= trueFromPoll;
            }
        }, new Runnable() {
            @Override
            public void run() {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                satisfied.incrementAndGet();
            }
        }, true);
    }

    private void settle() throws InterruptedException {
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pollsUntilTheConditionHoldsThenRunsOnceOnTheMainThread() throws Exception {
        checker(3, 60).start();
        settle();

        assertEquals(3, polls.get());
        assertEquals(1, satisfied.get());
    }

    @Test
    public void givesUpAfterTheGivenNumberOfPolls() throws Exception {
        checker(Integer.MAX_VALUE, 5).start();
        settle();

        assertEquals(5, polls.get());
        assertEquals(0, satisfied.get());
    }

    @Test
    public void stopEndsPollingAndDropsAPendingResult() throws Exception {
        PeriodicChecker running = checker(Integer.MAX_VALUE, 1000);
        running.start();
        Thread.sleep(100);
        running.stop();
        int atStop = polls.get();
        settle();
        assertEquals(atStop, polls.get());

        // Satisfied on the worker, but stopped before the main thread ran the result.
        PeriodicChecker met = checker(1, 60);
        met.start();
        Thread.sleep(200);
        met.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, satisfied.get());
    }
}
