/*
 * Runs when the show timer fires: it tells the app the splash was dismissed, then hides it with no
 * extra wait.
 */
package com.miui.zeus.mimo.sdk.adworker;

import com.miui.zeus.utils.task.SafeRunnable;

class SplashDismissTask extends SafeRunnable
{
	final SplashAdWorker owner;

	SplashDismissTask(SplashAdWorker owner, String tag, String errMsg)
	{
		super(tag, errMsg);
		this.owner = owner;
	}

	@Override
	protected void execute() throws Exception
	{
		owner.listener.onAdDismissed();
		owner.hideSplash(0);
	}
}
