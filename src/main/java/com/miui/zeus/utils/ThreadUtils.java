/*
 * Runs a runnable on the main thread, inline when already there and otherwise posted through
 * ContextHolder's handler.
 */
package com.miui.zeus.utils;

import com.miui.zeus.utils.system.AndroidUtils;

public class ThreadUtils
{
	/**
	 * Runs the task at once on the main thread, else posts it there.
	 */
	public static void runOnUiThread(Runnable task)
	{
		if (AndroidUtils.isMainThread())
		{
			task.run();
		}
		else
		{
			ContextHolder.getMainHandler().post(task);
		}
	}
}
