/*
 * Loads one native ad per call and puts its view into the container given at construction.
 * loadAndShow2 tears down the previous loader and views, then starts a NativeAdLoader whose
 * BannerLoadListener hands the loaded view back to showAd. showAd accepts a view only from the
 * current loader, and it keeps the wrapped view so that a later destroy can pause its refresh.
 */
package com.miui.zeus.mimo.sdk.adworker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.listener.AdInteractionListener;
import com.miui.zeus.mimo.sdk.loader.AdLoader;
import com.miui.zeus.mimo.sdk.banner.BannerContainer;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.request.AdRequest;

class BannerAdWorker implements AdWorker
{
	private ViewGroup container;
	AdInteractionListener listener;
	private View contentView;
	private AdLoader loader;

	BannerAdWorker(Context context, ViewGroup view, AdInteractionListener listener) throws IllegalArgumentException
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
			// This runs before the new loader is made, so the old loader is destroyed and nulled,
			// and any late result from it fails the identity check in showAd.
			destroy();

			BannerLoadListener listener = new BannerLoadListener(this);
			loader = new NativeAdLoader(upId, "mimosdk_adfeedback", listener);

			loader.load(buildRequest(upId));
		} catch (Exception e)
		{
			Logger.error("BannerAd", "show exception:", e);
		}
	}

	@Override
	public void destroy() throws Exception
	{
		if (null != contentView)
		{
			((BannerContainer)contentView).pauseRefresh();
		}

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
		contentView = ((NativeAdLoader) loader).createAdView(adView);
		container.addView(contentView);
	}

	private AdRequest buildRequest(String upId)
	{
		AdRequest request = new AdRequest();
		request.upId = upId;
		return request;
	}
}
