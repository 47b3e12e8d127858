/*
 * Checks the usage-access prompt from two sides. showAndClick builds the dialog on a host
 * activity, shows it, taps one button and confirms the dialog is gone. The first test does this
 * once per button and then checks the reports, the button codes passed to the listener and the
 * stored show count. The second test drives MainActivity's result path and checks that the prompt
 * stays hidden there.
 */
package com.calvofen.call.screen.ringtones.permission;

import static com.calvofen.call.screen.ringtones.TestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.calvofen.call.screen.ringtones.about.AboutActivity;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.main.view.MainActivity;
import com.phone.call.flash.light.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The usage-access prompt: its buttons report, count the shows and call back; MainActivity gates it. */
@RunWith(RobolectricTestRunner.class)
public class UsageStatsPermissionDialogTest {


    /**
     * Shared by both button taps: it builds a fresh dialog, records each `which` code into `taps`,
     * and asserts that the dialog's fragment was removed after the click.
     */
    private static void showAndClick(AppCompatActivity host, final List<Integer> taps, int buttonId) {
        UsageStatsPermissionDialog dialog = (UsageStatsPermissionDialog) new UsageStatsPermissionDialog.Builder(host).build();
        dialog.setButtonClickListener(new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface d, int which) {
                taps.add(which);
            }
        });
        dialog.show(host.getSupportFragmentManager());
        // Runs the pending fragment transaction so the dialog's view exists before findViewById is
        // called.
        ShadowLooper.idleMainLooper();
        dialog.getView().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        // The tag the dialog is shown under; a null result here means the button dismissed the
        // dialog, not just notified the listener.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("UsageStatsPermissionDialog"));
    }

    @Test
    public void buttonsReportAndCallBack() {
        AppCompatActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<Integer> taps = new ArrayList<>();
        showAndClick(host, taps, R.id.tv_usage_stats_get_permission);
        assertTrue(reported("f000_authority_data_show"));
        assertTrue(reported("c000_authority_data_go"));
        showAndClick(host, taps, R.id.iv_permission_close);
        assertTrue(reported("c000_authority_data_close"));
        // There was one tap per call: positive for the get-permission button, then negative for
        // the close icon.
        assertEquals(2, taps.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) taps.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) taps.get(1));
        // The count reads 2 because each showAndClick call showed a new dialog, and each show adds
        // one to UsagePermissionPrefs.
        assertEquals(2, ConfigProxyFactory.create(UsagePermissionPrefs.class).getRequestCount(0));
    }

    /** Back from a preview with no rate prompt due: the prompt waits on isBannerEnabled(), which is off. */
    @Test
    public void mainActivityKeepsThePromptBehindTheBannerGate() throws Exception {
        // Points the store base URL at a local port so MainActivity's setup does not reach a real
        // server.
        System.setProperty("store.base.url", "http://127.0.0.1:9/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onActivityResult is not public, so it is reached by reflection: request code 1 and
        // RESULT_OK with null data.
        Method result = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(main, 1, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UsageStatsPermissionDialog"));
        // Nothing was shown, so the show report is also absent.
        assertTrue(!reported("f000_authority_data_show"));
    }
}
