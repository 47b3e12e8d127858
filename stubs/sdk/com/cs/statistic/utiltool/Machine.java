// Stand-in for the cs statistics SDK (com.cs.statistic, not served by any registry): device facts read
// from the platform.
package com.cs.statistic.utiltool;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class Machine {

    public static String getSimCountryIso(Context context, boolean upperCase) {
        String iso = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getSimCountryIso();
        }
        if (iso == null || iso.isEmpty()) {
            iso = Locale.getDefault().getCountry();
        }
        return upperCase ? iso.toUpperCase(Locale.US) : iso.toLowerCase(Locale.US);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
