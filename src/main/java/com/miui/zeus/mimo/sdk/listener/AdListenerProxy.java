/*
 * Adapts the plugin's AdInfoProxy callbacks to an AdLoadListener. It passes along the loader it
 * was built for, so the listener knows which load answered.
 */
package com.miui.zeus.mimo.sdk.listener;

import android.view.View;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.loader.AdLoadListener;
import com.miui.zeus.mimo.sdk.loader.AdLoader;
import com.miui.zeus.utils.ContextHolder;
import com.xiaomi.ad.proxy.AdInfoProxy;

/**
 * Relays the plugin's answer to a load to the loader's listener; a loaded ad reaches it on the main
 * thread.
 */
public class AdListenerProxy implements AdInfoProxy
{
	private final AdLoadListener listener;
	private final AdLoader loader;

	public AdListenerProxy(AdLoadListener listener, AdLoader loader)
	{
		this.listener = listener;
		this.loader = loader;
	}

	@Override
	public void onAdLoaded(final View adView)
	{
		ContextHolder.getMainHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// adView is declared final so the posted runnable can capture it.
				listener.onAdLoaded(loader, adView);
			}
		});
	}

	@Override
	public void onAdFailed(String error)
	{
		Logger.debug("AdListenerProxy", "onAdFailed " + error);
		// Failures are delivered on the calling thread, not posted, unlike loaded ads.
		listener.onAdLoadFailed(loader);
	}
}
