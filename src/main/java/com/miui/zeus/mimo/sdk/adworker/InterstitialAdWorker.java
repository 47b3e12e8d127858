/*
 * Loads a native ad and shows it in a FloatingPopup anchored to a view, telling the app listener
 * about a failed load or a dismissal. The volatile loading flag makes a second loadAndShow2 return
 * at once while a load is in flight. That flag is cleared on success, on failure of the current
 * loader, and whenever setDismissed runs. The dismissed flag makes onAdDismissed fire once per
 * popup, and dismissPopup re-arms it. onLoadFailed and showAd ignore results from any loader other
 * than the current one.
 */
package com.miui.zeus.mimo.sdk.adworker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.listener.AdInteractionListener;
import com.miui.zeus.mimo.sdk.loader.AdLoader;
import com.miui.zeus.mimo.sdk.popup.FloatingPopup;
import com.xiaomi.ad.common.pojo.AdError;
import com.miui.zeus.mimo.sdk.banner.BannerContainer;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.request.AdRequest;

/**
 * Shows the ad in a floating popup over the anchor's window; closing the popup reports a dismissal.
 */
class InterstitialAdWorker implements AdWorker
{
	private AdInteractionListener listener;
	private Context context;
	private FloatingPopup popup;
	private AdLoader loader;
	private View anchor;
	private View popupView;

	private volatile boolean dismissed;

	private volatile boolean loading;

	InterstitialAdWorker(Context context, View anchor, AdInteractionListener listener) throws IllegalArgumentException
	{
		initialize(context, anchor, listener);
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

		// A load already under way is not started twice.
		if (loading)
		{
			return;
		}

		// destroy goes first because dismissPopup clears loading through setDismissed; setting
		// loading after it keeps the guard raised for this load.
		destroy();
		loading = true;

		loader = new NativeAdLoader(upId, "mimosdk_adfeedback", new InterstitialLoadListener(this));
		AdRequest request = new AdRequest();
		request.upId = upId;
		loader.load(request);
	}

	void onLoadFailed(AdLoader loader)
	{
		// A failure from a loader that was already replaced or destroyed is ignored, so loading
		// and the app listener are left untouched.
		if (loader == this.loader)
		{
			loading = false;
			listener.onAdFailed(AdError.ERROR_NO_AD.name());
		}
	}

	/**
	 * Shows the ad in the popup, unless the loader was replaced or destroyed meanwhile.
	 */
	void showAd(AdLoader loader, View adView)
	{
		if (loader != this.loader)
		{
			return;
		}
		loading = false;
		popupView = ((NativeAdLoader) loader).createAdView(adView);
		popup = new FloatingPopup(context);
		popup.addView(popupView);
		popup.setListener(new FloatingPopup.Listener()
		{
			@Override
			public void onAttached(FloatingPopup floatingPopup)
			{
			}

			@Override
			public void onDetached(FloatingPopup floatingPopup)
			{
				// The flag is set before the listener is called, so a repeated detach reports the
				// dismissal only once.
				if (!dismissed)
				{
					setDismissed(true);
					listener.onAdDismissed();
				}
			}
		});
		popup.show(anchor);
	}

	private void initialize(Context context, View anchor, AdInteractionListener listener) throws IllegalArgumentException
	{
		if (context == null)
		{
			throw new IllegalArgumentException("Illegal Argument : context is null");
		}
		if (anchor == null)
		{
			throw new IllegalArgumentException("Illegal Argument : anchor is null");
		}
		if (listener == null)
		{
			throw new IllegalArgumentException("Illegal Argument : listener is null");
		}

		this.context = context;
		this.anchor = anchor;
		this.listener = listener;
	}

	/**
	 * 回收弹窗视图并关闭弹窗
	 *
	 */
	private void dismissPopup()
	{
		Logger.debug("InterstitialAd", "dismissPopup in");

		if (popupView != null)
		{
			((BannerContainer)popupView).recycle();
		}

		if (popup != null && popup.isShowing())
		{
			Logger.debug("InterstitialAd", "dismissPopup in");
			popup.cancel();
			popup = null;
		}

		// This also clears loading, so tearing down a popup lets the next loadAndShow2 start.
		setDismissed(false);
	}

	@Override
	public void destroy() throws Exception
	{
		// Refresh is paused before dismissPopup recycles the same view.
		if (null != popupView)
		{
			((BannerContainer)popupView).pauseRefresh();
		}

		dismissPopup();

		if (loader != null)
		{
			loader.destroy();
			loader = null;
		}
	}

	private void setDismissed(boolean dismissed)
	{
		loading = false;
		this.dismissed = dismissed;
	}
}
