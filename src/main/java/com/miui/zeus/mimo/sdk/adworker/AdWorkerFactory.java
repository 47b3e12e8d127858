/*
 * Validates the inputs and plugin readiness, then returns a new worker for the requested ad type,
 * built from the same context, view and listener. A null argument throws IllegalArgumentException.
 * An unloaded plugin throws InterruptedException, so the caller can try again later.
 */
package com.miui.zeus.mimo.sdk.adworker;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.listener.AdInteractionListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * 广告工厂，提供各类广告的加载器
 *
 */
public class AdWorkerFactory
{
	public static AdWorker createAdWorker(Context context, ViewGroup view, AdInteractionListener listener, AdType type) throws Exception
	{
		if (context == null)
		{
			throw new IllegalArgumentException("Illegal Argument : context is null");
		}

		if (view == null)
		{
			throw new IllegalArgumentException("Illegal Argument : view is null");
		}

		if (listener == null)
		{
			throw new IllegalArgumentException("Illegal Argument : listener is null");
		}

		if (type == null)
		{
			throw new IllegalArgumentException("Illegal Argument : type is null");
		}

		if (!PluginHelper.getInstance().isPluginLoaded())
		{
			throw new InterruptedException("Plugin hasn't been loaded, please wait");
		}

		AdWorker ad = null;

		switch (type)
		{
			case AD_SPLASH:
				ad = new SplashAdWorker(context, view, listener);
				break;
			case AD_BANNER:
				ad = new BannerAdWorker(context, view, listener);
				break;
			case AD_STANDARD_NEWSFEED:
				ad = new NewsFeedAdWorker(context, view, listener);
				break;
			case AD_INTERSTITIAL:
				ad = new InterstitialAdWorker(context, view, listener);
				break;
			// Any other type is only logged, and the method returns null, so callers must check
			// the result.
			default:
				Logger.debug("AdWorkerFactory", "Unknown Ad type : " + type);
				break;
		}

		return ad;
	}
}
