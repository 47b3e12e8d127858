/*
 * Requests A/B test settings from AbtestCenterService, parses the returned JSON and stores each
 * section in a typed config object from ConfigProxyFactory. fetchConfig builds the request from
 * channel, version code, SIM country, time offset, user type and Android ID. Its callback passes
 * the raw string to parseConfigJson through AppApplication.runOnUiThread. parseConfigJson looks up
 * one "infos_<id>" object for each requested business id and passes every one it finds to its own
 * apply method. It writes LAST_GET_CONFIG_TIME, the value ABServerDataManager checks before
 * fetching again, only when the response holds a "datas" object.
 */
package com.calvofen.call.screen.ringtones.test.net.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.buychannel.BuyChannelInfo;
import com.calvofen.call.screen.ringtones.ad.appenter.EnterAdConfig;
import com.calvofen.call.screen.ringtones.ad.flow.FlowAdConfig;
import com.calvofen.call.screen.ringtones.ad.home.HomeAdConfig;
import com.calvofen.call.screen.ringtones.ad.setting.SettingAdConfig;
import com.calvofen.call.screen.ringtones.ad.suspensionball.SuspensionConfig;
import com.calvofen.call.screen.ringtones.ad.unlock.ScreenOnAdConfig;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.rate.RateConfig;
import com.calvofen.call.screen.ringtones.test.AbTestManager;
import com.calvofen.call.screen.ringtones.test.net.AbTestBase;
import com.calvofen.call.screen.ringtones.utils.ActivityUtils;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;
import com.cpcphone.abtestcenter.AbtestCenterService;
import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.statistic.utiltool.Machine;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbConfigLoader extends AbTestBase{
    
    /**
     * Returns the one shared instance after overwriting its context with the caller's, so the
     * context field holds whatever was passed last.
     */
    public static AbConfigLoader getInstance(Context context) {
        SingletonHolder.instance.context = context;
        return SingletonHolder.instance;
    }
    
    /**
     * Holder idiom: the JVM creates the instance once, on first use, under its
     * class-initialization lock.
     */
    private static class SingletonHolder {
        static AbConfigLoader instance = new AbConfigLoader();
    }
    
    /**
     * Results arrive only through the callback given to request, not as a return value; version
     * code, country and Android ID come from the context argument rather than the instance's
     * context field.
     */
    public void fetchConfig(Context context) {
        String channel = BuyChannelInfo.getInstance().getChannel();
        int channelId = BuyChannelInfo.getInstance().getChannelId();
        // The business ids decide which "infos_<id>" sections the response can hold; a new id here
        // has no effect until parseConfigJson looks up and applies its section.
        AbtestCenterService service = new AbtestCenterService.Builder()
                .businessIds(new int[] { 323, 324, 349, 351, 352, 390, 454 })
                .cid(205)
                .productId(Integer.parseInt("283"))
                .versionCode(ActivityUtils.getVersionCode(context))
                .country(Machine.getSimCountryIso(context, false))
                .channel(channel)
                .channelId(channelId)
                .entrance(AbtestCenterService.Builder.Entrance.MAIN_PACKAGE)
                .cdays(AppApplication.getTimeOffset())
                .userType(AbTestManager.getInstance().isUpUser()?1:2)
                .androidId(Machine.getAndroidId(context)).build(context);
        try {
            service.request(new AbtestCenterService.ResultCallback() {

                @Override
                public void onResult(String result) {
                    // Parsing is handed to AppApplication.runOnUiThread rather than run inside the
                    // callback.
                    AppApplication.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            parseConfigJson(result);
                        }});
                }
            });
        } catch (ParamException e) {
            // A ParamException from request is only logged; parseConfigJson does not run, so
            // LAST_GET_CONFIG_TIME is not written and a later Wi-Fi connect can schedule another
            // fetch.
            Log.e("abtest", e.getErrorMessage());
        }
    }
    
    /**
     * Null or empty results are ignored. Any exception, malformed JSON included, is swallowed by
     * the outer catch; if it occurs before saveLastConfigTime, no timestamp is stored. Each apply
     * method catches its own errors, so one bad section does not stop the ones after it.
     */
    private void parseConfigJson(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                // Without a "datas" object nothing is applied and no timestamp is written.
                JSONObject datas = obj.optJSONObject("datas");
                if (datas != null) {
                    JSONObject objAppEnter = datas
                            .optJSONObject("infos_323");
                    JSONObject objScreenOnAd = datas
                            .optJSONObject("infos_324");
                    JSONObject suspensionBall = datas
                            .optJSONObject("infos_349");
                    JSONObject rate = datas
                            .optJSONObject("infos_351");
                    JSONObject ad = datas
                            .optJSONObject("infos_352");
                    JSONObject homeAd = datas
                            .optJSONObject("infos_390");
                    JSONObject settingAd = datas
                            .optJSONObject("infos_454");
                    // A missing section is skipped and its stored values stay as they were;
                    // defaults are written only when a section is present but its "cfgs" array is
                    // missing or empty.
                    if (objAppEnter != null) {
                        applyAppEnterConfig(objAppEnter);
                    }
                    if (objScreenOnAd != null) {
                        applyUnlockAdConfig(objScreenOnAd);
                    }
                    if (suspensionBall != null) {
                        applySuspensionBallConfig(suspensionBall);
                    }
                    if (rate != null) {
                        applyRateConfig(rate);
                    }
                    if (ad != null) {
                        applyAdConfig(ad);
                    }
                    if (homeAd != null) {
                        applyHomeAdConfig(homeAd);
                    }
                    if (settingAd != null) {
                        applySettingConfig(settingAd);
                    }
                    // Written whenever "datas" exists, even if none of the seven sections was
                    // present.
                    saveLastConfigTime();
                }
            } catch (Throwable t) {
            }
        }
    }
    
    /**
     * Stores wall-clock milliseconds; ABServerDataManager only tests whether the value is above
     * zero.
     */
    private void saveLastConfigTime() {
        PreferencesHelper
                .getInstance("abtest")
                .putLongAsync("LAST_GET_CONFIG_TIME",
                        System.currentTimeMillis());
    }

    /**
     * Each apply method follows one pattern. It takes cfgs[0], reads fields with opt defaults and
     * writes them to the proxy; a missing or empty array writes the same defaults. A switch is on
     * only when it equals the string "1", so "1" gives true while "0" or "true" give false.
     */
    private void applySettingConfig(JSONObject settingAd) {
        SettingAdConfig config = ConfigProxyFactory.create(SettingAdConfig.class);
        try {
            JSONArray arr = settingAd.optJSONArray("cfgs");
            if (arr != null && arr.length() > 0) {
                // A first element that is not a JSONObject throws ClassCastException here; the
                // catch below prints it and no setter runs.
                JSONObject obj = (JSONObject) arr.opt(0);
                String switchValue = obj.optString("switch", "0");
                int show_times = obj.optInt("show_times", 5);
                int split_time = obj.optInt("split_time", 60);
                config.setEnabled("1".equals(switchValue));
                config.setShowTimes(show_times);
                config.setSplitTime(split_time);
            } else {
                config.setEnabled(false);
                config.setShowTimes(5);
                config.setSplitTime(60);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void applyHomeAdConfig(JSONObject homeAd) {
        HomeAdConfig config = ConfigProxyFactory.create(HomeAdConfig.class);
        try {
            JSONArray arr = homeAd.optJSONArray("cfgs");
            if (arr != null && arr.length() > 0) {
                JSONObject obj = (JSONObject) arr.opt(0);
                String ad_module_id = obj.optString("ad_module_id");
                // 6966 stays when ad_module_id is missing, empty or not an integer; for example
                // "abc" fails parseInt and the fallback is kept.
                int adModuleId = 6966;
                if (!TextUtils.isEmpty(ad_module_id)) {
                    try {
                        adModuleId = Integer.parseInt(ad_module_id);
                    } catch (Exception e) {
                    }
                }
                String switchValue = obj.optString("switch", "0");
                int show_times = obj.optInt("show_times", 5);
                int split_time = obj.optInt("split_time", 60);
                int start_show_time = obj.optInt("start_show_time", 60);
                String fb_native_click_area = obj.optString("fb_native_click_area", "0");
                // Trigger times are passed on as raw strings with no format check; both default to
                // the empty string.
                String start_trigger_time = obj.optString("start_trigger_time", "");
                String end_trigger_time = obj.optString("end_trigger_time", "");
                config.setAdModuleId(adModuleId);
                config.setAdActive("1".equals(switchValue));
                config.setShowTimesPerDay(show_times);
                config.setShowTimeSplit(split_time);
                config.setStartTime(start_show_time);
                // This parse has no fallback of its own. A non-numeric value such as "x" throws to
                // the outer catch, so the setters above have already been written and the two
                // trigger-time setters below do not run.
                config.setFbAdClickMode(Integer.valueOf(fb_native_click_area));
                config.setStartTriggerTime(start_trigger_time);
                config.setEndTriggerTime(end_trigger_time);
            } else {
                config.setAdModuleId(6966);
                config.setAdActive(false);
                config.setShowTimesPerDay(5);
                config.setShowTimeSplit(60);
                config.setStartTime(60);
                config.setFbAdClickMode(0);
                config.setStartTriggerTime("");
                config.setEndTriggerTime("");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void applyAdConfig(JSONObject ad) {
        FlowAdConfig config = ConfigProxyFactory.create(FlowAdConfig.class);
        try {
            JSONArray arr = ad.optJSONArray("cfgs");
            if (arr != null && arr.length() > 0) {
                JSONObject obj = (JSONObject) arr.opt(0);
                String switchValue = obj.optString("switch", "0");
                int ad_show_times = obj.optInt("ad_show_times", 1);
                // n_call_show_ad is stored as the flow ad pair space; it and the show count both
                // default to 1, as in the else branch.
                int n_call_show_ad = obj.optInt("n_call_show_ad", 1);
                config.setFlowAdActive("1".equals(switchValue));
                config.setFlowAdShowTimes(ad_show_times);
                config.setFlowAdPairSpace(n_call_show_ad);
            } else {
                config.setFlowAdActive(false);
                config.setFlowAdShowTimes(1);
                config.setFlowAdPairSpace(1);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void applyRateConfig(JSONObject rate) {
        RateConfig config = ConfigProxyFactory.create(RateConfig.class);
        try {
            JSONArray arr = rate.optJSONArray("cfgs");
            if (arr != null && arr.length() > 0) {
                JSONObject obj = (JSONObject) arr.opt(0);
                String switchValue = obj.optString("switch", "0");
                int triggerTimes = obj.optInt("into_app_n", 0);
                // The screen and LED flash values and the trigger mode are stored as raw ints
                // rather than tested against "1" like switch, so any number the server sends is
                // kept.
                int  screenflash = obj.optInt("screen_flash_open", 1);
                int  ledflash= obj.optInt("led_flash_open", 1);
                int   trigger_content = obj.optInt("trigger_content", 1);
                config.setRateActive("1".equals(switchValue));
                config.setTriggerEnterCount(triggerTimes);
                config.setShouldOpenScreen(screenflash);
                config.setShouldOpenLed(ledflash);
                config.setRateTriggerMode(trigger_content);
            } else {
                config.setRateActive(false);
                config.setTriggerEnterCount(0);
                config.setShouldOpenScreen(1);
                config.setShouldOpenLed(1);
                config.setRateTriggerMode(1);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void applyUnlockAdConfig(JSONObject unlockad) {
        ScreenOnAdConfig config = ConfigProxyFactory
                .create(ScreenOnAdConfig.class);
        try {
            JSONArray arr = unlockad.optJSONArray("cfgs");
            if (arr != null && arr.length() > 0) {
                JSONObject obj = (JSONObject) arr.opt(0);
                String ad_module_id = obj.optString("ad_module_id");
                // Same fallback rule as the home ad, with 6964 kept when ad_module_id is missing,
                // empty or unparsable.
                int adModuleId = 6964;
                if (!TextUtils.isEmpty(ad_module_id)) {
                    try {
                        adModuleId = Integer.parseInt(ad_module_id);
                    } catch (Exception e) {
                    }
                }
                String switchValue = obj.optString("switch", "0");
                int show_times = obj.optInt("show_times", 5);
                int split_time = obj.optInt("split_time", 60);
                int start_show_time = obj.optInt("start_show_time", 60);
                int not_show = obj.optInt("ad_no_show", 10);
                String fb_native_area = obj.optString("fb_native_area", "0");
                String non_destroy_ratio = obj.optString("non_destroy_ratio","0");
                String non_destroy_method = obj.optString("non_destroy_method","0");
                
                config.setAdModuleId(adModuleId);
                config.setEnabled("1".equals(switchValue));
                config.setShowTimes(show_times);
                config.setSplitTime(split_time);
                config.setStartShowTime(start_show_time);
                // Unlike the two non-destroy values below, fb_native_area has no
                // NumberFormatException guard. A bad value jumps to the outer catch, which skips
                // setAdNoShow and both non-destroy setters.
                config.setFbNativeArea(Integer.valueOf(fb_native_area));
                config.setAdNoShow(not_show);
                
                // For example, non_destroy_ratio "abc" stores 0 here instead of ending the method
                // early.
                try {
                    config.setNonDestroyRatio(Integer.valueOf(non_destroy_ratio));
                }catch(NumberFormatException e) {
                    config.setNonDestroyRatio(0);
                }
                
                try {
                    config.setNonDestroyMethod(Integer.valueOf(non_destroy_method));
                }catch(NumberFormatException e) {
                    config.setNonDestroyMethod(0);
                }
                
            } else {
                config.setAdModuleId(6964);
                config.setEnabled(false);
                config.setShowTimes(5);
                config.setSplitTime(60);
                config.setStartShowTime(60);
                config.setFbNativeArea(0);
                config.setAdNoShow(10);
                config.setNonDestroyRatio(0);
                config.setNonDestroyMethod(0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void applySuspensionBallConfig(JSONObject suspensionBall) {
        SuspensionConfig config = ConfigProxyFactory
                .create(SuspensionConfig.class);
        try {
            JSONArray arr = suspensionBall.optJSONArray("cfgs");
            if (arr != null && arr.length() > 0) {
                JSONObject obj = (JSONObject) arr.opt(0);
                String switchValue = obj.optString("switch", "0");
                int show_times = obj.optInt("show_times", 5);
                int split_time = obj.optInt("split_time", 60);
                int start_show_ad_time = obj.optInt("start_show_ad_time", 60);
                // ad_show_style and ad_show_time are written through setAdStyle and setAdDuration;
                // defaults 1 and 10 match the else branch.
                int show_style = obj.optInt("ad_show_style", 1);
                int show_time = obj.optInt("ad_show_time", 10);
                // Read as a string and true only for "1", the same rule as switch.
                String request_mopub_ad = obj.optString("request_mopub_ad", "0");
                
                config.setSuspensionAdActive("1".equals(switchValue));
                config.setAdShowTimesPerDay(show_times);
                config.setAdShowTimeSplit(split_time);
                config.setSuspensionStartTime(start_show_ad_time);
                config.setAdStyle(show_style);
                config.setAdDuration(show_time);
                config.setRequestMopubAd("1".equals(request_mopub_ad));
            } else {
                config.setSuspensionAdActive(false);
                config.setAdShowTimesPerDay(5);
                config.setAdShowTimeSplit(60);
                config.setSuspensionStartTime(60);
                config.setAdStyle(1);
                config.setAdDuration(10);
                config.setRequestMopubAd(false);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same pattern as applySettingConfig plus start_show_time. The defaults 5, 60 and 60 match the
     * else branch, so missing keys in cfgs[0] and an empty cfgs array store the same values.
     */
    private void applyAppEnterConfig(JSONObject appenter) {
        EnterAdConfig config = ConfigProxyFactory.create(EnterAdConfig.class);
        try {
            JSONArray arr = appenter.optJSONArray("cfgs");
            if (arr != null && arr.length() > 0) {
                JSONObject obj = (JSONObject) arr.opt(0);
                String switchValue = obj.optString("switch", "0");
                int show_times = obj.optInt("show_times", 5);
                int split_time = obj.optInt("split_time", 60);
                int start_show_time = obj.optInt("start_show_time", 60);
                config.setEnterAdActive("1".equals(switchValue));
                config.setEnterAdShowTimesAday(show_times);
                config.setEnterAdShowTimeSplit(split_time);
                config.setEnterStartTime(start_show_time);
            } else {
                config.setEnterAdActive(false);
                config.setEnterAdShowTimesAday(5);
                config.setEnterAdShowTimeSplit(60);
                config.setEnterStartTime(60);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
