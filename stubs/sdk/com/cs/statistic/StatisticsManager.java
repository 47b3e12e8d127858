// Stand-in for the cs statistics SDK (com.cs.statistic, not served by any registry): keeps the basic
// info and writes every report to the log (tag "StatisticsManager"), where it can be read.
package com.cs.statistic;

import android.content.Context;
import android.util.Log;

import com.cs.statistic.beans.OptionBean;

public class StatisticsManager {

    private static final String TAG = "StatisticsManager";
    private static StatisticsManager sInstance;
    private static String sProduct;
    private static String sChannel;

    private final Context mContext;

    /** Told when a record has been handed over. */
    public interface UploadCallback {
        void onUploaded(String data);
    }

    private StatisticsManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsManager(context);
        }
        return sInstance;
    }

    public static void initBasicInfo(String product, String channel, String extra, String providerAuthority) {
        sProduct = product;
        sChannel = channel;
        Log.i(TAG, "basic info: product=" + product + " channel=" + channel + " provider=" + providerAuthority);
    }

    public void uploadStaticDataForOptions(int logId, int funId, String data, UploadCallback callback, OptionBean option) {
        Log.i(TAG, "upload " + logId + "/" + funId + " [" + sChannel + "]: " + data);
        if (callback != null) {
            callback.onUploaded(data);
        }
    }

    public static void reportError(Context context, String error) {
        Log.i(TAG, "error report [" + sProduct + "]: " + error);
    }
}
