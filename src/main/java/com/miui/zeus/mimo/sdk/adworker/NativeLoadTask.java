/*
 * Runs on a pool thread. It creates the plugin proxy, stores it on the loader, and initializes it
 * with the loader's tagId, configKey and an AdListenerProxy around the loader's listener. It then
 * requests ads with the request's params. A null proxy or any exception is reported through
 * onAdLoadFailed on this same thread, and pluginLoaded becomes true only after loadAd returns.
 */
package com.miui.zeus.mimo.sdk.adworker;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.listener.AdListenerProxy;
import com.miui.zeus.utils.task.SafeRunnable;
import com.xiaomi.ad.common.request.AdRequest;

class NativeLoadTask extends SafeRunnable
{
	final AdRequest request;
	final NativeAdLoader loader;

	NativeLoadTask(NativeAdLoader loader, String tag, String errMsg, AdRequest request)
	{
		super(tag, errMsg);
		this.loader = loader;
		this.request = request;
	}

	@Override
	protected void execute() throws Exception
	{
		try
		{
			Logger.debug("MimoNativeAd", "execute in");

			loader.plugin = loader.loadPlugin();

			Logger.debug("MimoNativeAd", "proxy build");

			if (loader.plugin == null)
			{
				Logger.error("MimoNativeAd", "Load plugin failed!");
				loader.listener.onAdLoadFailed(loader);
				return;
			}

			Logger.debug("MimoNativeAd", "Load");
			loader.plugin.init(loader.tagId, loader.configKey, new AdListenerProxy(loader.listener, loader));
			Logger.debug("MimoNativeAd", "init");
			loader.plugin.loadAd(request.toParams());
			loader.pluginLoaded = true;
		} catch (Exception e)
		{
			Logger.error("MimoNativeAd", "Load exception", e);
			loader.listener.onAdLoadFailed(loader);
		}
	}
}
