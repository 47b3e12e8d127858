/*
 * Drives FeedBackActivity through its views. Typing text enables send, and clicking send starts an
 * ACTION_SENDTO intent whose data, subject and text are checked. TestSupport.reported checks that
 * the same subject-and-text string went to statistics. Choosing a category in the popup menu
 * changes the subject and the recipient list for the next send. The second test clears the active
 * network, so send shows a toast and starts nothing.
 */
package com.calvofen.call.screen.ringtones.feedback;

import static com.calvofen.call.screen.ringtones.TestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.phone.call.flash.light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback: send is enabled by text; sending reports the text to statistics and starts a mailto
 * intent with the category's subject; the forced-install category adds the second recipient; with
 * no network only a toast appears.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {


    @Test
    public void sendMailsTheTextWithTheCategorySubject() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Send starts disabled because the content field is empty.
        assertFalse(activity.findViewById(R.id.toolbar_menu_send).isEnabled());
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("The flash does not blink");
        assertTrue(activity.findViewById(R.id.toolbar_menu_send).isEnabled());

        activity.findViewById(R.id.toolbar_menu_send).performClick();
        // getNextStartedActivity removes the intent it returns, so the second send's intent is
        // read on its own later.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mailbox.example;", mail.getDataString());
        assertEquals("Feedback, Common", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The flash does not blink", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The reported string is the subject, a newline, then the typed text.
        assertTrue(reported("Feedback, Common\nThe flash does not blink"));

        // Forced installation, picked from the category menu.
        activity.findViewById(R.id.feedback_class_select).performClick();
        // The category menu is a PopupWindow, so it is found through the application shadow's
        // latest popup rather than the activity's views.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.setting_feedback_forceinstall).performClick();
        // ButterKnife's @OnClick drops a second click until the main looper has run once.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.toolbar_menu_send).performClick();
        mail = shadowOf(activity).getNextStartedActivity();
        // The data now lists two recipients around the semicolon, instead of one recipient
        // followed by a bare semicolon.
        assertEquals("mailto:feedback@mailbox.example;feedback@mailbox.example", mail.getDataString());
        assertEquals("Feedback, Forced/Tricked Installation - BF", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withoutNetworkOnlyAToastAppears() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the activity sees that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("hello");
        activity.findViewById(R.id.toolbar_menu_send).performClick();
        // Drains the main looper so any work the click posted has run before the checks.
        ShadowLooper.idleMainLooper();
        // Without a network, no mail intent is started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.webview_error_tip_connect_to_network), ShadowToast.getTextOfLatestToast());
    }
}
