/*
 * Static holder of the SDK's context and of a main-thread Handler that is created on first use.
 * setContext must run first; before it, getContext returns null and isDebugEnabled returns false.
 */
package com.miui.zeus.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application context for the SDK and a handler on the main thread.
 */
public class ContextHolder
{
	private static Context context;
	private static Handler mainHandler;

	public static void setContext(Context ctx)
	{
		// The application context is kept when available, so a passed activity is not held past
		// its life. A null ctx throws.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static Context getContext()
	{
		return context;
	}

	public static synchronized Handler getMainHandler()
	{
		if (mainHandler == null)
		{
			// Creation happens inside a synchronized method, so concurrent first callers share one
			// handler.
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * Debug output is on for a debuggable build of the host app.
	 */
	public static boolean isDebugEnabled()
	{
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
