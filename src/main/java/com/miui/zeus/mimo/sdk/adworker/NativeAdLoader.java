/*
 * Drives one native-ad request through the plugin's NativeAdProxy and owns the containers built
 * from its result. load hands a NativeLoadTask to the shared thread pool, and that task sets
 * plugin and pluginLoaded from the pool thread. createAdView wraps a loaded view in a
 * BannerContainer bound to this loader and the proxy, and records it so that destroy can recycle
 * it after destroying the proxy. Nothing resets loading, so each instance loads at most once.
 */
package com.miui.zeus.mimo.sdk.adworker;

import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.loader.AdLoadListener;
import com.miui.zeus.mimo.sdk.loader.AdLoader;
import com.miui.zeus.mimo.sdk.banner.BannerContainer;
import com.miui.zeus.utils.ThreadPool;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.request.AdRequest;
import com.xiaomi.ad.proxy.NativeAdProxy;

import java.util.ArrayList;
import java.util.List;

final class NativeAdLoader implements AdLoader
{
	String configKey;
	String tagId;
	private List<BannerContainer> adViews;
	private boolean loading;
	AdLoadListener listener;
	NativeAdProxy plugin;
	boolean pluginLoaded;

	NativeAdLoader(String tagId, String configKey, AdLoadListener listener) throws Exception
	{
		if (TextUtils.isEmpty(tagId))
		{
			throw new IllegalArgumentException("TagId can't be null!");
		}

		if (TextUtils.isEmpty(configKey))
		{
			throw new IllegalArgumentException("ConfigKey can't be null!");
		}

		if (listener == null)
		{
			throw new IllegalArgumentException("ChameleonNativeAdListener can't be null!");
		}

		adViews = new ArrayList<BannerContainer>();

		this.tagId = tagId;
		this.configKey = configKey;
		this.listener = listener;
	}

	final NativeAdProxy loadPlugin()
	{
		return PluginHelper.getInstance().createNativeAdProxy();
	}

	/**
	 * The method is synchronized so the check and the set of loading happen as one step; a second
	 * call on the same loader, from any thread, returns without loading again.
	 */
	@Override
	public synchronized void load(AdRequest request)
	{
		try
		{
			if (!PluginHelper.getInstance().isPluginLoaded())
			{
				// An unready plugin ends the call with no listener callback at all.
				Logger.debug("MimoNativeAd", "Plugin hasn't been ready, please wait");
				return;
			}

			if (loading)
			{
				return;
			}

			loading = true;

			Logger.debug("MimoNativeAd", "MimoNativeAd load in");
			ThreadPool.EXECUTOR.execute(new NativeLoadTask(this, "MimoNativeAd", "Load exception", request));
		} catch (Exception e)
		{
			Logger.error("MimoNativeAd", "Load ad exception", e);
		}
	}

	/**
	 * Wraps a loaded ad's view in a container that destroy recycles; it shows just this ad.
	 */
	BannerContainer createAdView(View adView)
	{
		BannerContainer view = new BannerContainer(adView.getContext(), tagId, configKey, 0, 0, listener, this);
		view.showAd(plugin, adView);
		adViews.add(view);
		return view;
	}

	@Override
	public void destroy()
	{
		try
		{
			tagId = null;
			Logger.debug("MimoNativeAd", "some one called destroy");

			if (plugin != null)
			{
				plugin.destroy();
				plugin = null;
			}

			for (BannerContainer container : adViews)
			{
				container.recycle();
			}
		} catch (Exception e)
		{
			Logger.error("MimoNativeAd", "Destroy exception", e);
		}
	}
}
