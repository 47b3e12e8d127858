/*
 * Routes loader outcomes to SplashAdWorker: a failure is reported to the app as the name of
 * ERROR_NO_AD and then hideSplash is called, while a loaded view goes to showAd for its checks.
 */
package com.miui.zeus.mimo.sdk.adworker;

import android.view.View;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.loader.AdLoadListener;
import com.miui.zeus.mimo.sdk.loader.AdLoader;
import com.xiaomi.ad.common.pojo.AdError;

class SplashLoadListener implements AdLoadListener
{
	final SplashAdWorker owner;

	SplashLoadListener(SplashAdWorker owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAdLoadFailed(AdLoader loader)
	{
		Logger.debug("SplashAd", "onAdLoadFailed in");
		owner.listener.onAdFailed(AdError.ERROR_NO_AD.name());
		// 立即隐藏开屏
		owner.hideSplash(0);
	}

	@Override
	public void onAdLoaded(AdLoader loader, View adView)
	{
		owner.showAd(loader, adView);
	}
}
