/*
 * Wraps the analytics SDK's track call, using the context from ContextHolder.
 */
package com.miui.zeus.utils.analytics;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.ContextHolder;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Analytics;

public class AnalyticsUtils
{
	/**
	 * Sends an event with its parameters through the analytics SDK; a failure is only logged.
	 */
	public static void track(Action params, String eventName)
	{
		try
		{
			Analytics.getInstance(ContextHolder.getContext()).track(eventName, params);
		} catch (Exception e)
		{
			// The event is dropped after logging and is not retried.
			Logger.error("AnalyticsUtils", "track " + eventName, e);
		}
	}
}
