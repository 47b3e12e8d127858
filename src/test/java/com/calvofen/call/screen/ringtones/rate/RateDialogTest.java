/*
 * Shows RateDialog on a host activity while the choreographer is paused. It checks that OK stays
 * disabled until the animation frames have been stepped through, and that the chosen star decides
 * the outcome: a thank-you toast, feedback, or the store. It also checks how the support flag
 * affects the stored show count.
 */
package com.calvofen.call.screen.ringtones.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.calvofen.call.screen.ringtones.about.AboutActivity;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.feedback.FeedBackActivity;
import com.phone.call.flash.light.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The rate prompt: OK stays off during the 2 s hand demo; then 1-3 stars open feedback, 4 thanks,
 * 5 opens the store page, and every rating is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * Set by show() and read afterwards for its fragment manager, strings and started activities.
     */
    private AppCompatActivity host;

    private RateDialog show(boolean support) {
        // Frames must run while the host activity is set up, so the choreographer is unpaused
        // first and paused again only after setup.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Otherwise idling runs every animation frame at once, ending the 2 s demo before it is seen.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The support flag is passed to the builder. With false, the show is counted (1 in the
        // first test); with true, the count stays 0.
        RateDialog dialog = (RateDialog) new RateDialog.RateDialogBuilder(host).setSupport(support).build();
        dialog.show(host.getSupportFragmentManager(), "rate");
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * rate() starts by asserting that OK is disabled, so every test also checks the demo lockout.
     */
    private static void rate(RateDialog dialog, int starId) {
        View okView = dialog.getView().findViewById(R.id.ok);
        assertFalse(okView.isEnabled());
        // 160 steps of 16 ms each add up to 2560 ms of frames, enough to get past the 2 s hand
        // demo that keeps OK disabled.
        for (int frame = 0; frame < 160; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertTrue(okView.isEnabled());
        long now = SystemClock.uptimeMillis();
        // The star is chosen with an ACTION_DOWN touch rather than a click, because touching is
        // what sets the rating.
        dialog.getView().findViewById(starId).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // OK submits the chosen rating; the idle that follows runs the dismissal and any
        // startActivity call.
        okView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fourStarsThankAndCountTheShow() {
        RateDialog dialog = show(false);
        RateConfig config = ConfigProxyFactory.create(RateConfig.class);
        assertEquals(1, config.getRateShowCount(0));
        rate(dialog, R.id.start_four);
        // Every rating is stored, and four stars also dismiss the dialog and show the success
        // toast.
        assertTrue(config.isHasRate());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("rate"));
        assertEquals(host.getString(R.string.rate_submit_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threeStarsOpenFeedback() {
        rate(show(true), R.id.start_three);
        // A dialog built with support set to true does not add to the show count.
        assertEquals(0, ConfigProxyFactory.create(RateConfig.class).getRateShowCount(0));
        Intent feedback = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
    }

    @Test
    public void fiveStarsOpenTheStore() {
        rate(show(true), R.id.start_five);
        // The store page is started from the application, not from the host, so the application's
        // shadow is the one that sees the intent.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("details?id="));
    }
}
