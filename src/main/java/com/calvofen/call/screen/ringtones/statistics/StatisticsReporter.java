/*
 * Builds pipe-delimited statistic records and uploads them through StatisticsManager. Actions go
 * out as nine-field records under type 101 and key 1189. Settings go out as five-field records
 * under type 102 and key 1191. Each record starts with its own key. reportSettings gathers the
 * current configuration, permission states and saved-video count, and sends one setting record per
 * item.
 */
package com.calvofen.call.screen.ringtones.statistics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.call.api.KeyValueStore;
import com.calvofen.call.screen.ringtones.call.impl.PrefsKeyValueStore;
import com.calvofen.call.screen.ringtones.led.AppConfig;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.common.storage.AppDirs;
import com.calvofen.call.screen.ringtones.utils.PermissionUtils;
import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatisticsReporter {

    /**
     * 单例实现
     */
    private static final StatisticsReporter instance = new StatisticsReporter();

    private final List<Object> pendingRecords = new ArrayList<>();

    /**
     * 行为上报
     */
    public static void reportAction(String actionName) {
        reportActionWithValue("", actionName);
    }

    /**
     * Example: reportAction("c000_common_home") yields 1189||||c000_common_home||1||||||||||. That
     * is the key, an empty value, the name, a fixed 1 and five empty fields.
     */
    public static void reportActionWithValue(String actionValue, String actionName){

        StringBuffer sb = new StringBuffer();
        sb.append(1189);
        sb.append("||").append(actionValue);
        sb.append("||").append(actionName);
        sb.append("||").append(1);
        sb.append("||").append("");
        sb.append("||").append("");
        sb.append("||").append("");
        sb.append("||").append("");
        sb.append("||").append("");
        uploadStatistics(AppApplication.getAppContext(), 101, 1189, sb);

    }

    /**
     * 设置上报
     */
    public static void reportSettings() {
        AppConfig appConfig = AppConfigManager.getInstance().getConfig();
        KeyValueStore keyValueStore = new PrefsKeyValueStore();
        //选中的主题
        String selectedScreenVideo = appConfig.getSelectedScreenVideo(null);
        String screenTheme = "0";
        if (!TextUtils.isEmpty(selectedScreenVideo)) {
            if (selectedScreenVideo.endsWith(".vdat")) {
                screenTheme = "99999";
            } else {
                screenTheme = keyValueStore.getValue(selectedScreenVideo);
            }
        }
        //是否开启闪光灯
        reportSetting(appConfig.isCallLedOn() ? "1" : "0", "s000_swttch_led_open");
        //是否开启来屏
        reportSetting(appConfig.isCallScreenOn() ? "1" : "0", "s000_swttch_screen_open");
        //选择屏幕
        reportSetting(screenTheme, "s000_screen_choose");
        //是否开启后台弹窗
        boolean isEnabled = !PermissionUtils.hasFloatPermission(AppApplication.getAppContext());
        reportSetting(isEnabled ? "1" : "0", "s000_authority_suspension_open");
        //是否支持顶部Notice
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isEnabled = PermissionUtils.hasNotificationPermission();
            reportSetting(isEnabled ? "1" : "0", "s000_authority_notice_open");
        }
        //ugc数量
        File ugcDir = new File(AppDirs.videoDir);
        int count = 0;
        if(ugcDir.exists()) {
            String[] array = ugcDir.list();
            if (array != null) {
                for(String item : array) {
                    if(!TextUtils.isEmpty(item) && item.endsWith(".vdat")) {
                        count ++;
                    }
                }
            }
        }
        reportSetting("" + count, "s000_ugc_screen_save");
    }

    /**
     * 设置项上报
     */
    public static void reportSetting(String settingValue, String settingName) {
        StringBuffer sb = new StringBuffer();
        sb.append(1191);
        sb.append("||").append(settingValue);
        sb.append("||").append(settingName);
        sb.append("||").append("");
        sb.append("||").append("");
        uploadStatistics(AppApplication.getAppContext(), 102, 1191, sb);

    }

    /**
     * 静态数据上传
     */
    public static void uploadStatistics(Context context, int type, int key, StringBuffer buff) {
        StatisticsManager.getInstance(context).uploadStaticDataForOptions(type, key, buff.toString(), null, new OptionBean(3, true));
    }
}
