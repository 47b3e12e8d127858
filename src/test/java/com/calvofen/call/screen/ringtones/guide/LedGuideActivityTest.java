/*
 * Replaces BuyChannelApi.getBuyChannelBean with a shadow that returns a static bean the test can
 * swap. instrumentedPackages lets Robolectric shadow a class from that package. With the organic
 * bean, LedGuideActivity finishes at once. With a buy-channel bean carrying a campaign string,
 * CampaignGuide yields the theme's id and the activity stays open. It also marks the guide as
 * shown, and a tap on the preview sets RESULT_OK with the theme and finishes.
 */
package com.calvofen.call.screen.ringtones.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.bean.BuyChannelBean;
import com.phone.call.flash.light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** The campaign guide: shown to a user bought through a campaign channel, a tap hands back that campaign's theme. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LedGuideActivityTest.ShadowBuyChannelApi.class, instrumentedPackages = "com.cs.bd.buychannel")
public class LedGuideActivityTest {

    /** The attribution the SDK would hand in (the stand-in makes every user organic). */
    @Implements(BuyChannelApi.class)
    public static class ShadowBuyChannelApi {
        /**
         * Static and mutable so the test can change the attribution before building each activity.
         */
        static BuyChannelBean bean = new BuyChannelBean(false, 0, "organic", "");

        @Implementation
        public static BuyChannelBean getBuyChannelBean(Context context) {
            // Ignores the context and returns whatever bean is current.
            return bean;
        }
    }

    @Test
    public void theGuidePlaysForTheCampaignAndATapHandsBackItsTheme() {
        // The id matches the one CampaignGuide is expected to return for the campaign bean below.
        ScreenLedData theme = ScreenLedData.UNDOWNLOAD(102114062L, "http://127.0.0.1/p.jpg", "http://127.0.0.1/v.zip", 0);
        // An organic user has no campaign: no guide video, the screen closes at once.
        assertTrue(Robolectric.buildActivity(LedGuideActivity.class, LedGuideActivity.createIntent(
                RuntimeEnvironment.getApplication(), theme, null, null, null)).setup().get().isFinishing());

        // Swapped before CampaignGuide is asked and before the second activity is built, so both
        // see the buy-channel bean.
        ShadowBuyChannelApi.bean = new BuyChannelBean(true, 1, "buy", "Hay-colorphone-T123");
        assertEquals(Collections.singletonList(102114062L), CampaignGuide.getInstance().getCurrentChannelIds());
        LedGuideActivity activity = Robolectric.buildActivity(LedGuideActivity.class, LedGuideActivity.createIntent(
                RuntimeEnvironment.getApplication(), theme, null, null, null)).setup().get();
        assertFalse(activity.isFinishing());
        // Opening the guide stores the shown flag in AppConfig.
        assertTrue(AppConfigManager.getInstance().getConfig().isHasShownLedGuide());

        activity.findViewById(R.id.iv_led_guide_preview_1).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result intent carries the theme passed in createIntent under led_open.
        assertEquals(theme, shadow.getResultIntent().getSerializableExtra("led_open"));
        assertTrue(activity.isFinishing());
    }
}
