/*
 * Builds AboutActivity with Robolectric and checks that a faked package version code reaches the
 * version label. It checks that clicks on the privacy and ad texts start ACTION_VIEW intents and
 * that a click on the toolbar title finishes the activity. It also checks that when activity
 * resolution is enforced and nothing handles the intent, the click starts nothing and shows a
 * toast.
 */
package com.calvofen.call.screen.ringtones.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.phone.call.flash.light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** About: the installed version code, the privacy and ad-choices pages in a browser, the title as back. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Robolectric gives each test a fresh Application, so the field is set per test instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsVersionAndOpensThePages() throws Exception {
        // Set before the activity is built, because the label is already filled when setup
        // returns. The integer 42 is expected back as the text "42".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 42;
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("42", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());

        activity.findViewById(R.id.about_tv_privacy).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the next call sees
        // only the following start.
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://files.example/soft/file/term/privacy.html", privacy.getDataString());
        // ButterKnife's @OnClick drops a second click until the main looper has run once.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.about_tv_ad).performClick();
        // Only the prefix is compared, so anything appended after that path does not matter.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://m.facebook.com/ads/audience_network/"));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.toolbar_title).performClick();
        // The looper is idled once more after the title click, before isFinishing is read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutABrowserTheToastShows() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent. No
        // browser is registered here, so the privacy click takes the not-found path.
        shadowOf(app).checkActivities(true);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.about_tv_privacy).performClick();
        ShadowLooper.idleMainLooper();
        // An empty queue shows the failed start was never recorded as started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.browser_not_found), ShadowToast.getTextOfLatestToast());
    }
}
