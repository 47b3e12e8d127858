package com.calvofen.call.screen.ringtones.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvofen.call.screen.ringtones.ad.appenter.EnterAdConfig;
import com.calvofen.call.screen.ringtones.ad.appenter.EnterAdManager;
import com.calvofen.call.screen.ringtones.ad.appenter.view.EnterNativeAdActivity;
import com.calvofen.call.screen.ringtones.ad.flow.FlowAdConfig;
import com.calvofen.call.screen.ringtones.ad.flow.FlowAdManager;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.main.adapter.converter.FlowNativeItemConverter;
import com.calvofen.call.screen.ringtones.main.bean.FlowNativeAdData;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.phone.call.flash.light.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Calendar;

/**
 * The enter and flow placements through the ad SDK stand-in: "no ad" leaves them ready for the
 * next try, an ad handed in by the test is shown by the app's own views and counted, and once the
 * daily cap is reached the app's interceptor keeps the stand-in from delivering.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdLoader.getInstance().flushPending();
    }

    private static AdModuleInfoBean ownAd(int moduleId, String name) {
        AdInfoBean info = new AdInfoBean();
        info.setName(name);
        info.setRemdMsg("A test ad");
        info.setBanner("http://127.0.0.1:9/banner.png");
        info.setIcon("http://127.0.0.1:9/icon.png");
        AdModuleInfoBean bean = new AdModuleInfoBean();
        bean.setAdType(1);
        bean.setModuleDataItemBean(new BaseModuleDataItemBean(moduleId));
        bean.setAdInfoList(Collections.singletonList(info));
        return bean;
    }

    /** The enter ad asks through EmptyActivity (it loads with the application context). */
    private void runParkedRequest() {
        Intent parked = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), parked.getComponent().getClassName());
        Robolectric.buildActivity(EmptyActivity.class, parked).create();
    }

    @Test
    public void enterAdShowsHandedInAdAndStopsAtDailyCap() {
        EnterAdConfig config = ConfigProxyFactory.create(EnterAdConfig.class);
        config.setEnterAdActive(true);
        config.setEnterAdShowTimesAday(1);
        config.setEnterAdShowTimeSplit(-1);
        config.setEnterStartTime(-1);
        EnterAdManager manager = EnterAdManager.getInstance();

        // "No ad": nothing to show, the ad screen closes at once, the next try may load again.
        assertTrue(manager.tryShow(null));
        runParkedRequest();
        assertFalse(manager.showIfReady());
        assertFalse(manager.isEnabled());
        assertTrue(Robolectric.buildActivity(EnterNativeAdActivity.class).setup().get().isFinishing());

        // A handed-in ad is loaded, shown by EnterNativeAdActivity and counted.
        AdSdkApi.offerAd(6961, ownAd(6961, "Enter test ad"));
        assertTrue(manager.tryShow(null));
        runParkedRequest();
        assertNotNull(manager.getLoadedAd());
        assertTrue(manager.showIfReady());
        assertEquals(1, manager.getDailyCount());
        Intent shown = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(EnterNativeAdActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<EnterNativeAdActivity> controller = Robolectric.buildActivity(EnterNativeAdActivity.class, shown).setup();
        EnterNativeAdActivity activity = controller.get();
        assertEquals("Enter test ad", ((TextView) activity.findViewById(R.id.ad_tv_title)).getText().toString());
        activity.findViewById(R.id.ad_btn_action).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();

        // The daily cap (1) is reached: the interceptor refuses, the offered ad stays undelivered.
        AdSdkApi.offerAd(6961, ownAd(6961, "Over the cap"));
        assertTrue(manager.tryShow(null));
        runParkedRequest();
        assertNull(manager.getLoadedAd());
        assertFalse(manager.showIfReady());

        // Raising the cap lets the same request through.
        config.setEnterAdShowTimesAday(2);
        assertTrue(manager.tryShow(null));
        runParkedRequest();
        assertNotNull(manager.getLoadedAd());
    }

    @Test
    public void flowAdShowsHandedInAdInTheListAndStopsAtDailyCap() {
        FlowAdConfig config = ConfigProxyFactory.create(FlowAdConfig.class);
        config.setFlowAdActive(true);
        config.setFlowAdShowTimes(1);
        FlowAdManager manager = FlowAdManager.getInstance();

        // "No ad": the request is answered, nothing is inserted, the next idle pass may ask again.
        assertTrue(manager.tryShowFlowAd());
        assertNull(manager.getAdItem());
        assertFalse(manager.isEnabled());

        // A handed-in ad becomes a list item, the list's converter shows it and counts it.
        AdSdkApi.offerAd(6962, ownAd(6962, "Flow test ad"));
        assertTrue(manager.tryShowFlowAd());
        MultiItemEntity item = manager.getAdItem();
        assertTrue(item instanceof FlowNativeAdData);
        View row = LayoutInflater.from(app).inflate(R.layout.item_flow_native, null);
        new FlowNativeItemConverter(app, ImageLoader.with(app)).convert(new BaseViewHolder(row), item);
        assertEquals("Flow test ad", ((TextView) row.findViewById(R.id.ad_tv_title)).getText().toString());
        assertEquals(1, manager.getDailyCount());

        // The daily cap (1) is reached: the offered ad is not delivered.
        AdSdkApi.offerAd(6962, ownAd(6962, "Over the cap"));
        assertTrue(manager.tryShowFlowAd());
        assertNull(manager.getAdItem());
    }

    @Test
    public void dailyCountStartsAgainOnANewDay() {
        AdPrefKeys keys = new AdPrefKeys() {
            @Override public String getPrefsName() { return "ad_config"; }
            @Override public String getLoadSuccessTimeKey() { return "t_fill"; }
            @Override public String getLoadTimeKey() { return "t_load"; }
            @Override public String getShowTimeKey() { return "t_show"; }
            @Override public String getShowTimesTodayKey() { return "t_count"; }
            @Override public String getShowTimesDateKey() { return "t_day"; }
        };
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        PreferencesHelper.getInstance("ad_config").getPreferences().edit().putInt("t_count", 5).putInt("t_day", today).commit();
        assertEquals(5, new AdFrequencyTracker(keys).getDailyCount());

        PreferencesHelper.getInstance("ad_config").getPreferences().edit().putInt("t_day", today == 1 ? 2 : today - 1).commit();
        AdFrequencyTracker tracker = new AdFrequencyTracker(keys);
        assertEquals(0, tracker.getDailyCount());
        tracker.recordDailyCount();
        assertEquals(1, tracker.getDailyCount());
        assertEquals(1, new AdFrequencyTracker(keys).getDailyCount());
    }
}
