/*
 * Routes loader outcomes to NewsFeedAdWorker: a failure goes straight to the app listener as the
 * name of ERROR_NO_AD, and a loaded view goes to showAd, which drops results from stale loaders.
 */
package com.miui.zeus.mimo.sdk.adworker;

import android.view.View;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.loader.AdLoadListener;
import com.miui.zeus.mimo.sdk.loader.AdLoader;
import com.xiaomi.ad.common.pojo.AdError;

class NewsFeedLoadListener implements AdLoadListener
{
	final NewsFeedAdWorker worker;

	NewsFeedLoadListener(NewsFeedAdWorker worker)
	{
		this.worker = worker;
	}

	@Override
	public void onAdLoadFailed(AdLoader loader)
	{
		Logger.debug("NewsFeedAd", "onAdLoadFailed");
		worker.listener.onAdFailed(AdError.ERROR_NO_AD.name());
	}

	@Override
	public void onAdLoaded(AdLoader loader, View adView)
	{
		worker.showAd(loader, adView);
	}
}
