/*
 * Runs on the main thread after loadAndShow2 posts it. This is the one place where owner.loader
 * gets its new value, so showAd's identity check accepts only loaders made here, each requesting a
 * single ad through buildRequest.
 */
package com.miui.zeus.mimo.sdk.adworker;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.loader.AdLoadListener;
import com.miui.zeus.utils.task.SafeRunnable;

class SplashLoadTask extends SafeRunnable
{
	final AdLoadListener listener;
	final String upId;
	final SplashAdWorker owner;

	SplashLoadTask(SplashAdWorker owner, String tag, String errMsg, String upId, AdLoadListener listener)
	{
		super(tag, errMsg);
		this.owner = owner;
		this.upId = upId;
		this.listener = listener;
	}

	@Override
	protected void execute() throws Exception
	{
		Logger.debug("SplashAd", "SplashAd execute in");
		owner.loader = new NativeAdLoader(upId, "mimosdk_adfeedback", listener);
		owner.loader.load(owner.buildRequest(upId));
	}
}
