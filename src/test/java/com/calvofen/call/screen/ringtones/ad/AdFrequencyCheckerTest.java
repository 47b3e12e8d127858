/*
 * Calls AdFrequencyChecker.isLimited with a subclass of AdFrequencyState whose getters return
 * mutable fields. Each test starts from a state that passes every rule and breaks one rule to get
 * true. It then sets that rule's value to -1 and expects false again.
 */
package com.calvofen.call.screen.ringtones.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The frequency rules every placement's interceptor asks before a load: daily limit, minutes since
 * the last show, first-show delay after install; a negative value switches a check off.
 */
public class AdFrequencyCheckerTest {

    /**
     * One minute in milliseconds. Intervals and delays are given in minutes, while times are
     * compared in milliseconds.
     */
    private static final long MINUTE = 60 * 1000L;

    /** Limit 3 a day, 30 min apart, first show 60 min after install; shown twice, last 2 h ago, installed a day ago. */
    private static class State extends AdFrequencyState {
        /**
         * The defaults leave every rule some margin. Two shows is under the limit of 3, and 120
         * minutes since the last show is over 30. The 1440 minutes since install are over the
         * 60-minute first-show delay.
         */
        int limit = 3, interval = 30, delay = 60, count = 2;
        /**
         * Taken from the clock when the state is built, so the last show's age grows a little
         * while a test runs.
         */
        long lastShow = System.currentTimeMillis() - 120 * MINUTE;
        long elapsed = 24 * 60 * MINUTE;

        @Override public String getTag() { return "test"; }
        @Override public int getShowLimit() { return limit; }
        @Override public int getShowInterval() { return interval; }
        @Override public int getFirstShowDelay() { return delay; }
        @Override public int getShowCount() { return count; }
        @Override public long getLastShowTime() { return lastShow; }
        @Override public long getElapsedTime() { return elapsed; }
    }

    @Test
    public void allowsWhenEveryRulePasses() {
        assertFalse(AdFrequencyChecker.isLimited(new State()));
    }

    @Test
    public void dailyLimitReachedLimitsUnlessSwitchedOff() {
        State state = new State();
        // A count of 3 equal to the limit of 3 already counts as limited.
        state.count = 3;
        assertTrue(AdFrequencyChecker.isLimited(state));
        state.limit = -1;
        assertFalse(AdFrequencyChecker.isLimited(state));
    }

    @Test
    public void showIntervalNotPassedLimitsUnlessSwitchedOff() {
        State state = new State();
        // 29 minutes is under the 30-minute interval and 31 is past it. The one-minute margins
        // keep the result stable however long the checks take.
        state.lastShow = System.currentTimeMillis() - 29 * MINUTE;
        assertTrue(AdFrequencyChecker.isLimited(state));
        state.lastShow = System.currentTimeMillis() - 31 * MINUTE;
        assertFalse(AdFrequencyChecker.isLimited(state));
        // A show at this very instant would fail any positive interval, so only the -1 switch can
        // let this state pass.
        state.lastShow = System.currentTimeMillis();
        state.interval = -1;
        assertFalse(AdFrequencyChecker.isLimited(state));
    }

    @Test
    public void firstShowDelayAfterInstallLimitsUnlessSwitchedOff() {
        State state = new State();
        state.elapsed = 59 * MINUTE;
        assertTrue(AdFrequencyChecker.isLimited(state));
        state.elapsed = 61 * MINUTE;
        assertFalse(AdFrequencyChecker.isLimited(state));
        // Zero elapsed time fails the 60-minute delay, so only the -1 switch lets the state
        // through.
        state.elapsed = 0;
        state.delay = -1;
        assertFalse(AdFrequencyChecker.isLimited(state));
    }
}
