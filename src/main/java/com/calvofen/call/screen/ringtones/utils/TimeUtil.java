/*
 * Reads the current hour of day (0 to 23) and minute from a fresh Calendar in the default time
 * zone.
 */
package com.calvofen.call.screen.ringtones.utils;

import java.util.Calendar;

public class TimeUtil {
    public static int getHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteOfHour() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
