/*
 * Sends one statistics ping when the thread runs. It gathers the app version, app id, the value
 * from DeviceInfo.getImei, the user agent and a small JSON blob holding the package name into a
 * map. The non-empty entries become a URL-encoded query string, and a GET is issued to a base URL
 * read from the mimo.stats.url system property. Every failure, network errors included, is only
 * logged, and the response body is never read.
 */
package com.miui.zeus.mimo.sdk.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.ContextHolder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class StatisticsThread extends Thread {
    final Context context;
    final String appId;

    StatisticsThread(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void run() {
        try {
            // HashMap iteration order is unspecified, so the order of parameters in the query is
            // not fixed.
            HashMap<String, String> map = new HashMap<>();
            map.put("ac", "bid522");
            map.put("ver", DeviceInfo.getVersionName(context));
            map.put("appid", appId);
            map.put("imei", DeviceInfo.getImei(context));
            map.put("channelId", "miuiad");
            map.put("ua", DeviceInfo.getUserAgent());
            map.put("jarver", "na");
            JSONObject extJson = new JSONObject();
            extJson.put("packageName", context.getPackageName());
            extJson.put("from", "miadgamesdk");
            // The JSON object is flattened to its string form here and URL-encoded below like
            // every other value.
            map.put("ext", extJson.toString());
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Null or empty values are left out entirely, key included.
                if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("&");
                    }
                    stringBuilder.append((String) entry.getKey());
                    stringBuilder.append("=");
                    try {
                        stringBuilder.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
                    } catch (Exception e) {
                        stringBuilder.append("");
                        Logger.error("MiGameStatistics", "sendMiGameDAU e : ", e);
                    }
                }
            }
            // The query is appended straight after the base URL, so the property value must
            // already end with a question mark, as the default does.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("mimo.stats.url", "https://stats.example/1px.gif?") + stringBuilder.toString()).openConnection();
            // Reading the status code is what sends the request; it is logged only with debug on.
            int statusCode = connection.getResponseCode();
            if (ContextHolder.isDebugEnabled()) {
                Logger.error("MiGameStatistics", "statusCode:" + statusCode);
            }
        } catch (Exception e) {
            Logger.error("MiGameStatistics", "sendMiGameDAU e : ", e);
        }
    }
}
