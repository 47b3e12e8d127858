/*
 * Tests the ad workers made by AdWorkerFactory against the PluginHelper singleton. PluginHelper
 * can be set to stay silent or to hand out a given view as the next ad. The listener appends
 * "failed:<error>" or "dismissed" to a thread-safe list. Loads answered on other threads are
 * awaited by pumping the main looper in waitFor. Timed splash behaviour is driven by advancing the
 * looper clock with idleFor. resetPlugin restores PluginHelper after each test.
 */
package com.miui.zeus.mimo.sdk.adworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.banner.BannerContainer;
import com.miui.zeus.mimo.sdk.listener.AdInteractionListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.pojo.AdType;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdWorkerTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final FrameLayout container = new FrameLayout(context);
    /**
     * Callbacks may add entries from the SDK's threads while the test thread reads, which a
     * CopyOnWriteArrayList allows.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AdInteractionListener listener = new AdInteractionListener() {
        @Override
        public void onAdFailed(String error) {
            events.add("failed:" + error);
        }

        @Override
        public void onAdDismissed() {
            events.add("dismissed");
        }
    };

    @After
    public void resetPlugin() {
        // PluginHelper is shared, so without this reset a silent flag or pending ad would carry
        // into the next test.
        PluginHelper.getInstance().setSilent(false);
        PluginHelper.getInstance().setPendingAd(null);
    }

    /** Runs the main looper until the condition holds; loads answer on the SDK's own threads. */
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times with a 10 ms sleep each, so roughly 3 s plus the idle time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private AdWorker create(AdType type) throws Exception {
        return AdWorkerFactory.createAdWorker(context, container, listener, type);
    }

    @Test
    public void factoryGivesOneWorkerPerTypeAndRejectsNullArguments() throws Exception {
        assertTrue(create(AdType.AD_SPLASH) instanceof SplashAdWorker);
        assertTrue(create(AdType.AD_BANNER) instanceof BannerAdWorker);
        assertTrue(create(AdType.AD_STANDARD_NEWSFEED) instanceof NewsFeedAdWorker);
        assertTrue(create(AdType.AD_INTERSTITIAL) instanceof InterstitialAdWorker);
        try {
            AdWorkerFactory.createAdWorker(context, container, null, AdType.AD_BANNER);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The worker itself is valid, so this IllegalArgumentException must come from
            // loadAndShow2 rejecting the empty slot id.
            create(AdType.AD_BANNER).loadAndShow2("");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void bannerNewsFeedAndInterstitialReportNoAd() throws Exception {
        create(AdType.AD_BANNER).loadAndShow2("banner-1");
        create(AdType.AD_STANDARD_NEWSFEED).loadAndShow2("feed-1");
        create(AdType.AD_INTERSTITIAL).loadAndShow2("inter-1");
        // Waiting for all three answers before counting catches any worker that fails with a
        // different error.
        waitFor(() -> events.size() == 3);
        assertEquals(3, java.util.Collections.frequency(events, "failed:ERROR_NO_AD"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerPutsTheDeliveredAdInItsContainerAndDestroyEmptiesIt() throws Exception {
        View ad = new View(context);
        // The next load hands out the pending ad, so it has to be set before loadAndShow2.
        PluginHelper.getInstance().setPendingAd(ad);
        AdWorker worker = create(AdType.AD_BANNER);
        worker.loadAndShow2("banner-1");
        waitFor(() -> container.getChildCount() == 1);
        // The ad is not added to the container directly: it sits inside a BannerContainer that is
        // the container's only child.
        BannerContainer banner = (BannerContainer) container.getChildAt(0);
        assertSame(ad, banner.getChildAt(0));
        assertTrue(events.isEmpty());

        // destroy must empty both the outer container and the BannerContainer straight away,
        // without idling the looper.
        worker.destroy();
        assertEquals(0, container.getChildCount());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void splashTimesOutAfterTwoSecondsAndFadesOut() throws Exception {
        PluginHelper.getInstance().setSilent(true);
        create(AdType.AD_SPLASH).loadAndShow2("splash-1");
        // With a silent plugin only the timer can end the load. Nothing has happened at 1.9 s, the
        // timeout arrives by 2.1 s, and a further 0.5 s completes the fade to GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("failed:ERROR_TIMEOUT"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void splashShowsTheAdForFiveSecondsThenDismissesIt() throws Exception {
        PluginHelper.getInstance().setPendingAd(new View(context));
        create(AdType.AD_SPLASH).loadAndShow2("splash-1");
        waitFor(() -> container.getChildCount() == 1);
        // the ad came in time: the request timeout no longer fires
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertTrue(events.isEmpty());
        assertEquals(View.VISIBLE, container.getVisibility());
        // Nothing has happened 4.5 s after the ad appeared. By 5.5 s it is dismissed, and 0.5 s
        // later the container is hidden and emptied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("dismissed"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashFailsAtOnceWithoutAdAndDestroyStopsTheTimer() throws Exception {
        AdWorker worker = create(AdType.AD_SPLASH);
        worker.loadAndShow2("splash-1");
        // With a pending ad of null and the plugin not silent, the answer is an immediate
        // ERROR_NO_AD rather than a timeout.
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("failed:ERROR_NO_AD"), events);

        events.clear();
        PluginHelper.getInstance().setSilent(true);
        FrameLayout other = new FrameLayout(context);
        AdWorker second = AdWorkerFactory.createAdWorker(context, other, listener, AdType.AD_SPLASH);
        second.loadAndShow2("splash-2");
        // Destroying before 2 s must cancel the timeout, so idling 3 s reports nothing. The
        // container must end up GONE and the worker must drop its reference to it.
        second.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(events.isEmpty());
        assertEquals(View.GONE, other.getVisibility());
        // container is read directly, which only works because this test shares SplashAdWorker's
        // package.
        assertNull(((SplashAdWorker) second).container);
    }

    @Test
    public void bannerContainerSlidesTheNextAdInWhileOnScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View first = new View(activity);
        View second = new View(activity);
        BannerContainer banner = new BannerContainer(activity, "slot-1", "mimosdk_adfeedback", 1000, 1, null, null);
        banner.showAd(PluginHelper.getInstance().createNativeAdProxy(), first);
        activity.setContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, banner.getChildAt(0));

        // The second ad is queued only after the first is showing on screen. After 1000 ms of
        // idling, the container is expected to replace the first view with it rather than add it
        // alongside.
        PluginHelper.getInstance().setPendingAd(second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> banner.getChildCount() == 1 && banner.getChildAt(0) == second);
        // recycle must remove every child at once.
        banner.recycle();
        assertEquals(0, banner.getChildCount());
    }
}
