/*
 * Gives the screen size in pixels from the context's display metrics. It also checks for the main
 * thread by comparing the current looper with the main looper.
 */
package com.miui.zeus.utils.system;

import android.content.Context;
import android.os.Looper;

public class AndroidUtils
{
	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isMainThread()
	{
		// A thread without a looper gets null here, so it counts as not main.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * For work that blocks: throws when called on the main thread.
	 */
	public static void checkNotMainThread()
	{
		if (isMainThread())
		{
			throw new IllegalStateException("Can't be called on the main thread");
		}
	}
}
