/*
 * Runs when the request timer fires first: it reports ERROR_TIMEOUT to the app, sets timedOut so a
 * late ad is dropped, then hides the splash at once.
 */
package com.miui.zeus.mimo.sdk.adworker;

import com.miui.zeus.utils.task.SafeRunnable;
import com.xiaomi.ad.common.pojo.AdError;

class SplashTimeoutTask extends SafeRunnable
{
	final SplashAdWorker owner;

	SplashTimeoutTask(SplashAdWorker owner, String tag, String errMsg)
	{
		super(tag, errMsg);
		this.owner = owner;
	}

	@Override
	protected void execute() throws Exception
	{
		owner.listener.onAdFailed(AdError.valueOf(AdError.ERROR_TIMEOUT.value()).toString());
		owner.timedOut = true;
		owner.hideSplash(0);
	}
}
