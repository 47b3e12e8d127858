/*
 * Shows a splash ad in a container for a bounded time, with every timer on the main handler.
 * loadAndShow2 releases the previous loader, posts a SplashLoadTask that creates and starts the
 * loader on the main thread, and arms the request timer. If the ad arrives first, showAd cancels
 * that timer, adds the view and arms the show timer. If the request timer wins, SplashTimeoutTask
 * sets timedOut and hides the splash. hideSplash posts SplashHideTask to fade the container out.
 */
package com.miui.zeus.mimo.sdk.adworker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.listener.AdInteractionListener;
import com.miui.zeus.mimo.sdk.loader.AdLoadListener;
import com.miui.zeus.mimo.sdk.loader.AdLoader;
import com.miui.zeus.mimo.sdk.banner.BannerContainer;
import com.miui.zeus.utils.ContextHolder;
import com.miui.zeus.utils.TimeUtils;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.request.AdRequest;

class SplashAdWorker implements AdWorker
{
	private static final int REQUEST_TIMEOUT_MS = TimeUtils.ONE_SECOND * 2;
	private static final int MAX_SHOW_TIME_MS = TimeUtils.ONE_SECOND * 5;
	/**
	 * This is evaluated left to right in integer math as (ONE_SECOND * 1) / 4, so a 1000 ms second
	 * gives 250; 1/4 alone would be 0.
	 */
	static final int FADE_DURATION_MS = TimeUtils.ONE_SECOND * 1/4;

	private View contentView;
	ViewGroup container;
	AdInteractionListener listener;
	private Context context;

	AdLoader loader;
	/**
	 * Only SplashTimeoutTask sets this, and nothing here clears it, so after a timeout this worker
	 * drops every later ad.
	 */
	boolean timedOut;

	/**
	 * Each timer task is one fixed instance, so removeCallbacks can find and cancel the exact
	 * runnable that was posted.
	 */
	private Runnable requestTimeoutTask = new SplashTimeoutTask(SplashAdWorker.this, "SplashAd", "Request time guard exception:");
	private Runnable showTimeoutTask = new SplashDismissTask(SplashAdWorker.this, "SplashAd", "Splash time guard exception:");

	SplashAdWorker(Context context, ViewGroup view, AdInteractionListener listener) throws IllegalArgumentException
	{
		if (context == null)
		{
			throw new IllegalArgumentException("Illegal Argument : context is null");
		}

		if (view == null)
		{
			throw new IllegalArgumentException("Illegal Argument : container is null");
		}

		if (listener == null)
		{
			throw new IllegalArgumentException("Illegal Argument : listener is null");
		}

		this.context = context;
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

		if (loader != null)
		{
			loader.destroy();
			// Nulling it before SplashLoadTask assigns the new loader makes any late result from
			// the old loader fail showAd's identity check.
			loader = null;
		}
		// 将容器背景设置为白色
		container.setBackgroundColor(Color.WHITE);

		AdLoadListener listener = new SplashLoadListener(this);
		// 通过Handler发起广告加载
		ContextHolder.getMainHandler().post(new SplashLoadTask(this, "", "", upId, listener));

		// 启动请求超时计时
		startRequestTimeout();
	}

	@Override
	public void destroy() throws Exception
	{
		Logger.debug("SplashAd", "recycle in");

		if (loader != null)
		{
			loader.destroy();
			loader = null;
		}

		if (container != null)
		{
			container.removeAllViews();
			container.setVisibility(View.GONE);
			container = null;
		}

		cancelShowTimeout();
		cancelRequestTimeout();
	}

	private void cancelRequestTimeout()
	{
		ContextHolder.getMainHandler().removeCallbacks(requestTimeoutTask);
	}

	private void startRequestTimeout()
	{
		ContextHolder.getMainHandler().postDelayed(requestTimeoutTask, REQUEST_TIMEOUT_MS);
	}

	private void cancelShowTimeout()
	{
		ContextHolder.getMainHandler().removeCallbacks(showTimeoutTask);
	}

	/**
	 * Both timers are cancelled first, so neither fires once hiding has begun; every caller here
	 * passes 0, so the fade is posted to run at once.
	 */
	void hideSplash(long fadeOutWaitTimeMs)
	{
		cancelRequestTimeout();
		cancelShowTimeout();

		// 暂停广告视图的刷新
		if (contentView != null)
		{
			((BannerContainer)contentView).pauseRefresh();
		}
		// 延迟指定时间后淡出隐藏开屏容器
		ContextHolder.getMainHandler().postDelayed(new SplashHideTask(this, "SplashAd", "dismissSplash exception:"), fadeOutWaitTimeMs);
	}

	/**
	 * Shows the ad for at most MAX_SHOW_TIME_MS, then dismisses it. An ad for a replaced loader, or
	 * one that comes after the timeout or destroy, is dropped.
	 */
	void showAd(AdLoader loader, View adView)
	{
		if (loader != this.loader || container == null || timedOut)
		{
			return;
		}
		// The timer is cancelled before the ad is added, so a displayed ad is never also reported
		// as a request timeout.
		cancelRequestTimeout();
		contentView = ((NativeAdLoader) loader).createAdView(adView);
		container.addView(contentView);
		ContextHolder.getMainHandler().postDelayed(showTimeoutTask, MAX_SHOW_TIME_MS);
	}

	final AdRequest buildRequest(String upId)
	{
		AdRequest request = new AdRequest();
		request.upId = upId;
		request.adCount = 1;

		return request;
	}
}
