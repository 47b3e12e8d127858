package com.calvofen.call.screen.ringtones.ad.report;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdCard;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.phone.call.flash.light.R;

/**
 * Utility class for ad statistics tracking and common ad actions.
 * <p>
 * This class provides unified methods for:
 * <ul>
 *   <li>Recording ad impressions (show events)</li>
 *   <li>Recording ad clicks</li>
 *   <li>Opening the Facebook Ad Choices page</li>
 *   <li>Checking the show interval of an ad type</li>
 * </ul>
 * <p>
 * Supports both SdkAdSourceAdWrapper (from sdkAdSourceAdInfoBean) and
 * AdInfoBean (from adInfoList) with appropriate SDK methods for each type.
 */
public class AdStatTracker {

    /**
     * Records an ad impression (show event) to the statistics system.
     * <p>
     * For ad type 2 the first SdkAdSourceAdWrapper is reported with sdkAdShowStatistic,
     * for all other types the first AdInfoBean is reported with showAdvert.
     *
     * @param moduleId The ad module ID
     * @param moduleBean The ad module information bean
     */
    public static void recordShow(int moduleId, AdModuleInfoBean moduleBean) {
        // A null module bean reports nothing.
        if (moduleBean == null) {
            return;
        }
        // Type 2 keeps its data in SDK ad source wrappers and other types keep it in the ad info
        // list, so each branch reads its own list and calls the matching SDK report. An empty list
        // reports nothing.
        if (moduleBean.getAdType() == 2) {
            SdkAdSourceAdWrapper sdkAdSourceAdWrapper = AdBeanHelper.getFirstWrapper(moduleBean);
            if (sdkAdSourceAdWrapper != null) {
                AdSdkApi.sdkAdShowStatistic(AppApplication.getAppContext(),
                        moduleBean.getModuleDataItemBean(), sdkAdSourceAdWrapper, String.valueOf(moduleId));
            }
        } else {
            AdInfoBean adInfo = AdBeanHelper.getFirstAdInfo(moduleBean);
            if (adInfo != null) {
                AdSdkApi.showAdvert(AppApplication.getAppContext(), adInfo, String.valueOf(moduleId), null);
            }
        }
    }

    /**
     * Records an ad click to the statistics system.
     * <p>
     * For ad type 2 the first SdkAdSourceAdWrapper is reported with sdkAdClickStatistic,
     * for all other types the first AdInfoBean is reported with clickAdvertWithDialog.
     *
     * @param moduleId The ad module ID
     * @param moduleBean The ad module information bean
     */
    public static void recordClick(int moduleId, AdModuleInfoBean moduleBean) {
        if (moduleBean == null) {
            return;
        }
        if (moduleBean.getAdType() == 2) {
            SdkAdSourceAdWrapper sdkAdSourceAdWrapper = AdBeanHelper.getFirstWrapper(moduleBean);
            AdSdkApi.sdkAdClickStatistic(AppApplication.getAppContext(),
                    moduleBean.getModuleDataItemBean(), sdkAdSourceAdWrapper, String.valueOf(moduleId));
        } else {
            AdInfoBean adInfo = AdBeanHelper.getFirstAdInfo(moduleBean);
            AdSdkApi.clickAdvertWithDialog(AppApplication.getAppContext(), adInfo, String.valueOf(moduleId), null, false);
        }
    }

    /**
     * Records that the user closed an ad of the given module.
     *
     * @param moduleId The ad module ID
     * @param moduleBean The ad module information bean
     */
    public static void recordClose(int moduleId, AdModuleInfoBean moduleBean) {
        if (moduleBean == null) {
            return;
        }
        StatisticsReporter.reportActionWithValue(String.valueOf(moduleId), "c000_ad_close");
    }

    /**
     * Opens the Facebook Ad Choices page in the device's web browser.
     * <p>
     * Shows a toast if no browser can handle the intent.
     */
    public static void openFacebookAdChoices() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://m.facebook.com/ads/audience_network/?refsrc=https%3A%2F%2Fm.facebook.com%2Fads%2Fad_choices&_rdr"));
        // The activity is started from the application context rather than an Activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_DOCUMENT exists from API 21 and supersedes the deprecated flag used on
        // older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //noinspection deprecation
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        // startActivity throws when no installed app can open the URL. The toast replaces the
        // crash.
        try {
            AppApplication.getAppContext().startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(AppApplication.getAppContext(), R.string.browser_not_found);
        }
    }

    /**
     * Gets the show interval for a specific ad type.
     * <p>
     * Two hours for the types of isAltType() that are not in isSpecialType(),
     * one hour for all others.
     *
     * @param adType The ad type to get the interval for
     * @return The interval in milliseconds
     */
    public static long getIntervalForType(int adType) {
        // No type is in both sets. Examples: type 3 gives 7200000 ms (2 h), while type 1 or an
        // unknown type 0 gives 3600000 ms (1 h).
        if (!isSpecialType(adType) && isAltType(adType)) {
            return 7200000L;
        } else {
            return 3600000L;
        }
    }

    /**
     * Gets the show interval for the given ad data.
     *
     * @param adData The ad holder containing ad type info (can be null)
     * @return The interval in milliseconds
     */
    public static long getIntervalForData(AdHolder adData) {
        // A null holder is treated as type 0 and gets the one-hour interval.
        return getIntervalForType(adData != null ? adData.adKind : 0);
    }

    /**
     * Checks if the ad type is one of 1, 7 or 11.
     *
     * @param adType The ad type
     * @return true if the type is one of these
     */
    public static boolean isSpecialType(int adType) {
        return adType == 1
                || adType == 7
                || adType == 11;
    }

    /**
     * Checks if the ad type is one of 10, 8, 9 or 3.
     *
     * @param adType The ad type
     * @return true if the type is one of these
     */
    public static boolean isAltType(int adType) {
        return adType == 10
                || adType == 8
                || adType == 9
                || adType == 3;
    }

    /**
     * Checks if the card holds an ad and the given timestamp lies within the interval of its ad type.
     *
     * @param lastTime The last time in milliseconds
     * @param card The ad card to check interval for
     * @return true if the card holds an ad and the interval has not passed yet
     */
    public static boolean isWithinInterval(long lastTime, AdCard card) {
        // card must be non-null. Without a ready ad the result is false whatever the time.
        // Example: type 1 ad, lastTime 30 minutes ago: 1800000 < 3600000 gives true. lastTime 0
        // always gives false.
        return card.isReady() && System.currentTimeMillis() - lastTime < getIntervalForData(card.getHolder());
    }
}
