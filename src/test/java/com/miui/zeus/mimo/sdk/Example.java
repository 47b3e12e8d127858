/*
 * Wraps a JUnit test in a runnable demo. main runs the nested Banner class through JUnitCore,
 * prints each failure's trace and exits with 0 or 1, so a shell can check the outcome. Banner
 * creates a banner AdWorker on a plain FrameLayout, loads one slot and waits up to 10 s for the
 * failure callback.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.adworker.AdWorker;
import com.miui.zeus.mimo.sdk.adworker.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.listener.AdInteractionListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README example: a banner worker loads an ad; the plugin stand-in has none, so the listener hears
 * "ERROR_NO_AD". Run: mvn -q test-compile exec:exec -Dstart.class=com.miui.zeus.mimo.sdk.Example
 */
public class Example {

    public static void main(String[] args) {
        // runClasses honours Banner's @RunWith, so Robolectric sets up the Android environment
        // even when the test starts from main.
        Result result = JUnitCore.runClasses(Banner.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs under Robolectric, which gives the SDK its Android host. */
    @RunWith(RobolectricTestRunner.class)
    public static class Banner {
        @Test
        public void loadBanner() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            ViewGroup container = new FrameLayout(context);
            // Only onAdFailed releases the latch. onAdDismissed just prints, so a dismissal alone
            // would still end in the timeout.
            final CountDownLatch answered = new CountDownLatch(1);

            AdWorker banner = AdWorkerFactory.createAdWorker(context, container, new AdInteractionListener() {
                @Override
                public void onAdFailed(String error) {
                    System.out.println("onAdFailed: " + error);
                    answered.countDown();
                }

                @Override
                public void onAdDismissed() {
                    System.out.println("onAdDismissed");
                }
            }, AdType.AD_BANNER);
            banner.loadAndShow2("banner-slot-1");

            if (!answered.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("no answer from the ad plugin");
            }
            // destroy runs only after an answer arrives. A timeout throws first and leaves the
            // worker undestroyed.
            banner.destroy();
        }
    }
}
