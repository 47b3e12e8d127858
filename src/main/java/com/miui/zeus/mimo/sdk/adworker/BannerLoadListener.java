package com.miui.zeus.mimo.sdk.adworker;

import android.view.View;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.loader.AdLoadListener;
import com.miui.zeus.mimo.sdk.loader.AdLoader;

class BannerLoadListener implements AdLoadListener
{
	final BannerAdWorker owner;

	BannerLoadListener(BannerAdWorker worker)
	{
		this.owner = worker;
	}

	/**
	 * A failed banner load is only logged. The interaction listener is not told.
	 */
	@Override
	public void onAdLoadFailed(AdLoader loader)
	{
		Logger.debug("BannerAd", "onAdLoadFailed");
	}

	@Override
	public void onAdLoaded(AdLoader loader, View adView)
	{
		owner.showAd(loader, adView);
	}
}
