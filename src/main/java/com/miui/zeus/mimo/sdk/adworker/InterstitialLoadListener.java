/*
 * Relays AdLoadListener callbacks to the owning InterstitialAdWorker. A failed load is logged and
 * passed to onLoadFailed, and a loaded ad view goes straight to showAd together with its loader.
 */
package com.miui.zeus.mimo.sdk.adworker;

import android.view.View;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.loader.AdLoadListener;
import com.miui.zeus.mimo.sdk.loader.AdLoader;

class InterstitialLoadListener implements AdLoadListener
{
	final InterstitialAdWorker owner;

	InterstitialLoadListener(InterstitialAdWorker owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAdLoadFailed(AdLoader loader)
	{
		Logger.debug("InterstitialAd", "onAdLoadFailed");
		owner.onLoadFailed(loader);
	}

	@Override
	public void onAdLoaded(AdLoader loader, View adView)
	{
		owner.showAd(loader, adView);
	}
}
