/*
 * Loads one native ad per call and adds its view to the container given at construction.
 * loadAndShow2 destroys the previous loader and clears the container, then starts a NativeAdLoader
 * whose NewsFeedLoadListener hands the loaded view to showAd. No reference to the added view is
 * kept, so destroy only releases the loader and clears the container.
 */
package com.miui.zeus.mimo.sdk.adworker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.listener.AdInteractionListener;
import com.miui.zeus.mimo.sdk.loader.AdLoader;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.request.AdRequest;

public class NewsFeedAdWorker implements AdWorker
{
	private ViewGroup container;
	AdInteractionListener listener;
	private AdLoader loader;

	NewsFeedAdWorker(Context context, ViewGroup view, AdInteractionListener listener) throws IllegalArgumentException
	{
		if (view == null)
		{
			throw new IllegalArgumentException("Illegal Argument : container is null");
		}

		if (listener == null)
		{
			throw new IllegalArgumentException("Illegal Argument : listener is null");
		}

		this.container = view;
		this.listener = listener;
	}

	@Override
	public void loadAndShow2(String upId) throws Exception
	{
		if (!PluginHelper.getInstance().isPluginLoaded())
		{
			throw new InterruptedException("Plugin hasn't been ready, please wait");
		}

		if (TextUtils.isEmpty(upId))
		{
			throw new IllegalArgumentException("Illegal Argument : upId is empty");
		}

		try
		{
			// This is done first so that a late result from the replaced loader no longer matches
			// this.loader in showAd.
			destroy();

			NewsFeedLoadListener listener = new NewsFeedLoadListener(this);
			loader = new NativeAdLoader(upId, "mimosdk_adfeedback", listener);

			loader.load(buildRequest(upId));
		} catch (Exception e)
		{
			Logger.error("NewsFeedAd", "loadAndShow exception:", e);
		}
	}

	@Override
	public void destroy() throws Exception
	{
		if (loader != null)
		{
			loader.destroy();
			loader = null;
		}

		if (container != null)
		{
			container.removeAllViews();
		}
	}

	/**
	 * Puts the ad in the container, unless the loader was replaced or destroyed meanwhile.
	 */
	void showAd(AdLoader loader, View adView)
	{
		if (loader != this.loader)
		{
			return;
		}
		container.addView(((NativeAdLoader) loader).createAdView(adView));
	}

	private AdRequest buildRequest(String upId)
	{
		AdRequest request = new AdRequest();
		request.upId = upId;
		return request;
	}
}
