/*
 * Subclasses put their work in execute; run is final so its catch cannot be bypassed.
 */
package com.miui.zeus.utils.task;

import com.miui.zeus.logger.Logger;

/**
 * A task whose exceptions are logged with its tag and message instead of reaching the thread.
 */
public abstract class SafeRunnable implements Runnable
{
	private final String tag;
	private final String errMsg;

	public SafeRunnable(String tag, String errMsg)
	{
		this.tag = tag;
		this.errMsg = errMsg;
	}

	@Override
	public final void run()
	{
		try
		{
			execute();
		} catch (Exception e)
		{
			// Only Exception is caught, so an Error still reaches the thread.
			Logger.error(tag, errMsg, e);
		}
	}

	protected abstract void execute() throws Exception;
}
