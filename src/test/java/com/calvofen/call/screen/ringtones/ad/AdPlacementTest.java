/*
 * Drives each ad placement from the trigger the app reacts to: the launcher start, the list
 * request, the settings icon, the Home-key broadcast, and the screen-on and user-present
 * broadcasts. Before a trigger, AdSdkApi.offerAd hands in an ad for the placement's module id.
 * Requests made with the application context wait behind EmptyActivity, so runParkedRequest builds
 * that activity from its started intent. Each test checks the no-ad path first, then an ad drawn
 * in the placement's own views, then the daily count and the caps set through the placement's
 * config.
 */
package com.calvofen.call.screen.ringtones.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.appenter.EnterAdConfig;
import com.calvofen.call.screen.ringtones.ad.appenter.EnterAdManager;
import com.calvofen.call.screen.ringtones.ad.appenter.view.EnterNativeAdActivity;
import com.calvofen.call.screen.ringtones.ad.flow.FlowAdConfig;
import com.calvofen.call.screen.ringtones.ad.flow.FlowAdManager;
import com.calvofen.call.screen.ringtones.ad.home.HomeAdConfig;
import com.calvofen.call.screen.ringtones.ad.home.HomeAdManager;
import com.calvofen.call.screen.ringtones.ad.home.view.HomeNativeAdActivity;
import com.calvofen.call.screen.ringtones.ad.setting.SettingAdConfig;
import com.calvofen.call.screen.ringtones.ad.setting.SettingAdManager;
import com.calvofen.call.screen.ringtones.ad.suspensionball.SuspensionAdLeftWindow;
import com.calvofen.call.screen.ringtones.ad.suspensionball.SuspensionAdTopWindow;
import com.calvofen.call.screen.ringtones.ad.suspensionball.SuspensionBallAd;
import com.calvofen.call.screen.ringtones.ad.suspensionball.SuspensionConfig;
import com.calvofen.call.screen.ringtones.ad.suspensionball.SuspensionMopubActivity;
import com.calvofen.call.screen.ringtones.ad.unlock.ScreenOnAdConfig;
import com.calvofen.call.screen.ringtones.ad.unlock.ScreenOnAdControl;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.holder.IntHolder;
import com.calvofen.call.screen.ringtones.launcher.LauncherActivity;
import com.calvofen.call.screen.ringtones.main.adapter.converter.FlowNativeItemConverter;
import com.calvofen.call.screen.ringtones.main.bean.FlowAdmobContentAdData;
import com.calvofen.call.screen.ringtones.main.bean.FlowNativeAdData;
import com.calvofen.call.screen.ringtones.main.view.MainActivity;
import com.calvofen.call.screen.ringtones.service.FlashService;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.cs.bd.mopub.mopubstate.CsMopubView;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.phone.call.flash.light.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each placement as the app triggers it, through the ad SDK stand-in: "no ad" leaves the screens
 * working and the next try open, an ad handed in by the test is shown by the app's own views and
 * counted, and the caps keep the stand-in from delivering (the loader is made ready by the app).
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementTest {

    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh Application, so it is fetched again before every
        // test.
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds an ad of type 1 for the module holding a single AdInfoBean. The views are checked
     * against its name, and its icon and banner are set so the enter-ad case can remove the icon.
     */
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

    /** An ad of an outside network (Facebook, MoPub...), as the SDK wraps it. */
    private static AdModuleInfoBean sdkAd(int moduleId, Object ad) {
        SdkAdSourceAdInfoBean source = new SdkAdSourceAdInfoBean();
        // The network's object is wrapped once and attached to an ad of type 2, the form the
        // placements unwrap.
        source.addAdViewObj(new SdkAdSourceAdWrapper(ad));
        AdModuleInfoBean bean = new AdModuleInfoBean();
        bean.setAdType(2);
        bean.setModuleDataItemBean(new BaseModuleDataItemBean(moduleId));
        bean.setSdkAdSourceAdInfoBean(source);
        return bean;
    }

    private Intent nextStarted(Class<?> expected) {
        // Takes the oldest queued start from the application's shadow and checks its target class.
        // The intent is returned so the caller can build that very activity.
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A load with the application context and no activity in front asks through EmptyActivity. */
    private void runParkedRequest() {
        // Builds EmptyActivity from the intent that was started and runs only create(), which is
        // all these tests need for the request to go on.
        Robolectric.buildActivity(EmptyActivity.class, nextStarted(EmptyActivity.class)).create();
    }

    private void broadcast(Intent intent) {
        // Receivers registered with the application run once the main looper is idled after the
        // send.
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private static String title(View root) {
        return ((TextView) root.findViewById(R.id.ad_tv_title)).getText().toString();
    }

    @Test
    public void enterAdShowsHandedInAdAndStopsAtDailyCap() {
        // The config is changed in place on the manager's own instance, so the manager reads the
        // new caps and intervals on its next request.
        EnterAdConfig config = EnterAdManager.getInstance().getConfig();
        config.setEnterAdActive(true);
        // With a cap of one show a day, the second delivered ad runs into the daily limit.
        config.setEnterAdShowTimesAday(1);
        // 60 minutes from the last show: a request that got no ad starts no wait.
        config.setEnterAdShowTimeSplit(60);
        // -1 switches off the delay after install, as in AdFrequencyCheckerTest.
        config.setEnterStartTime(-1);
        EnterAdManager manager = EnterAdManager.getInstance();

        // "No ad": the launcher's later start asks, waits and still opens the main screen; nothing
        // to show there, the ad screen closes at once, the next try may load again.
        PreferencesHelper.getDefault().getPreferences().edit().putBoolean("is_agree_privacy_policy", true).commit();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        runParkedRequest();
        // Two seconds of main-looper time let the launcher's wait run out before MainActivity is
        // expected as the next start.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        nextStarted(MainActivity.class);
        // With nothing held, showIfReady refuses, and isEnabled being false shows nothing is still
        // loading.
        assertFalse(manager.showIfReady());
        assertFalse(manager.isEnabled());
        // Built without a loaded ad, the screen is already finishing when setup returns.
        assertTrue(Robolectric.buildActivity(EnterNativeAdActivity.class).setup().get().isFinishing());

        // An own ad without its icon is dropped: nothing held, no fill recorded.
        AdModuleInfoBean noIcon = ownAd(6961, "No icon");
        noIcon.getAdInfoList().get(0).setIcon(null);
        AdSdkApi.offerAd(6961, noIcon);
        long lastFill = manager.getLastFillTime();
        // tryShow returns true at every call in this test, whatever the outcome, so the result is
        // read from getLoadedAd afterwards.
        assertTrue(manager.tryShow(null));
        runParkedRequest();
        assertNull(manager.getLoadedAd());
        // An unchanged last fill time shows the dropped ad was never recorded as a fill.
        assertEquals(lastFill, manager.getLastFillTime());

        // A handed-in ad is loaded, shown by EnterNativeAdActivity and counted.
        AdSdkApi.offerAd(6961, ownAd(6961, "Enter test ad"));
        assertTrue(manager.tryShow(null));
        runParkedRequest();
        assertNotNull(manager.getLoadedAd());
        assertTrue(manager.showIfReady());
        // The show is counted by showIfReady itself, before the ad screen is even built.
        assertEquals(1, manager.getDailyCount());
        // The screen is built from the intent showIfReady started, so it finds the loaded ad.
        ActivityController<EnterNativeAdActivity> controller = Robolectric.buildActivity(EnterNativeAdActivity.class, nextStarted(EnterNativeAdActivity.class)).setup();
        EnterNativeAdActivity activity = controller.get();
        assertEquals("Enter test ad", title(activity.getWindow().getDecorView()));
        activity.findViewById(R.id.ad_btn_action).performClick();
        assertTrue(activity.isFinishing());
        // Destroying the controller ends the ad screen before the next request.
        controller.destroy();

        // The daily cap (1) is reached: the interceptor refuses, the offered ad stays undelivered.
        AdSdkApi.offerAd(6961, ownAd(6961, "Over the cap"));
        assertTrue(manager.tryShow(null));
        runParkedRequest();
        // The offered ad is refused, so getLoadedAd stays null and showIfReady has nothing to
        // show.
        assertNull(manager.getLoadedAd());
        assertFalse(manager.showIfReady());

        // Raising the cap: the show was less than 60 minutes ago, still refused; with the interval
        // switched off the same request goes through.
        config.setEnterAdShowTimesAday(2);
        // With the cap raised to 2, the 60-minute interval from the one show just made refuses the
        // request instead.
        assertTrue(manager.tryShow(null));
        runParkedRequest();
        assertNull(manager.getLoadedAd());
        config.setEnterAdShowTimeSplit(-1);
        // With both caps now open, the same request loads the ad that stayed undelivered.
        assertTrue(manager.tryShow(null));
        runParkedRequest();
        assertNotNull(manager.getLoadedAd());
    }

    @Test
    public void flowAdShowsHandedInAdInTheListAndStopsAtDailyCap() {
        FlowAdConfig config = FlowAdManager.getInstance().getConfig();
        config.setFlowAdActive(true);
        // A daily cap of 1, so the second ad below is refused.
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
        // The row is inflated without a parent, and a BaseViewHolder over it is all the converter
        // needs outside a RecyclerView.
        View row = LayoutInflater.from(app).inflate(R.layout.item_flow_native, null);
        new FlowNativeItemConverter(app, ImageLoader.with(app)).convert(new BaseViewHolder(row), item);
        assertEquals("Flow test ad", title(row));
        // The show is counted while the row is bound, not when the item is created.
        assertEquals(1, manager.getDailyCount());

        // The daily cap (1) is reached: the offered ad is not delivered.
        AdSdkApi.offerAd(6962, ownAd(6962, "Over the cap"));
        assertTrue(manager.tryShowFlowAd());
        // Refused at the cap, so no item is built and getAdItem is null again.
        assertNull(manager.getAdItem());

        // Raising the cap: an AdMob content ad (kind 8) becomes the list's content-ad row.
        config.setFlowAdShowTimes(2);
        AdSdkApi.offerAd(6962, sdkAd(6962, new NativeContentAd("Content ad", "Body", "Open", null, Collections.emptyList())));
        assertTrue(manager.tryShowFlowAd());
        // The item's class depends on the kind of ad object: an own ad gave FlowNativeAdData and
        // the content ad gives FlowAdmobContentAdData.
        assertTrue(manager.getAdItem() instanceof FlowAdmobContentAdData);
    }

    @Test
    public void dailyCountStartsAgainOnANewDay() {
        // The tracker reads the count and its date from the preferences file and keys named here.
        // Those names are used only by this test.
        AdPrefKeys keys = new AdPrefKeys() {
            @Override public String getPrefsName() { return "ad_config"; }
            @Override public String getLoadSuccessTimeKey() { return "t_fill"; }
            @Override public String getLoadTimeKey() { return "t_load"; }
            @Override public String getShowTimeKey() { return "t_show"; }
            @Override public String getShowTimesTodayKey() { return "t_count"; }
            @Override public String getShowTimesDateKey() { return "t_day"; }
        };
        // The day is stored as a day of the year, and a count is valid only while the stored day
        // equals today.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        PreferencesHelper.getInstance("ad_config").getPreferences().edit().putInt("t_count", 5).putInt("t_day", today).commit();
        // A stored day equal to today keeps the stored count, so 5 is read back.
        assertEquals(5, new AdFrequencyTracker(keys).getDailyCount());

        // Stores yesterday, or 2 when today is the first of the year, so the stored day always
        // differs from today. For example, day 100 stores 99 and day 1 stores 2.
        PreferencesHelper.getInstance("ad_config").getPreferences().edit().putInt("t_day", today == 1 ? 2 : today - 1).commit();
        AdFrequencyTracker tracker = new AdFrequencyTracker(keys);
        // With a different day, the stored 5 is ignored and the count reads 0.
        assertEquals(0, tracker.getDailyCount());
        tracker.recordDailyCount();
        assertEquals(1, tracker.getDailyCount());
        // A new tracker over the same keys reads 1, so recordDailyCount wrote the count and
        // today's date.
        assertEquals(1, new AdFrequencyTracker(keys).getDailyCount());
    }

    @Test
    public void settingsPanelShowsHandedInFacebookAdWhenOpened() {
        // Overrides the store address for this test before MainActivity starts and reads it.
        System.setProperty("store.base.url", "http://127.0.0.1:9/");
        // This config comes from ConfigProxyFactory instead of a manager getter. The settings it
        // changes are read by the placement when the panel opens.
        SettingAdConfig config = ConfigProxyFactory.create(SettingAdConfig.class);
        config.setEnabled(true);
        // -1 switches off the gap between shows, so the second opening may ask again at once.
        config.setSplitTime(-1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View settingsIcon = activity.findViewById(R.id.iv_main_toolbar_menu_setting);

        // "No ad": the panel opens with its ad card hidden and closes on back.
        settingsIcon.performClick();
        // 600 ms of main-looper time let the panel open and the request get its answer before the
        // card is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View card = activity.findViewById(R.id.sna_setting_ad_native);
        assertEquals(View.GONE, card.getVisibility());
        activity.onBackPressed();
        // Waits the same 600 ms so the panel has fully closed before the next click.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        // The next opening asks again; the handed-in ad fills the card and is counted.
        AdSdkApi.offerAd(6963, sdkAd(6963, new NativeAd("Setting test ad", "Body", "Install", null, null, null)));
        settingsIcon.performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The same card view is read again, since the panel reuses it rather than inflating a new
        // one.
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Setting test ad", title(card));
        assertEquals(1, SettingAdManager.getInstance().getDailyCount());
    }

    @Test
    public void homeKeyOpensHandedInAdOutsideTheApp() {
        HomeAdConfig config = HomeAdManager.getInstance().getConfig();
        config.setAdActive(true);
        // -1 switches off both the delay after install and the gap between shows, so the second
        // Home press may load straight away.
        config.setStartTime(-1);
        config.setShowTimeSplit(-1);
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when Home is pressed,
        // and that is the broadcast this placement reacts to.
        Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");

        // "No ad": nothing opens, nothing is left loading.
        broadcast(homeKey);
        runParkedRequest();
        // Null means no start is left in the queue, so no ad screen was opened.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertFalse(HomeAdManager.getInstance().isEnabled());

        AdSdkApi.offerAd(6966, ownAd(6966, "Home test ad"));
        broadcast(homeKey);
        runParkedRequest();
        ShadowLooper.idleMainLooper();
        // The show is counted by the time the looper is idled, before the ad screen is built from
        // its intent.
        assertEquals(1, HomeAdManager.getInstance().getDailyCount());
        View shown = Robolectric.buildActivity(HomeNativeAdActivity.class, nextStarted(HomeNativeAdActivity.class)).setup().get().getWindow().getDecorView();
        assertEquals("Home test ad", title(shown));

        // The next Home key drops that ad; a Facebook interstitial (kind 7) is shown as one.
        AdSdkApi.offerAd(6966, sdkAd(6966, new com.facebook.ads.InterstitialAd()));
        broadcast(homeKey);
        runParkedRequest();
        // A count of 2 shows the interstitial was shown and counted even though no screen is
        // checked here.
        assertEquals(2, HomeAdManager.getInstance().getDailyCount());
    }

    @Test
    public void screenOnShowsHandedInSuspensionAdsCountedOnce() {
        SuspensionConfig config = SuspensionBallAd.getInstance().getConfig();
        config.setSuspensionAdActive(true);
        // Every cap is switched off, so each delivered ad in this test is shown.
        config.setAdShowTimesPerDay(-1);
        config.setAdShowTimeSplit(-1);
        config.setSuspensionStartTime(-1);
        // The ball waits while the unlock placement loads or holds an ad; that one is off here.
        ScreenOnAdControl.getInstance().getConfig().setEnabled(false);
        // Only create() runs on the service, and the broadcasts below rely on what it sets up
        // there.
        Robolectric.buildService(FlashService.class).create();

        // "No ad": no window, nothing left loading.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The window flags are static, so they tell whether any window of that kind is showing.
        assertFalse(SuspensionAdTopWindow.isShowing);
        assertFalse(SuspensionBallAd.getInstance().isEnabled());
        // A left window built without an ad adds nothing, however often it is shown.
        SuspensionAdLeftWindow empty = new SuspensionAdLeftWindow(app);
        // Showing the same empty window twice still adds nothing.
        empty.show();
        empty.show();
        assertFalse(SuspensionAdLeftWindow.isShowing);
        empty.dismiss();

        // A handed-in MoPub banner (320x50) opens SuspensionMopubActivity and is counted once;
        // closing it drops the ad.
        AdSdkApi.offerAd(6965, sdkAd(6965, new CsMopubView(app, new MoPubView(app, 320, 50), null, null)));
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The activity is set up and destroyed in one chain, and the count is read after it has
        // closed.
        Robolectric.buildActivity(SuspensionMopubActivity.class, nextStarted(SuspensionMopubActivity.class)).setup().destroy();
        assertEquals(1, SuspensionBallAd.getInstance().getDailyCount());

        // A handed-in MoPub native ad is drawn in the top window and counted.
        MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.suspension_ad_top_native).build());
        AdSdkApi.offerAd(6965, sdkAd(6965, new com.mopub.nativeads.NativeAd(renderer, "Ball ad", "Text", "Go")));
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(SuspensionAdTopWindow.isShowing);
        // The native ad is the second show today, after the banner.
        assertEquals(2, SuspensionBallAd.getInstance().getDailyCount());
        // It closes by itself after the configured 10 seconds.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(SuspensionAdTopWindow.isShowing);
        SuspensionBallAd.getInstance().clearState(); // the closed window leaves the ad held
    }

    @Test
    public void unlockShowsHandedInAdFullScreenWithItsBanner() {
        // Turned on here, while the suspension test turns this placement off so the ball does not
        // wait on it.
        ScreenOnAdConfig config = ScreenOnAdControl.getInstance().getConfig();
        config.setEnabled(true);
        config.setSplitTime(-1);
        config.setStartShowTime(-1);
        // The service is created here too, because its receivers get the user-present broadcast.
        Robolectric.buildService(FlashService.class).create();

        AdSdkApi.offerAd(6964, ownAd(6964, "Unlock test ad"));
        // The system sends ACTION_USER_PRESENT when the user unlocks the device.
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        runParkedRequest();
        assertEquals(1, ScreenOnAdControl.getInstance().getDailyCount());
        // The ad is a window added through WindowManager. The shadow lists the added views in
        // order, so the newest is the last.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View ad = windows.get(windows.size() - 1);
        assertEquals("Unlock test ad", title(ad));
        // An own ad shows its banner image, not the Facebook media view.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_iv_banner).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_fb_native_ad_media_layout).getVisibility());

        // The SDK's close event (position 2) removes the window and drops the ad.
        AppApplication.getEventBus().post(new IntHolder(2));
        ShadowLooper.idleMainLooper();
        // A view that is no longer attached shows the window was removed, not just hidden.
        assertFalse(ad.isAttachedToWindow());
        assertNull(ScreenOnAdControl.getInstance().getAdInfo());
    }
}
