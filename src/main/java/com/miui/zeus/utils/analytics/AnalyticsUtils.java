package com.miui.zeus.utils.analytics;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.ContextHolder;
import com.xiaomi.analytics.d;
import com.xiaomi.analytics.h;

public class AnalyticsUtils
{
	/**
	 * Sends an event with its parameters through the analytics SDK; a failure is only logged.
	 */
	public static void track(h params, String eventName)
	{
		try
		{
			d.a(ContextHolder.getContext()).track(eventName, params);
		} catch (Exception e)
		{
			Logger.error("AnalyticsUtils", "track " + eventName, e);
		}
	}
}
